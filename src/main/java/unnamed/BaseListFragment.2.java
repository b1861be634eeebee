package unnamed;

import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

public abstract class BaseListFragment extends AbstractListFragment<Status2>
        implements StatusActionContract.View2 {

    private StatusActionContract.Presenter presenter;
    private StatusSnackbarView snackbarView;

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The divider is added here, so every subclass list gets it.
        getRecyclerView().addItemDecoration(new ListDivider(getActivity()));
        presenter = new StatusActionPresenter(this);
        snackbarView = new StatusSnackbarView(this, presenter);
    }

    /**
     * While set, taps on the favourite icon are ignored. An error reply clears it.
     */
    private boolean clickBlocked = false;

    @Override
    public abstract BaseAdapter2<Status2> getAdapter();

    @Override
    public void onItemClick(View view, int position) {
        // The favourite icon toggles the favourite. Any other clicked view opens the user's
        // homepage, with the avatar as the transition view.
        if (view.getId() == R.id.iv_list_layout_collection) {
            if (clickBlocked) {
                return;
            }

            presenter.toggleFavorite(getAdapter().getItem(position));
        } else {
            PersonalHomepageActivity.startWithTransition(getActivity(),
                    view.findViewById(R.id.iv_list_layout_avatar), getAdapter().getItem(position));
        }
    }

    @Override
    public void onStatusError(Status2 status, int code) {
        snackbarView.showError(status, code);
        clickBlocked = false;

        // For empty-kind codes the item is removed after the error is shown.
        if (ErrorCodes.isEmptyKind(code)) {
            getAdapter().removeItem(status);
        }
    }

    @Override
    public void onFollowStateChanged(boolean success, Status2 status, int code) {
    }


}
