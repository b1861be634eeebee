/*
 * Finishes a request started by toggleFavorite. It clears the presenter's busy flag and flips the
 * user's following state only on success. It reports through showError with code 1 on success, or
 * with a classified error code on failure.
 */
package unnamed;

class ToggleFavoriteCallback extends BasePresenter<StatusActionContract.View2>.ResultCallback<ApiResponse> {

    final StatusActionPresenter presenter;
    final User user;

    ToggleFavoriteCallback(StatusActionPresenter presenter, User user) {
        presenter.super();
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public void onSuccess(StatusActionContract.View2 view, ApiResponse response) {
        presenter.isRequesting = false;
        user.setFollowing(!user.isFollowing());
        view.showError(user, 1);
    }

    @Override
    public void onFailure(StatusActionContract.View2 view, Throwable e) {
        presenter.isRequesting = false;
        view.showError(user, NetworkErrors.classifyError(e));
    }
}
