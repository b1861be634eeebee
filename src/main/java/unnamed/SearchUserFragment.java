/*
 * Lists the users that match a keyword, a page at a time. onViewCreated wires a FooterAdapter, a
 * ListFooter pager, an updater and a generic ListPresenter3, then reloads. load signs the
 * parameters and adds the container id, page key and page size. It then fetches a card list, maps
 * it to users with CardMappers.toUserList and passes the page to the presenter's ListLoadCallback
 * on the main thread. A new keyword triggers a fresh load.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Users found by a keyword (the API's user search container), a page at a time, in user rows:
 * the favourite icon toggles the favourite, any other tap opens the homepage.
 */
public class SearchUserFragment extends BaseListFragment<User> implements KeywordSearchable {
    /** The containerid of the user search; %s is the keyword. */
    private static final String USER_SEARCH_FORMAT = "100103type=3&q=%s";

    private String keyword;
    private String urlFormat;
    private FooterAdapter adapter;
    private ListFooter pager;
    private ListPresenter3<User, SearchUserFragment> presenter;

    /**
     * A null urlFormat is the user search container.
     */
    public static Bundle createArguments(String keyword, String urlFormat) {
        Bundle arguments = new Bundle();
        arguments.putString("keyword", keyword);
        // Stored under "url_format"; onInitData reads the same key, so the two must change
        // together.
        arguments.putString("url_format", urlFormat);
        return arguments;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        super.onInitData(arguments);
        keyword = arguments.getString("keyword");
        urlFormat = arguments.getString("url_format");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUserRows();
        setAdapterWithListeners(adapter = new FooterAdapter(getActivity(), false), true);
        setPager(pager = new ListFooter(0));
        setUpdater(new ListDataUpdater<User>(adapter, pager));
        // Registered as releasable so the fragment releases it together with its own lifecycle.
        presenter = new ListPresenter3<>(this);
        addReleasable(presenter);
        reload();
    }

    @Override
    protected void onLazyLoad() {
        reloadData();
    }

    /**
     * Shows the users of this keyword from the first page; an empty keyword asks nothing and
     * empties the list.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // Before the view exists only the keyword is kept, and later loads read it.
        if (getView() != null) {
            reloadData();
        }
    }

    @Override
    public void applyKeyword(String keyword, boolean isAutoSearch) {
        search(keyword);
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    private void load(boolean isRefresh) {
        // An empty or null keyword sends no request: the list is cleared through updateData and
        // the EMPTY result is shown.
        if (DataUtils.isEmpty(keyword)) {
            updateData(true, null);
            showResult(true, NetworkErrors.EMPTY);
            return;
        }
        UrlBuilder params = new UrlBuilder();
        ApiSigner.sign(params.getParams());
        // A null urlFormat falls back to the user search format, so keyword "cat" gives the
        // container id "100103type=3&q=cat".
        params.addParam("containerid", String.format(urlFormat != null ? urlFormat : USER_SEARCH_FORMAT, keyword));
        params.addParam("page", pager.getPageKey(isRefresh));
        params.addParam("count", pager.getPageSize());
        ApiClient.getService().getCardList(params.getParams())
                .flatMap(CardMappers.toUserList())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(presenter.new ListLoadCallback(isRefresh));
    }
}
