/*
 * Shows one user's statuses with paging and refresh. The arguments carry the uid, which onInitData
 * reads. onViewCreated attaches a StatusPageState as pager and update target, builds the presenter
 * for that uid, and either restores saved statuses or starts a load. Later loads go to the
 * presenter through onLazyLoad, onRefresh and onLoadMore, and each updateData batch is copied into
 * the page state.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UserStatusListFragment extends StatusActionListFragment implements StatusListContract.StatusListView, BundleProvider {

    StatusGroupFilter dataSource;
    StatusListContract.StatusListPresenter presenter;
    String uid;
    StatusPageState listAdapter;

    @Override
    public Pager getPager() {
        return getListAdapter();
    }

    /**
     * Targets the account signed in at the time the fragment is created.
     */
    public static UserStatusListFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("uid", AccountManager2.getCurrentUid());
        UserStatusListFragment fragment = new UserStatusListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getSavedState() {
        Bundle args = new Bundle();
        // Lists of 200 or more items are left out, keeping the Bundle small; the cast requires the
        // adapter's list to be an ArrayList.
        if (statusAdapter.getItems().size() < 200) {
            args.putSerializable("data", (ArrayList<Status>) statusAdapter.getItems());
        }
        return args;
    }

    public StatusPageState getListAdapter() {
        return listAdapter;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        this.uid = bundle.getString("uid");
        // The filter's timeline kind is fixed and does not depend on uid.
        dataSource = new StatusGroupFilter(TimelineKind.STATUS_BY_ME);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusAdapter.setMode(1);

        // The page state serves both as pager and as the updater's second target, and is marked
        // refreshing before any data arrives.
        setPager(listAdapter = new StatusPageState());
        setUpdater(new ListDataUpdater<Status>(statusAdapter, listAdapter));
        listAdapter.setRefreshing(true);

        presenter = new StatusListPresenterImpl(this);
        presenter.setUid(uid);

        ArrayList<Status> savedStatuses = null;
        // Statuses are restored from saved state first, then from the arguments' "data"; with
        // neither, the loading view shows and a reload starts.
        if (savedInstanceState != null) {
            savedStatuses = (ArrayList<Status>) savedInstanceState.getSerializable("statuses");
        }
        if (savedStatuses == null && getArguments() != null) {
            savedStatuses = (ArrayList<Status>) getArguments().getSerializable("data");
        }
        if (savedStatuses != null) {
            updateData(true, savedStatuses);
        } else {
            showLoading();
            reload();
        }
    }

    @Override
    protected void onLazyLoad() {
        // Only a known uid with an empty list loads; a known uid with items does nothing, and a
        // null uid shows the empty view.
        if (uid != null && isEmpty()) {
            // With the default refreshOnFirstLoad() of false, this loads the first page unless
            // auto-refresh is on. Subclasses returning true always refresh.
            if (!refreshOnFirstLoad() && !AppSettings.isAutoRefresh()) {
                presenter.loadFirstPage();
            } else {
                presenter.refreshStatuses(true, listAdapter, true);
            }
        } else if (uid == null) {
            showEmpty();
        }
    }

    protected boolean refreshOnFirstLoad() {
        return false;
    }

    protected String getUid() {
        return uid;
    }

    protected StatusListContract.StatusListPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more differ only in the last argument to refreshStatuses.
        presenter.refreshStatuses(false, listAdapter, true);
    }

    @Override
    public void onLoadMore() {
        presenter.refreshStatuses(false, listAdapter, false);
    }

    @Override
    public void updateData(boolean reset, List<Status> statuses) {
        super.updateData(reset, statuses);
        // The page state receives each batch after the adapter update, whether the list was reset
        // or extended.
        listAdapter.setStatuses(statuses);
    }
}
