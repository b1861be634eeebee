/*
 * Shows the statuses of one search tab. The arguments give a container-id format and a keyword.
 * onViewCreated sets up a Paging pager, a ListDataUpdater over the status adapter and a Loader
 * presenter, then reloads. Loader builds the request parameters, fetches a card list on the IO
 * scheduler, converts it to statuses and hands them to ListLoadCallback on the main thread.
 * Refresh and lazy load pass true to load, and load-more passes false.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * A search results tab of statuses: the card container of the tab's URL format (its %s takes the
 * keyword), a page at a time.
 */
public class SearchTabFragment extends StatusActionListFragment implements KeywordSearchable,
        StatusFragmentCallbacks.FragmentCallback {
    private String urlFormat;
    private String keyword;
    private Paging pager;
    private Loader loader;

    /**
     * The format and keyword travel in the fragment arguments, which onInitData reads back under
     * the same keys.
     */
    public static SearchTabFragment create(String urlFormat, String keyword) {
        Bundle args = new Bundle();
        args.putString("urlFormat", urlFormat);
        args.putString("keyword", keyword);
        SearchTabFragment fragment = new SearchTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        urlFormat = arguments.getString("urlFormat");
        keyword = arguments.getString("keyword");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = new Paging(1, ApiSigner.getPageSize());
        setPager(pager);
        setUpdater(new ListDataUpdater<Status>(statusAdapter, pager));
        loader = new Loader(this);
        addReleasable(loader);
        reload();
    }

    @Override
    protected void onLazyLoad() {
        // With no keyword nothing is requested and the content state is shown as it is.
        if (TextUtils.isEmpty(keyword)) {
            showContent();
        } else {
            showLoading();
            loader.load(true);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loader.load(true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loader.load(false);
    }

    @Override
    public void applyKeyword(String keyword, boolean isAutoSearch) {
        this.keyword = keyword;
        // Before onViewCreated the loader is null, so only the keyword is stored for later loads
        // to read.
        if (loader != null) {
            onLazyLoad();
        }
    }

    class Loader extends ListPresenter3<Status, SearchTabFragment> {
        Loader(SearchTabFragment view) {
            super(view);
        }

        void load(boolean refresh) {
            UrlBuilder builder = new UrlBuilder();
            ApiSigner.addCommonParams(builder.getParams());
            ApiSigner.addAuthParams(builder.getParams());
            // The pager chooses the page number from the refresh flag.
            builder.addParam("page", pager.getPage(refresh));
            builder.addParam("count", pager.getCount());
            // The keyword fills the %s of the format: format "x%s" with keyword "cat" gives the
            // container id "xcat".
            builder.addParam("containerid", String.format(urlFormat, keyword));
            Map<String, String> params = builder.getParams();
            ApiClient.getMainApi().getCardList(params).flatMap(new Function<CardListPage, SingleSource<ArrayList<Status>>>() {
                @Override
                public SingleSource<ArrayList<Status>> apply(CardListPage page) {
                    ArrayList<Status> statuses = Status.fromDataList(CardListPage.toStatusList(page, false));
                    // A null conversion becomes an empty list, since Single.just rejects null and
                    // the callback needs a list.
                    return Single.just(statuses == null ? new ArrayList<Status>() : statuses);
                }
            }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ListLoadCallback(refresh));
        }
    }
}
