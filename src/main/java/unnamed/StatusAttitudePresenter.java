/*
 * Sends like, favorite and delete requests for a Status and reports each outcome to the view as a
 * result code: 1 for success, 3 for a rejected reply, or the code NetworkErrors gives for a thrown
 * error. Like and favorite flip the status flag at once, before the request, and flip it back when
 * the request fails, so the view can show the change straight away. Requests run on the io
 * scheduler and the callbacks run on the main thread. A favorite change falls back to a second,
 * token-based client when the signed one fails for a reason other than a network error or two set
 * codes.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;


import java.util.Map;

public class StatusAttitudePresenter extends BasePresenter<StatusActionContract2.View2> implements StatusActionContract2.Presenter {

    public StatusAttitudePresenter(StatusActionContract2.View2 view) {
        super(view);
    }

    //Micro blog praise
    @Override
    public void favorite(final Status status) {

        if (status == null) {
            return;
        }

        // liked is the target state, set on the status before any request goes out; the callbacks
        // undo it with !liked.
        final boolean liked = !status.isLiked();
        status.toggleLike(liked);

        UrlBuilder uriBuilder = new UrlBuilder();
        // Signing runs on the parameter map before the id and attitude are added to it.
        ApiSigner.sign(uriBuilder.getParams());
        uriBuilder.addParam("id", status.getKey());
        // Only a like carries the attitude parameter; a cancel sends just the signed id.
        if (liked) {
            uriBuilder.addParam("attitude", "smile");
        }
        Map<String, String> map = uriBuilder.getParams();
        WeiboApi2 weiboApi = ApiClient.getWeiboApi();
        // The shared mapper turns setLike's reply into a LikeResponse, so both branches yield the
        // same type; cancelLike already returns one.
        Single<LikeResponse> observable = liked ? weiboApi.setLike(map).flatMap(getAttitudeResultMapper())
                : weiboApi.cancelLike(map);
        observable
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<LikeResponse>() {
                    @Override
                    public void onSuccess(StatusActionContract2.View2 view, LikeResponse result) {
                        int resultCode;
                        // A reply that reports no success becomes code 3 and restores the old like
                        // state, just as a thrown error does below.
                        if (result.isSuccess()) {
                            resultCode = 1;
                        } else {
                            resultCode = 3;
                            status.toggleLike(!liked);
                        }
                        view.onFavoriteResult(status, resultCode);
                    }

                    @Override
                    public void onFailure(StatusActionContract2.View2 view, Throwable error) {
                        status.toggleLike(!liked);
                        int resultCode = NetworkErrors.classifyError(error);
                        view.onFavoriteResult(status, resultCode);
                    }
                });
    }

    @Override
    public void repost(final Status status) {

        if (status == null) {
            return;
        }

        // favorited is the target state, set before the request. For example, an unfavorited
        // status becomes favorited here and the createFavorite path is taken.
        final boolean favorited = !status.isFavorited();
        status.setFavorited(favorited);

        UrlBuilder uriBuilder = new UrlBuilder();
        ApiSigner.sign(uriBuilder.getParams());
        uriBuilder.addParam("id", status.getKey());
        Map<String, String> map = uriBuilder.getParams();
        WeiboApi2 weiboApi = ApiClient.getWeiboApi();
        Single<ReplyResponse> observable = favorited ? weiboApi.createFavorite(map)
                : weiboApi.destroyFavorite(map);
        // On error, network failures are rethrown wrapped in a plain Exception, and the two listed
        // error codes are rethrown unchanged. Any other error is replaced by the same change sent
        // through the token client.
        observable.onErrorResumeNext(new Function<Throwable, SingleSource<ReplyResponse>>() {
            @Override
            public SingleSource<ReplyResponse> apply(Throwable throwable) throws Exception {
                if (NetworkErrors.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                }
                if (throwable instanceof WeiboException) {
                    String errorCode = ((WeiboException) throwable).getErrorCode();
                    if ("20704".equals(errorCode) || "20705".equals(errorCode)) {
                        throw (WeiboException) throwable;
                    }
                }

                //The first request failed, retry through the access-token interface
                UrlBuilder urlBuilder = new UrlBuilder();
                // This request is not signed; it carries the account's access token and the status
                // id instead.
                urlBuilder.addParam("access_token", AccountManager2.getAccessToken());
                urlBuilder.addParam("id", status.getKey());
                Map<String, String> params = urlBuilder.getParams();
                WeicoApi weicoApi = ApiClient.getWeicoApi();
                return favorited ? weicoApi.createFavorite(params) : weicoApi.destroyFavorite(params);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ResultCallback<ReplyResponse>() {
            @Override
            public void onSuccess(StatusActionContract2.View2 view, ReplyResponse result) {
                int resultCode;
                // A null reply counts as rejected (code 3) and restores the old flag.
                if (result == null) {
                    resultCode = 3;
                    status.setFavorited(!favorited);
                } else {
                    resultCode = 1;
                }
                view.onRepostResult(status, resultCode);
            }

            @Override
            public void onFailure(StatusActionContract2.View2 view, Throwable error) {
                // The two codes set the flag to a fixed value instead of rolling it back: 20704
                // leaves it true and 20705 leaves it false, whatever was asked. For example, a
                // favorite attempt that fails with 20705 ends unfavorited. Any other error
                // restores the flag held before the call.
                if (error instanceof WeiboException) {
                    String errorCode = ((WeiboException) error).getErrorCode();
                    if ("20704".equals(errorCode)) {
                        status.setFavorited(true);
                    } else if ("20705".equals(errorCode)) {
                        status.setFavorited(false);
                    } else {
                        status.setFavorited(!favorited);
                    }
                } else {
                    status.setFavorited(!favorited);
                }
                // The code comes from the error seen here, which for network failures is the
                // wrapping Exception thrown in the error step above.
                int resultCode = NetworkErrors.classifyError(error);
                view.onRepostResult(status, resultCode);
            }
        });
    }

    @Override
    public void delete(final Status status) { //Delete a microblog

        Single<ReplyResponse> observable;
        // useWeicoApi picks the client: the token client takes the token and id as arguments,
        // while the other gets a signed map holding the id.
        if (AccountManager2.useWeicoApi()) {
            WeicoApi weicoApi = ApiClient.getWeicoApi();
            observable = weicoApi.destroyStatus(AccountManager2.getAccessToken(), status.getKey());
        } else {
            UrlBuilder uriBuilder = new UrlBuilder();
            ApiSigner.sign(uriBuilder.getParams());
            uriBuilder.addParam("id", status.getKey());
            WeiboApi2 weiboApi = ApiClient.getWeiboApi();
            observable = weiboApi.destroyStatus(uriBuilder.getParams());
        }
        observable.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ResultCallback<ReplyResponse>() {
            @Override
            public void onSuccess(StatusActionContract2.View2 view, ReplyResponse result) {
                // Any reply is reported as success (code 1). Delete changes no local state, so a
                // failure has nothing to restore.
                view.onDeleteResult(status, 1);
            }

            @Override
            public void onFailure(StatusActionContract2.View2 view, Throwable error) {
                int resultCode = NetworkErrors.classifyError(error);
                view.onDeleteResult(status, resultCode);
            }
        });
    }

    /**
     * Built on first use, then reused by every like request from this presenter.
     */
    private Function<LikeResult, Single<LikeResponse>> attitudeResultMapper;

    private Function<LikeResult, Single<LikeResponse>> getAttitudeResultMapper() {
        if (attitudeResultMapper == null) {
            attitudeResultMapper = new Function<LikeResult, Single<LikeResponse>>() {
                @Override
                public Single<LikeResponse> apply(LikeResult likeResult) throws Exception {
                    LikeResponse result = new LikeResponse();
                    // A non-null LikeResult marks success; otherwise the response keeps whatever
                    // success value a new LikeResponse starts with.
                    if (likeResult != null) {
                        result.setSuccess(true);
                    }
                    return Single.just(result);
                }
            };
        }
        return attitudeResultMapper;
    }
}
