/*
 * Turns favourite, repost and delete results into user messages: a Snackbar on an anchor view for
 * the first two and a toast for delete. Snackbars offer cancel after a success and retry after a
 * failure, and both re-issue the same presenter call. A per-action flag keeps the result of a
 * cancel from offering another cancel. It also acts as a View2 by passing presenter registration
 * on to the wrapped view.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

public class StatusActionNotifier implements StatusActionContract2.View2 {
    private View anchorView;
    private BaseMvpView baseView;
    private StatusActionContract2.Presenter actionPresenter;
    private boolean showFavoriteSnackbar = true;
    private boolean showRepostSnackbar = true;

    public StatusActionNotifier(BaseActivity activity, StatusActionContract2.Presenter actionPresenter) {
        // Anchors to the activity's content view.
        this(activity, activity.findViewById(android.R.id.content), actionPresenter);
    }

    public StatusActionNotifier(BaseContentFragment fragment, StatusActionContract2.Presenter actionPresenter) {
        // Anchors to the fragment's root view, which is null before that view exists; all
        // snackbars are then skipped.
        this(fragment, fragment.getView(), actionPresenter);
    }

    public StatusActionNotifier(BaseMvpView baseView, View anchorView, StatusActionContract2.Presenter actionPresenter) {
        this.baseView = baseView;
        this.anchorView = anchorView;
        this.actionPresenter = actionPresenter;
    }

    @Override
    public void onFavoriteResult(final Status status, int errorKind) {
        if (anchorView != null) {
            // On success this shows a short snackbar with text chosen by the status's liked state;
            // on failure, a long snackbar with the error's message.
            final boolean success = NetworkErrors.isEmptyKind(errorKind);
            int rid = status.isLiked() ? R.string.follow_favorite_success : R.string.follow_favorite_del_success;
            String message = success ? ResourceUtil.getString(rid) : NetworkErrors.getErrorMessage(errorKind);
            Snackbar snackbar = Snackbar.make(anchorView, message, success ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG);
            // Flag cycle: a success shows cancel, and pressing it clears the flag and favourites
            // again. That second result shows no action and sets the flag back, so no further
            // cancel is offered, while a retry after failure keeps the flag set.
            if (showFavoriteSnackbar) {
                snackbar.setActionTextColor(NightModeHelper.getIndicatorColor());
                snackbar.setAction(success ? R.string.btn_cancel : R.string.follow_repost_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (success) {
                            showFavoriteSnackbar = false;
                        }
                        actionPresenter.favorite(status);
                    }
                });
            } else {
                showFavoriteSnackbar = true;
            }
            snackbar.show();
        }
    }

    @Override
    public void onRepostResult(final Status status, int errorKind) {
        if (anchorView != null) {
            final boolean success = NetworkErrors.isEmptyKind(errorKind);
            // Same flow as onFavoriteResult with its own flag; the success text depends on the
            // status's favourited state.
            int rid = status.isFavorited() ? R.string.follow_repost_success : R.string.follow_retweet_deleted;
            String message = success ? ResourceUtil.getString(rid) : NetworkErrors.getErrorMessage(errorKind);
            Snackbar snackbar = Snackbar.make(anchorView, message, success ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG);
            if (showRepostSnackbar) {
                snackbar.setActionTextColor(NightModeHelper.getIndicatorColor());
                snackbar.setAction(success ? R.string.btn_cancel : R.string.follow_repost_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (success) {
                            showRepostSnackbar = false;
                        }
                        actionPresenter.repost(status);
                    }
                });
            } else {
                showRepostSnackbar = true;
            }
            snackbar.show();
        }
    }

    @Override
    public void onDeleteResult(Status status, int errorKind) {
        // Toasts need no anchor, so delete results appear even when anchorView is null.
        if (NetworkErrors.isEmptyKind(errorKind)) {
            ToastUtil.showToast(R.string.delete_success);
        } else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {
        // Presenter registration goes to the wrapped view, not to this helper.
        baseView.setPresenter(presenter);
    }

    @Override
    public void addReleasable(MvpPresenter presenter) {
        baseView.addReleasable(presenter);
    }
}
