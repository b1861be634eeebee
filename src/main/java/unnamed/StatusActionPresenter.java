/*
 * Sends follow or unfollow requests for a user, one at a time, and reports the outcome through
 * ToggleFavoriteCallback or ToggleFollowCallback. The isRequesting flag is shared with both
 * callbacks, and calls made while a request is pending are dropped.
 */
package unnamed;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;


public class StatusActionPresenter extends BasePresenter<StatusActionContract.View2> implements StatusActionContract.Presenter {
    public StatusActionPresenter(StatusActionContract.View2 view) {
        super(view);
    }

    @Override
    public void toggleFavorite(final User user) {
        // Returns early while a request runs.
        if (isRequesting) {
            return;
        }

        // Follows a user who isn't followed yet, and unfollows otherwise.
        boolean follow = !user.isFollowing();
        String uid = user.getUid();
        // Set before subscribing, so a second tap during the request returns early.
        isRequesting = true;

        (follow ? ApiClient.favoriteApi().followUser(AccountManager2.getAccessToken(), uid) :
                ApiClient.favoriteApi().unfollowUser(AccountManager2.getAccessToken(), uid))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ToggleFavoriteCallback(this, user));
    }

    @Override
    public void toggleFollow(final boolean follow, final User user) {
        if (isRequesting) {
            return;
        }

        // Stored on the user by ToggleFollowCallback, and only when the request succeeds: 4 for
        // follow, 0 for unfollow.
        final int relationship = follow ? 4 : 0;
        isRequesting = true;

        // The request is built only after the token observable emits; parameters are signed by
        // ApiSigner before the uid is added.
        AccountManager.getTokenObservable().flatMap(new Function<String, SingleSource<ApiResponse>>() {
            @Override
            public SingleSource<ApiResponse> apply(String s) throws Exception {
                UrlBuilder builder = new UrlBuilder();

                ApiSigner.sign(builder.getParams());
                builder.addParam("uid", user.getUid());

                // follow true sends follow; false sends unfollow.
                return follow ? ApiClient.userApi().follow(builder.getParams()) : ApiClient.userApi().unfollow(builder.getParams());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ToggleFollowCallback(this, user, relationship, follow));
    }

    /**
     * Set while a request runs; cleared by both callbacks on success and on failure.
     */
    boolean isRequesting = false;
}
