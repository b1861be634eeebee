/*
 * Base class for list fragments that load their data page by page. reload starts the first load at
 * once or, when lazy loading is on and the fragment is hidden, marks it pending until
 * setUserVisibleHint reports the fragment visible. Each page arrives through updateData, which
 * hands it to the injected ListDataUpdater and then calls onUpdated with the load state and
 * onStateChanged with whether more pages may follow. showResult decides what the list shows after
 * a request: a whole-screen empty, no-network or error state when there are no rows, and otherwise
 * the content plus a toast for failed kinds.
 */
package unnamed;

import java.util.List;

/**
 * A list in the status layout that loads page by page: the first load waits until the fragment is
 * shown, a shared Pager keeps the paging keys and a ListDataUpdater puts each page into the adapter.
 */
public abstract class PagedListFragment<T> extends StatusFragment implements PagedListView<T> {
    private Pager pager;
    private ListDataUpdater<T> updater;
    /**
     * Set when reload is put off and cleared when the load really runs, so a later visibility
     * change does not load a second time.
     */
    private boolean loadPending;

    /**
     * When true, the first load waits until the fragment becomes visible to the user.
     */
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    /**
     * Loads the first page: now, or once the fragment is shown.
     */
    public void reload() {
        if (!isLazyLoadEnabled() || getUserVisibleHint()) {
            loadPending = false;
            onLazyLoad();
        } else {
            loadPending = true;
        }
    }

    protected void onLazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring getView() != null keeps a hint that arrives before the view exists from
        // loading early. loadPending then stays set for the next visible hint.
        if (isVisibleToUser && loadPending && getView() != null) {
            reload();
        }
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public Pager getPager() {
        return pager;
    }

    public void setUpdater(ListDataUpdater<T> updater) {
        this.updater = updater;
    }

    @Override
    public void updateData(boolean isRefresh, List<T> data) {
        // Without an updater the page is dropped, but the callbacks below still run.
        if (updater != null) {
            updater.update(isRefresh, data);
        }
        int loadState = isRefresh ? LoadState.REFRESH : LoadState.LOAD_MORE;
        onUpdated(loadState);
        // With the default canLoadMore, an empty or null page passes false to StateFlags. For
        // example, a load-more that returns 0 rows stops further paging.
        onStateChanged(new StateFlags(canLoadMore(data, loadState)));
    }

    /**
     * Called after each update with its LoadState.
     */
    public void onUpdated(int loadState) {
    }

    public void onStateChanged(StateFlags stateFlags) {
    }

    /**
     * Whether another page may follow the one just loaded; an empty page ends the list.
     */
    public boolean canLoadMore(List<T> data, int loadState) {
        return !DataUtils.isCollectionEmpty(data);
    }

    /**
     * Pull-to-refresh lists show their refresh indicator; here it does nothing.
     */
    public void setRefreshing(boolean refreshing) {
    }

    /**
     * Starts a refresh as if the user pulled the list.
     */
    public void startRefresh() {
        setRefreshing(true);
    }

    @Override
    public void showLoadingIfEmpty() {
        if (isEmpty()) {
            showLoading();
        }
    }

    /**
     * An empty list shows the empty, no-network or error state for the code; a list with rows
     * stays and hands the code to handleResult.
     */
    @Override
    public void showResult(boolean isRefresh, int code) {
        setRefreshing(false);
        if (isEmpty()) {
            // Both SUCCESS and EMPTY show the empty state here, because with no rows even a
            // successful request has nothing to show.
            if (NetworkErrors.isEmptyKind(code)) {
                showEmpty();
            } else if (code == NetworkErrors.NETWORK) {
                showNoNetwork();
            } else {
                showError();
            }
        } else {
            // Only SUCCESS counts as success. EMPTY on a list that already has rows, such as a
            // load-more that returned nothing, is passed as not successful.
            handleResult(code == NetworkErrors.SUCCESS, code);
        }
    }

    protected void handleResult(boolean isSuccess, int errorKind) {
        showContent();
        // Shows a toast for every kind except SUCCESS, so an empty load-more on a filled list
        // shows the no-data message.
        NetworkErrors.showErrorKind(errorKind);
    }
}
