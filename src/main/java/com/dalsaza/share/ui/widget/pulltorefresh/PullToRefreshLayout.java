/*
 * Extends SwipeRefreshLayout so one layout drives both pull-to-refresh and load-more paging for a
 * RecyclerView child. Refresh state lives in its own flag and is passed to a
 * Callbacks.OnRefreshListener. Load-more is started by a scroll listener when the list nears its
 * end, and a ContainerLayout footer is shown through the list's HeaderAdapter. Callers end either
 * operation with setTaskComplete. The profile members at the end let an outer layout block pulls
 * while an inner list is not at its top.
 */
package com.dalsaza.share.ui.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaza.share.R;

import unnamed.AppSettings;
import unnamed.Callbacks;
import unnamed.ContainerLayout;
import unnamed.HeaderAdapter;
import unnamed.ThemeManager;

public class PullToRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private Callbacks.OnRefreshListener refreshListener;
    private Callbacks.ActionListener loadListener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = false;
    /**
     * Kept apart from the superclass state because isRefreshing is overridden to return this flag,
     * not the spinner state.
     */
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Set when a load ends with no more data; it stops shouldLoadMore until loadMore clears it
     * again.
     */
    private boolean noMoreData = false;
    private View scrollChild;
    private RecyclerView recyclerView;
    /**
     * Created lazily and reused, so every footer call updates and reinserts the same view.
     */
    private ContainerLayout footerLoadStateView;
    private HeaderAdapter footerAdapter;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skips the theme and listener setup inside the layout editor preview.
        if (isInEditMode()) return;

        initColors();

        // Goes through super because this class's own single-listener override throws.
        super.setOnRefreshListener(this);

        setupScrollListener();
    }

    private void initColors() {
        ThemeManager manager = ThemeManager.getInstance();

        // Only the AppTheme theme gets these colors; any other theme keeps the widget defaults.
        if (manager.getThemeId() != R.style.AppTheme) return;

        setProgressBackgroundColorSchemeColor(manager.getProgressBackgroundColor());
        setColorSchemeColors(manager.getColorSchemeColors());
    }

    @Override
    public void onRefresh() {
        // Reached from a user pull, where the widget already shows its spinner, and from
        // setRefreshing(true).
        refreshing = true;

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Caches the first HeaderAdapter found and turns its footer on once. It returns false when
     * there is no RecyclerView or the adapter is not a HeaderAdapter, and then every footer method
     * does nothing.
     */
    private boolean ensureFooterAdapter() {
        if (recyclerView != null) {
            if (footerAdapter != null) {
                return true;
            } else if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof HeaderAdapter) {
                footerAdapter = (HeaderAdapter) recyclerView.getAdapter();
                footerAdapter.setFooterEnabled(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds only a RecyclerView already added as a child. Because it is public and guarded by
     * scrollChild, it can be called again once children are attached, and the listener is added
     * once.
     */
    public void setupScrollListener() {
        if (scrollChild == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    scrollChild = child;
                    recyclerView = (RecyclerView) child;
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (shouldLoadMore()) {
                                // Only downward scrolls (dy > 0) start a load, so layout passes or
                                // upward scrolls near the end do not.
                                if (isAtBottom(recyclerView) && dy > 0) {
                                    loadMore();
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    private ContainerLayout getFooterLoadStateView() {
        if (footerLoadStateView == null) {
            footerLoadStateView = new ContainerLayout(getContext());
            footerLoadStateView.setOnLoadStateClickListener(new ContainerLayout.OnLoadStateClickListener() {
                @Override
                public void onLoadStateClick(View view, int state) {
                    // For load states 3 or 1, a tap shows the loading footer and retries loadMore
                    // one second later on the UI thread.
                    if (state == 3 || state == 1) {
                        showLoadingFooter();
                        postDelayed(() -> loadMore(), 1000);
                    }
                }
            });
        }

        return footerLoadStateView;
    }

    public boolean shouldLoadMore() {
        return !isNoMoreData() && isLoadEnabled() && !isRefreshing() && !isLoading();
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        // Without preloading or a LinearLayoutManager, the list counts as at the bottom only when
        // it cannot scroll further down.
        if (!AppSettings.isPreloadEnabled() || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return !recyclerView.canScrollVertically(1);
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 items and a threshold of 6, the list counts as at its end once the last visible
        // position is 14 or more. Lists of 6 items or fewer fall back to the exact-bottom check.
        int threshold = 6;
        int itemCount = layoutManager.getItemCount();
        int bottomVisibleItemPosition;
        boolean isAtEnd;

        if (itemCount > threshold) {
            bottomVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // The child count check keeps an empty layout, whose last visible position is -1, from
            // counting.
            isAtEnd = (layoutManager.getChildCount() > 0) && (bottomVisibleItemPosition >= itemCount - threshold);
        } else {
            isAtEnd = !recyclerView.canScrollVertically(1);
        }

        return isAtEnd;
    }

    public void loadMore() {
        updateLoading(true, false);
    }

    private void updateLoading(boolean isLoading, boolean hasMore) {
        // Does nothing if the state is unchanged, or if a load would start while loading is
        // disabled.
        if (this.loading == isLoading || (isLoading && !loadEnabled)) return;

        this.loading = isLoading;

        // During a refresh the loading flag is still set, but the listener is not called and no
        // footer is shown; setTaskComplete clears the flag later.
        if (isLoading && !refreshing) {
            noMoreData = false;
            notifyLoadStart();
            showLoadingFooter();
        } else if (!isLoading) {
            noMoreData = !hasMore;
            if (noMoreData) {
                showLoadEndFooter();
            }
        }
    }

    public void setLoadEnable(boolean isEnabled) {
        if (loadEnabled != isEnabled) {
            loadEnabled = isEnabled;

            if (isEnabled) {
                // Re-enabling shows the end footer again if the last load said there was no more
                // data, and the loading footer otherwise.
                if (noMoreData) {
                    showLoadEndFooter();
                } else {
                    showLoadingFooter();
                }
            } else {
                resetFooter();
            }
        }
    }

    private void showLoadingFooter() {
        if (ensureFooterAdapter() && footerAdapter != null) {
            getFooterLoadStateView().showLoading();
            footerAdapter.setFooter(getFooterLoadStateView());
        }
    }

    private void showLoadEndFooter() {
        if (ensureFooterAdapter() && footerAdapter != null) {
            getFooterLoadStateView().showLoadEnd();
            footerAdapter.setFooter(getFooterLoadStateView());
        }
    }

    private void resetFooter() {
        if (ensureFooterAdapter() && footerAdapter != null) {
            // With data rows the footer stays in a reset state. An empty list has its footer
            // removed entirely.
            if (footerAdapter.getDataCount() != 0) {
                getFooterLoadStateView().reset();
                footerAdapter.setFooter(getFooterLoadStateView());
            } else {
                footerAdapter.clearFooter();
            }
        }
    }

    private void notifyLoadStart() {
        if (loadListener != null) {
            loadListener.onAction();
        }
    }

    /**
     * Ends any refresh, then ends a running load. For example, setTaskComplete(false) after a load
     * sets noMoreData and shows the end footer.
     */
    public void setTaskComplete(boolean hasMore) {
        setRefreshing(false);
        if (isLoading()) {
            updateLoading(false, hasMore);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Returning early on no change stops a repeated setRefreshing(true) from notifying the
        // listener twice.
        if (this.refreshing == refreshing) return;

        super.setRefreshing(refreshing);

        this.refreshing = refreshing;

        // A refresh started from code reaches the listener through onRefresh, just like a user
        // pull.
        if (refreshing) {
            onRefresh();
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnable(boolean isEnabled) {
        refreshEnabled = isEnabled;

        // Also toggles the view's enabled state, which SwipeRefreshLayout checks before it starts
        // a pull.
        if (isEnabled != isEnabled()) {
            setEnabled(isEnabled);
        }
    }

    public void setFooterLoadState(int state) {
        if (ensureFooterAdapter() && footerAdapter != null) {
            getFooterLoadStateView().setLoadState(state);
            footerAdapter.setFooter(getFooterLoadStateView());
        }
    }

    public void setOnRefreshListener(Callbacks.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(Callbacks.ActionListener listener) {
        this.loadListener = listener;
    }

    @Override
    @Deprecated
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Blocked so the superclass listener stays this object; callers use the Callbacks overload
        // instead.
        throw new RuntimeException("Don't use this method");
    }

    public Callbacks.OnRefreshListener getOnRefreshListener() {
        return refreshListener;
    }

    public Callbacks.ActionListener getOnLoadListener() {
        return loadListener;
    }

    // ---- Profile: an outer layout around an app bar and a pager of lists ----
    private View scrollUpChild;
    /**
     * When true, canChildScrollUp always reports true, so pulls never start a refresh.
     */
    private boolean childScrollUpEnabled;

    /** The shown list, which must be at its top for a pull to refresh (null: none). */
    public void setScrollUpChild(View child) {
        scrollUpChild = child;
    }

    /** true keeps pulls from refreshing: the content above counts as scrolled. */
    public void setChildScrollUpEnable(boolean enabled) {
        childScrollUpEnabled = enabled;
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true makes SwipeRefreshLayout treat the content as scrolled and ignore the
        // pull. Each check, in order, can return true: the flag, the registered child being able
        // to scroll up, then the default check.
        return childScrollUpEnabled || (scrollUpChild != null && scrollUpChild.canScrollVertically(-1))
                || super.canChildScrollUp();
    }
}
