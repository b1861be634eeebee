package unnamed;

/**
 * Runs favorite and follow requests and reports results through the view.
 */
public class StatusActionPresenter extends RxPresenter<StatusActionContract.View2> implements StatusActionContract.Presenter {
    public StatusActionPresenter(StatusActionContract.View2 view) {
        super(view);
    }

    @Override
    public void toggleFavorite(final User user) {
        // Returns early while isRequesting is set.
        if (isRequesting) {
            return;
        }

        // Favorites a user who isn't followed yet, and removes the favorite otherwise.
        boolean myFan = !user.isFollowing();
        String uid = user.getUid();

        (myFan ? ApiClient.favoriteApi().favorite(AccountManager2.getUid(), uid) :
                ApiClient.favoriteApi().unfavorite(AccountManager2.getUid(), uid))
                .b(RxSchedulers.io())
                .a(RxSchedulers.main())
                .a(new ToggleFavoriteCallback(this, user));
    }

    @Override
    public void toggleFollow(final boolean isMyFans, final User user) {
        if (isRequesting) {
            return;
        }

        // Stored on the user only when the request succeeds: 4 when following, 0 otherwise.
        final int relationship = isMyFans ? 4 : 0;

        AccountManager.getAccountObservable().a(new cfv<String, cfb<? extends ApiResponse>>() {
            @Override
            public cfb<? extends ApiResponse> a(String s) throws Exception {
                UrlBuilder builder = new UrlBuilder();

                ApiSigner.signParamsWithToken(builder.getParams());
                builder.addParam("uid", user.getUid());

                // isMyFans true sends follow; false sends unfollow.
                return isMyFans ? ApiClient.userApi().follow(builder.getParams()) : ApiClient.userApi().unfollow(builder.getParams());
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.main())
                .a(new ToggleFollowCallback(this, user, relationship, isMyFans));
    }

    /**
     * Cleared by both callbacks on success and on failure.
     */
    boolean isRequesting = false;
}
