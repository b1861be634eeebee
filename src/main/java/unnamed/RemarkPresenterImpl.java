/*
 * Sends a friend remark update and reports the outcome to the view. Params are signed before
 * remark and uid are added, and the request runs on the io scheduler with the result delivered on
 * the main thread.
 */
package unnamed;

public class RemarkPresenterImpl extends BasePresenter<RemarkContract.View2> implements RemarkContract.Presenter {
    public RemarkPresenterImpl(RemarkContract.View2 mvpView) {
        super(mvpView);
    }

    public void updateRemark(String uid, final String remark) {
        UrlBuilder builder = new UrlBuilder();
        ApiSigner.sign(builder.getParams());
        // A null remark is sent as an empty string.
        builder.addParam("remark", remark == null ? "" : remark);
        builder.addParam("uid", uid);
        ApiClient.getMainApi().updateFriendRemark(builder.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(RemarkContract.View2 view, ApiResponse response) {
                        // The caller's remark is echoed back unchanged, so a null input is
                        // reported as null even though "" was sent.
                        view.onRemarkResult(remark, NetworkErrors.SUCCESS);
                    }

                    @Override
                    public void onFailure(RemarkContract.View2 view, Throwable e) {
                        // On failure the remark is null and the error is classified into a result
                        // code.
                        view.onRemarkResult(null, NetworkErrors.classifyError(e));
                    }
                });
    }
}
