/*
 * Adds a PullToRefreshLayout to the recycler list. After the recycler is set up, onViewCreated
 * routes the layout's refresh callback to onRefresh and its load callback to onLoadMore, both
 * empty hooks for subclasses. Results flow back through showResult, which sets the task-complete
 * flag from the result code, and through onStateChanged, which toggles load-more. canLoadMore also
 * refuses paging when the list cannot scroll, and the setters do nothing until refreshLayout is
 * found.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public abstract class RefreshRecyclerFragment<T> extends RecyclerFragment<T> {

    PullToRefreshLayout refreshLayout;

    @Override
    public int getContentLayoutId() {
        return tryLazyLoad() ? R.layout.fragment_swipe_lazy_recycler_view : R.layout.fragment_swipe_recycler_view;
    }

    public int getRefreshLayoutId() {
        return R.id.refresh_layout;
    }

    public PullToRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (PullToRefreshLayout) findView(getRefreshLayoutId());
        refreshLayout.setOnRefreshListener(new Callbacks.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Qualified with RefreshRecyclerFragment.this because an unqualified onRefresh()
                // here would call the listener's own method and recurse.
                RefreshRecyclerFragment.this.onRefresh();
            }
        });
        refreshLayout.setOnLoadListener(new Callbacks.ActionListener() {
            @Override
            public void onAction() {
                RefreshRecyclerFragment.this.onLoadMore();
            }
        });
        refreshLayout.setupScrollListener();
    }


    @Override
    public void onRetry() {
        reloadData();
    }

    public void reloadData() {
        // showLoading runs before onRefresh, so the loading status is already up when the subclass
        // starts its request.
        showLoading();
        onRefresh();
    }

    public void onRefresh() {

    }

    public void onLoadMore() {

    }

    public void setTaskCompleted(boolean isCompleted) {
        if (refreshLayout != null) {
            refreshLayout.setTaskComplete(isCompleted);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnable(enabled);
        }
    }

    public void setLoadEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setLoadEnable(enabled);
        }
    }

    @Override
    public void onStateChanged(StateFlags stateFlags) {
        // Load-more is enabled only while the state flags report more to load.
        setLoadEnabled(stateFlags.hasMore());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        setRefreshing2(refreshing);
    }

    public void setRefreshing2(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showResult(boolean isRefresh, int code) {
        // The completion flag is set before super.showResult handles the same code.
        setTaskCompleted(NetworkErrors.isEmptyKind(code));
        super.showResult(isRefresh, code);
    }

    @Override
    public boolean canLoadMore(List<T> data, int loadState) {
        // Checked first: for example, a list of 5 items is always refused, whatever super would
        // decide.
        if (isNotScrollable()) {
            return false;
        }
        return super.canLoadMore(data, loadState);
    }

    /**
     * The list counts as not scrollable when its child count is at least its item count, or when
     * it has fewer than 8 items.
     * Load-more is then refused.
     */
    protected boolean isNotScrollable() {
        // With no layout manager the list counts as scrollable, and super decides.
        if (getRecyclerView().getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
            // Example: with 20 items and 10 children, 10 < 20 and 20 >= 8, so this gives false and
            // super decides.
            if (layoutManager.getChildCount() >= layoutManager.getItemCount() || layoutManager.getItemCount() < 8) {
                return true;
            }
        }

        return false;
    }
}
