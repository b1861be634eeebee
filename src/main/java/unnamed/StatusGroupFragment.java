/*
 * Wires the list to a UserTimelinePresenter for the filter in the arguments. The first load and
 * refresh start from key "0", and load-more passes the key of the last row. After each update the
 * rows shown are written to the presenter's cache. The presenter is given the current account's
 * uid before the first reload.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * A status timeline of one StatusGroupFilter (the home timeline, a group, mentions, the comment
 * boxes): the view of UserTimelinePresenter. Pull to refresh reloads the newest page, the end of
 * the list loads the statuses older than the last row, and the rows are cached per filter.
 */
public class StatusGroupFragment extends StatusActionListFragment implements StatusActionCallbacks.ActionCallback {
    private StatusGroupFilter filter;
    private UserTimelinePresenter presenter;

    public static StatusGroupFragment newInstance(StatusGroupFilter filter) {
        Bundle args = new Bundle();
        args.putSerializable("filter", filter);
        StatusGroupFragment fragment = new StatusGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        filter = (StatusGroupFilter) arguments.getSerializable("filter");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The updater gets no pager, because paging here follows the row keys.
        setUpdater(new ListDataUpdater<Status>(statusAdapter, null));
        presenter = new UserTimelinePresenter(this, filter, ApiSigner.getPageSize());
        presenter.setUid(AccountManager2.getUid());
        showLoading();
        reload();
    }

    @Override
    protected void onLazyLoad() {
        presenter.loadFirstPage("0", true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.load(false, "0", true, true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        List<Status> rows = statusAdapter.getItems();
        // An empty list falls back to "0", the same start key that refresh uses.
        presenter.load(false, rows.isEmpty() ? "0" : rows.get(rows.size() - 1).getKey(), false, true);
    }

    @Override
    public void onUpdated(int loadState) {
        super.onUpdated(loadState);
        // Writing the adapter's items after every update keeps the cache matching what is shown.
        presenter.writeCache(statusAdapter.getItems());
    }
}
