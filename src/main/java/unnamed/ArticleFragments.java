/*
 * Shows one long article. create puts the object id and status id into the fragment's arguments,
 * and onInitData reads the object id back in onCreate. Once the view exists, a Loader fetches the
 * article through the signed API and passes the JSON to show. The Loader is registered with the
 * fragment, so it is detached when the fragment is destroyed and a late response no longer reaches
 * a dead view.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

/**
 * The fragment of a long article: its title, author and text, loaded by the article's object id.
 */
public class ArticleFragments {

    public static BaseContentFragment create(String objectId, String statusId) {
        Bundle args = new Bundle();
        args.putString("objectId", objectId);
        args.putString("statusId", statusId);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class ArticleFragment extends BaseContentFragment {
        private String objectId;
        private TextView titleView;
        private TextView authorView;
        private TextView contentView;

        @Override
        public int getLayoutRes() {
            return R.layout.fragment_article;
        }

        @Override
        protected void onInitData(Bundle arguments) {
            // Runs from onCreate, before onViewCreated checks objectId.
            objectId = arguments.getString("objectId");
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            titleView = (TextView) findView(R.id.article_title);
            authorView = (TextView) findView(R.id.article_author);
            contentView = (TextView) findView(R.id.article_content);
            // Without an object id nothing is requested, and the three text views stay empty.
            if (objectId != null) {
                Loader loader = new Loader(this);
                // Registered before load starts, so onDestroy detaches the Loader even while its
                // request is still running.
                addReleasable(loader);
                loader.load(objectId);
            }
        }

        /**
         * Expects title, content and user.screen_name in the JSON. A missing key makes get return
         * null, and the following getAsString then throws NullPointerException. content is HTML
         * and is rendered through Html.fromHtml.
         */
        void show(JsonObject article) {
            titleView.setText(article.get("title").getAsString());
            authorView.setText(article.getAsJsonObject("user").get("screen_name").getAsString());
            contentView.setText(Html.fromHtml(article.get("content").getAsString()));
        }
    }

    static class Loader extends BasePresenter<ArticleFragment> {
        Loader(ArticleFragment view) {
            super(view);
        }

        void load(String objectId) {
            UrlBuilder builder = new UrlBuilder();
            // The common and auth parameters go into the builder's map first, and the article id
            // is added to the same map after them.
            ApiSigner.sign(builder.getParams());
            builder.addParam("id", objectId);
            // The request runs on the io scheduler and the callback on the main thread, because
            // show touches views.
            ApiClient.getWeiboApi().getArticle(builder.getParams())
                    .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                    .subscribe(new ResultCallback<JsonObject>() {
                        @Override
                        public void onSuccess(ArticleFragment view, JsonObject article) {
                            view.show(article);
                        }

                        @Override
                        public void onFailure(ArticleFragment view, Throwable e) {
                            // The error is classified and shown by NetworkErrors, and the views
                            // are left as they were.
                            NetworkErrors.showErrorKind(NetworkErrors.classifyError(e));
                        }
                    });
        }
    }
}
