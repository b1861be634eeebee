/*
 * Finishes a toggleFollow request. It clears the presenter's busy flag and stores the relationship
 * value on the user only on success. It reports through showActionResult with the original follow
 * flag, passing 1 on success or the classified error code on failure.
 */
package unnamed;

class ToggleFollowCallback extends BasePresenter<StatusActionContract.View2>.ResultCallback<ApiResponse> {

    final StatusActionPresenter presenter;
    final User user;

    final int relationship;
    final boolean follow;

    ToggleFollowCallback(StatusActionPresenter presenter, User user, int relationship, boolean follow) {
        presenter.super();
        this.presenter = presenter;
        this.user = user;
        this.relationship = relationship;
        this.follow = follow;
    }

    @Override
    public void onSuccess(StatusActionContract.View2 view, ApiResponse response) {
        presenter.isRequesting = false;
        user.setRelationship(relationship);
        view.showActionResult(follow, user, 1);
    }

    @Override
    public void onFailure(StatusActionContract.View2 view, Throwable e) {
        presenter.isRequesting = false;
        view.showActionResult(follow, user, NetworkErrors.classifyError(e));
    }
}
