/*
 * Both operations wait for an account token, whose value is not used. They then build signed
 * parameters, call the API on the IO scheduler and report on the main thread through a
 * ResultCallback. Success reports status 1 with values taken from the server response; failure
 * reports the classified error with the values the caller passed in.
 */
package unnamed;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Presenter for the user info edit view.
 */
public class UserInfoEditPresenterImpl extends BasePresenter<UserInfoEditContract.UserInfoEditView> implements UserInfoEditContract.UserInfoEditPresenter {

    public UserInfoEditPresenterImpl(UserInfoEditContract.UserInfoEditView view) {
        super(view);
    }

    @Override
    public void updateUserInfo(final String screenName, final String description, final String gender) {
        AccountManager.getTokenObservable()
                .flatMap(new Function<String, SingleSource<ApiResponse>>() {
                    @Override
                    public SingleSource<ApiResponse> apply(String token) throws Exception {
                        UrlBuilder urlBuilder = new UrlBuilder();
                        ApiSigner.sign(urlBuilder.getParams());

                        // A null argument leaves its field out, so updateUserInfo(null, "hi",
                        // null) sends only description besides whatever signing added.
                        if (screenName != null) {
                            urlBuilder.addParam("screen_name", screenName);
                        }
                        if (description != null) {
                            urlBuilder.addParam("description", description);
                        }
                        if (gender != null) {
                            urlBuilder.addParam("gender", gender);
                        }

                        return ApiClient.api().updateUser(urlBuilder.getParams());
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(UserInfoEditContract.UserInfoEditView view, ApiResponse result) {
                        // Values come back from the response, with getSign standing for the
                        // description, so the view sees what the server returned rather than what
                        // was sent.
                        view.onUserInfoUpdated(result.getScreenName(), result.getSign(), result.getGender(), 1);
                    }

                    @Override
                    public void onFailure(UserInfoEditContract.UserInfoEditView view, Throwable error) {
                        // On failure the caller's own values are echoed back with the error code.
                        view.onUserInfoUpdated(screenName, description, gender, NetworkErrors.classifyError(error));
                    }
                });
    }

    @Override
    public void uploadAvatar(final String avatarPath) {
        AccountManager.getTokenObservable()
                .flatMap(new Function<String, SingleSource<ApiResponse>>() {
                    @Override
                    public SingleSource<ApiResponse> apply(String token) throws Exception {
                        UrlBuilder urlBuilder = new UrlBuilder();
                        ApiSigner.sign(urlBuilder.getParams());

                        // The signed params become a multipart map, and the file at avatarPath is
                        // sent as the part named image.
                        return ApiClient.api().uploadAvatar(
                                WeiboApi.toMultipartMap(urlBuilder.getParams()),
                                WeiboApi.buildPicPart("image", avatarPath, null));
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(UserInfoEditContract.UserInfoEditView view, ApiResponse response) {
                        // Success pairs the local path with the response's HD avatar URL; failure
                        // passes null for the URL.
                        view.onAvatarUploaded(avatarPath, response.getAvatarHdUrl(), 1);
                    }

                    @Override
                    public void onFailure(UserInfoEditContract.UserInfoEditView view, Throwable error) {
                        view.onAvatarUploaded(avatarPath, null, NetworkErrors.classifyError(error));
                    }
                });
    }
}
