package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.common.CommonToolBar;

import java.util.List;

public abstract class BaseListFragment<T> extends RefreshRecyclerFragment<T>
        implements StatusActionContract.View2 {

    boolean toolBarEnabled = true;
    OnDoubleTapListener toolBarClickListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the toolbar double tap listener once the view exists. onDestroy removes it.
        attachToolbarListener();
    }

    //移除标题栏双击监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        detachToolbarListener();
    }

    /**
     * Toolbar双击时调用
     *
     * @param toolbar Toolbar
     */
    @Override
    public void setupToolbar(final Toolbar toolbar) {
        boolean isTop = false;
        // isTop is true only when pull to refresh is on, the layout manager is a
        // LinearLayoutManager, and its first visible item is item 0. Otherwise a double tap scrolls to the top.
        if (getRefreshLayout().isRefreshEnabled() && getRecyclerView().getLayoutManager() != null) {
            if (getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
                isTop = layoutManager.findFirstVisibleItemPosition() == 0;
            }
        }
        if (isTop && isToolbarStateEnabled()) {
            //处在顶部并且是列表形式(线性)
            setRefreshing(true);
        } else {
            scrollToTop(false);
        }

    }

    /**
     * @return 处在顶部时双击是否触发刷新
     */
    protected boolean isToolbarStateEnabled() {
        return true;
    }


    public void attachToolbarListener() {
        // setToolBarEnabled must be called before onViewCreated to take effect. Nothing is
        // registered when the activity is not a BaseActivity or has no toolbar.
        if (toolBarEnabled) {
            final CommonToolBar toolBar = findActivityToolBar();
            if (toolBar != null) {
                // A view created again replaces the listener of the one before.
                detachToolbarListener();
                toolBarClickListener = new OnDoubleTapListener() {
                    @Override
                    public void onDoubleTap(View v) {
                        setupToolbar((Toolbar) v);
                    }
                };
                toolBar.addDoubleTapListener(toolBarClickListener);
            }
        }
    }

    public void detachToolbarListener() {
        if (toolBarClickListener != null) {
            final CommonToolBar toolBar = findActivityToolBar();
            if (toolBar != null) {
                toolBar.removeDoubleTapListener(toolBarClickListener);
                // Cleared only when the toolbar is found. Otherwise the reference is kept.
                toolBarClickListener = null;
            }
        }
    }

    public void setToolBarEnabled(boolean toolBarEnabled) {
        this.toolBarEnabled = toolBarEnabled;
    }


    private CommonToolBar findActivityToolBar() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.getToolBar() != null) {
                return activity.getToolBar();
            }
        }
        return null;
    }

    @Override
    public boolean canLoadMore(List<T> items, int size) {
        // Stops paging when the last page held fewer than half a page. With a page size of 20, 9
        // items or fewer end loading, while 10 go on to the superclass check.
        if (items != null && getPager() != null && items.size() < getPager().getPageSize() / 2) {
            return false;
        }
        return super.canLoadMore(items, size);
    }

    // User rows (StatusListFragment's lists): a divider, the favourite toggle and the homepage.

    private StatusActionContract.Presenter presenter;
    private StatusSnackbarView snackbarView;

    /**
     * Set by a tap on the favourite icon; while set, taps on it are ignored. The reply
     * (showError) clears it.
     */
    private boolean clickBlocked = false;

    /**
     * Called from onViewCreated by lists of users: the divider goes under every row, and the
     * favourite action gets its presenter and snackbar.
     */
    protected void setupUserRows() {
        getRecyclerView().addItemDecoration(new ListDivider(getActivity()));
        presenter = new StatusActionPresenter(this);
        snackbarView = new StatusSnackbarView(this, presenter);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (presenter == null) {
            super.onItemClick(view, position);
            return;
        }
        // The favourite icon toggles the favourite. Any other clicked view opens the user's
        // homepage.
        User user = (User) getAdapter().getItem(position);
        if (view.getId() == R.id.iv_list_layout_collection) {
            if (clickBlocked) {
                return;
            }

            clickBlocked = true;
            presenter.toggleFavorite(user);
        } else {
            PersonalHomepageActivity.startWithTransition(getActivity(),
                    view.findViewById(R.id.iv_list_layout_avatar), user);
        }
    }

    @Override
    public void showError(User user, int code) {
        snackbarView.showError(user, code);
        clickBlocked = false;

        // For empty-kind codes the item is removed after the error is shown.
        if (NetworkErrors.isEmptyKind(code)) {
            getAdapter().removeItem(user);
        }
    }

    @Override
    public void showActionResult(boolean follow, User user, int code) {
    }
}
