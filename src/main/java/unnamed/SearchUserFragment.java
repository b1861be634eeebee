package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * The users tab of the search results: the users of the user-search card container for the
 * keyword; a row opens the user's profile.
 */
public class SearchUserFragment extends BaseListFragment<User> implements KeywordSearchable {
    private static final String USER_CONTAINER = "100103type=3&q=%s";
    private String keyword;
    private String containerFormat;
    private Paging pager;
    private Loader loader;
    private UserAdapter adapter;

    /** containerFormat null: the user-search container. */
    public static Bundle createArguments(String keyword, String containerFormat) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("containerFormat", containerFormat);
        return args;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        keyword = arguments.getString("keyword");
        containerFormat = arguments.getString("containerFormat", USER_CONTAINER);
        if (containerFormat == null) containerFormat = USER_CONTAINER;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = new Paging(1, ApiSigner.getPageSize());
        setPager(pager);
        setAdapter(adapter = new UserAdapter(getContext()));
        setUpdater(new ListDataUpdater<User>(adapter, pager));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The profile screen is another area's: named by class, the user under its class name.
                startActivity(new Intent().setClassName(getContext(),
                        "com.dalsaza.share.module.profile.PersonalHomepageActivity")
                        .putExtra(User.class.getSimpleName(), adapter.getItem(position)));
            }
        });
        loader = new Loader(this);
        addReleasable(loader);
        reload();
    }

    @Override
    protected void onLazyLoad() {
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
        if (loader != null) {
            onLazyLoad();
        }
    }

    class Loader extends ListPresenter3<User, SearchUserFragment> {
        Loader(SearchUserFragment view) {
            super(view);
        }

        void load(boolean refresh) {
            UrlBuilder builder = new UrlBuilder();
            ApiSigner.addCommonParams(builder.getParams());
            ApiSigner.addAuthParams(builder.getParams());
            builder.addParam("page", pager.getPage(refresh));
            builder.addParam("count", pager.getCount());
            builder.addParam("containerid", String.format(containerFormat, keyword));
            ApiClient.getMainApi().getCardList(builder.getParams()).flatMap(new Function<CardListPage, SingleSource<List<User>>>() {
                @Override
                public SingleSource<List<User>> apply(CardListPage page) {
                    List<ApiResponse> users = new ArrayList<>();
                    if (page.getCards() != null) {
                        for (CardListPage.Card card : page.getCards()) {
                            if (card.getCardGroup() == null) continue;
                            for (CardListPage.Card item : card.getCardGroup()) {
                                if (item.getUser() != null) users.add(CardListPage.Card.toUser(item));
                            }
                        }
                    }
                    List<User> rows = User.fromUserList(users);
                    return Single.just(rows == null ? new ArrayList<User>() : rows);
                }
            }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ListLoadCallback(refresh));
        }
    }

    static class UserAdapter extends BaseRecyclerAdapter<User> {
        UserAdapter(Context context) {
            super(context, null);
        }

        @Override
        public BaseHolder createHolder(ViewGroup parent, int viewType) {
            return new BaseHolder<User>(inflate(R.layout.item_search_user, parent)) {
                @Override
                public void bind(Context context, User user, int position) {
                    ((TextView) findView(R.id.textView_name)).setText(user.getName());
                    ((TextView) findView(R.id.textView_description)).setText(user.getDesc());
                }
            };
        }
    }
}
