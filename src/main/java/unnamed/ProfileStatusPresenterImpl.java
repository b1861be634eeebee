/*
 * Sends a signed create-block request for a uid on the IO scheduler and answers on the main thread
 * with a status code only. A non-null response gives SUCCESS, a null one gives NETWORK, and a
 * failure gives the classified error.
 */
package unnamed;

/**
 * Blocks a user (the profile's block item) and reports only a status code; the returned data is not
 * passed to the view.
 */
public class ProfileStatusPresenterImpl extends BasePresenter<ProfileStatusContract.ProfileStatusView> implements ProfileStatusContract.ProfileStatusPresenter {
    public ProfileStatusPresenterImpl(ProfileStatusContract.ProfileStatusView view) {
        super(view);
    }

    @Override
    public void loadStatus(final String uid) {
        final UrlBuilder builder = new UrlBuilder();
        ApiSigner.sign(builder.getParams());
        // The uid is added only after signing has run on the params.
        builder.addParam("uid", uid);

        ApiClient.api().createBlock(builder.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<ApiResponse>() {
                    @Override
                    public void onFailure(final ProfileStatusContract.ProfileStatusView view, Throwable error) {
                        // Every path passes back the same uid, so the view can tell which profile
                        // the code belongs to.
                        view.onStatusLoaded(uid, NetworkErrors.classifyError(error));
                    }

                    @Override
                    public void onSuccess(ProfileStatusContract.ProfileStatusView view, ApiResponse result) {
                        if (result != null) {
                            view.onStatusLoaded(uid, NetworkErrors.SUCCESS);
                        } else {
                            view.onStatusLoaded(uid, NetworkErrors.NETWORK);
                        }
                    }
                });
    }
}
