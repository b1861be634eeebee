/*
 * Shows the outcome of StatusActionPresenter requests as snackbars on an anchor view, with a
 * follow-up action that calls back into the presenter. showError handles the favorite toggle and
 * showActionResult handles the follow toggle. MVP wiring is passed on to the wrapped base view.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import android.support.design.widget.Snackbar;
import android.view.View;

public class StatusSnackbarView implements StatusActionContract.View2 {
    private FragmentManager fragmentManager;
    private BaseMvpView baseView;
    private View anchorView;
    private StatusActionContract.Presenter presenter;

    public StatusSnackbarView(BaseActivity activity, StatusActionContract.Presenter presenter) {
        this(activity, activity.getSupportFragmentManager(), activity.findViewById(android.R.id.content), presenter);
    }

    public StatusSnackbarView(BaseContentFragment fragment, StatusActionContract.Presenter presenter) {
        // Uses the fragment's root view, which is null before that view exists; in that case both
        // show methods return without a snackbar.
        this(fragment, fragment.getFragmentManager(), fragment.getView(), presenter);
    }

    public StatusSnackbarView(BaseMvpView baseView, FragmentManager fragmentManager, View anchorView, StatusActionContract.Presenter presenter) {
        this.fragmentManager = fragmentManager;
        this.baseView = baseView;
        this.anchorView = anchorView;
        this.presenter = presenter;
    }

    @Override
    public void showError(final User user, int errorCode) {
        final View view = anchorView;
        if (view == null) {
            return;
        }

        final boolean isEmptyKind = NetworkErrors.isEmptyKind(errorCode);
        // For an empty-kind code, the text depends on the user's current following state; any
        // other code shows the message from NetworkErrors.
        String errorString = isEmptyKind ? ResourceUtil.getString(user.isFollowing() ? R.string.toggle_favorite_error_empty : R.string.toggle_group_error_empty)
                : NetworkErrors.getErrorMessage(errorCode);

        Snackbar snackbar = Snackbar.make(view, errorString, Snackbar.LENGTH_LONG);

        // An action appears for every non-empty code (retry) and for an empty-kind result on a
        // followed user (open the group detail). An empty-kind result on a user who is not
        // followed gets no action.
        if (!isEmptyKind || user.isFollowing()) {
            snackbar.setActionTextColor(NightModeHelper.getIndicatorColor());
            snackbar.setAction(isEmptyKind ? R.string.to_group : R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEmptyKind) {
                        GroupDetailFragment.newInstance(fragmentManager, user.getUid());
                    } else {
                        presenter.toggleFavorite(user);
                    }
                }
            });
        }

        snackbar.show();
    }

    /**
     * Starts true and is cleared when the user taps undo. The snackbar for that undo's result then
     * offers no action and sets the flag back to true.
     */
    boolean skipNextAction = true;

    @Override
    public void showActionResult(final boolean follow, final User user, int errorCode) {
        final View view = anchorView;

        if (view == null) {
            return;
        }

        final boolean isEmptyKind = NetworkErrors.isEmptyKind(errorCode);
        String errorString = isEmptyKind ? ResourceUtil.getString(follow ? R.string.combine_fan_complete : R.string.cancel_combine_fan_complete)
                : NetworkErrors.getErrorMessage(errorCode);

        Snackbar snackbar = Snackbar.make(view, errorString, Snackbar.LENGTH_LONG);

        if (skipNextAction) {
            snackbar.setActionTextColor(NightModeHelper.getIndicatorColor());
            snackbar.setAction(isEmptyKind ? R.string.cancel : R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEmptyKind) {
                        skipNextAction = false;
                    }
                    // An empty-kind result inverts the last action (undo); an error repeats it
                    // (retry). For example, success with follow true calls toggleFollow(false).
                    presenter.toggleFollow(isEmptyKind != follow, user);
                }
            });

        } else {
            skipNextAction = true;
        }
        snackbar.show();
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {
        // Presenter registration and release are both handed to the wrapped base view.
        baseView.setPresenter(presenter);
    }

    @Override
    public void addReleasable(MvpPresenter presenter) {
        baseView.addReleasable(presenter);
    }
}
