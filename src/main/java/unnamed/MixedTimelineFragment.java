/*
 * Shows a sectioned feed of title rows and User rows that a FeedPresenterImpl loads page by page.
 * onViewCreated wires up the adapter, a FeedState pager shared by the updater and the loader, and
 * the favorite presenter, then reloads. Refresh and load-more both call loadFollowed with that
 * same FeedState. A click on a user's favorite view goes to the presenter, and any other click on
 * a user opens the profile page.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

import java.util.List;

public class MixedTimelineFragment extends RefreshRecyclerFragment<Object> implements StatusActionContract.View2, FeedContract.FeedView {
    @Override
    public BaseRecyclerAdapter getAdapter() {
        return getTitleAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addItemDecoration(new ListDivider(getActivity()));
        presenter = new StatusActionPresenter(this);
        snackbarView = new StatusSnackbarView(this, presenter);

        setAdapterWithListeners(titleAdapter = new TitleAdapter(getActivity()), true);
        // The FeedState is created before the updater and the loader so that both read the same
        // paging state.
        setPager(feedState = new FeedState(1));
        setUpdater(new ListDataUpdater<Object>(getTitleAdapter(), feedState));

        loader = new FeedPresenterImpl(this);
        reload();
    }

    public TitleAdapter getTitleAdapter() {
        return titleAdapter;
    }

    private FeedContract.FeedPresenter loader;
    private FeedState feedState;

    @Override
    protected void onLazyLoad() {
        reloadData();
    }

    @Override
    public void onRefresh() {
        loader.loadFollowed(true, feedState);
    }

    @Override
    public void onLoadMore() {
        loader.loadFollowed(false, feedState);
    }

    @Override
    public boolean canLoadMore(List<Object> list, int pageMode) {
        // After a refresh, more pages are allowed when the list is not flagged as not scrollable;
        // after a load-more, only when the returned page had items.
        return LoadState.isRefresh(pageMode) ?
                !isNotScrollable() : !DataUtils.isCollectionEmpty(list);
    }

    @Override
    public void showCards(int errorCode, boolean refresh, List<Object> list) {
        // The list is updated only when isEmptyKind accepts the code, while showResult runs for
        // every code.
        if (NetworkErrors.isEmptyKind(errorCode)) {
            updateData(refresh, list);
        }
        showResult(refresh, errorCode);
    }

    @Override
    public void showStatuses(int errorCode, boolean refresh, List<User> list) {
        // empty
    }

    private StatusActionContract.Presenter presenter;
    private StatusSnackbarView snackbarView;

    private TitleAdapter titleAdapter;
    private boolean clickBlocked = false;

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        Object object = titleAdapter.getItem(position);

        // Title rows are not users, so clicks on them do nothing.
        if (object instanceof User) {
            User user = (User) object;
            if (id == R.id.iv_list_layout_collection) {
                // Ignores further favorite taps until showError clears the flag, so repeated taps
                // send no more toggles before then.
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
    }

    @Override
    public void showError(User status, int code) {
        snackbarView.showError(status, code);
        clickBlocked = false;

        if (NetworkErrors.isEmptyKind(code)) {
            // Codes accepted by isEmptyKind also drop that user's row from the adapter.
            getTitleAdapter().removeItem(status);
        }
    }

    @Override
    public void showActionResult(boolean success, User status, int code) {
    }
}
