/*
 * Loads a user profile and reports it to the view as a User or a failure. loadProfile waits for a
 * token, asks the main API for the profile by uid or nick and unwraps the response, and on a
 * non-network error retries once against the open API with the stored access token. The resulting
 * ApiResponse becomes a User, and the stored current user is updated when the ids match. Work runs
 * on the io scheduler with delivery on the main thread, and the two mapper fields are created
 * lazily and reused across calls.
 */
package unnamed;

import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class ProfilePresenterImpl extends BasePresenter<ProfileContract.View2> implements ProfileContract.Presenter {
    Function<ApiResult, SingleSource<ApiResponse>> userMapper;
    Function<ApiResponse, SingleSource<User>> profileMapper;

    public ProfilePresenterImpl(ProfileContract.View2 mvpView) {
        super(mvpView);
    }

    public void loadSelf() {
        // Loads the signed-in account by passing only its uid.
        loadProfile(AccountManager2.getCurrentUid(), null);
    }

    @Override
    public void loadProfile(final String uid, final String nick) {
        // With neither uid nor nick there is nothing to look up, so failure is reported at once
        // and no request is made.
        if (DataUtils.allEmpty(uid, nick)) {
            getView().showLoadFailed();
            return;
        }
        AccountManager.getTokenObservable()
                .flatMap(new Function<String, SingleSource<ApiResponse>>() {
                    @Override
                    public SingleSource<ApiResponse> apply(String token) throws Exception {
                        return ApiClient.getMainApi().getProfile(buildUidParams(uid, nick))
                                .flatMap(getUserMapper());
                    }
                })
                .onErrorResumeNext(buildErrorHandler(uid, nick))
                .flatMap(getProfileMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<User>() {
                    @Override
                    public void onSuccess(ProfileContract.View2 view, User user) {
                        view.showProfile(user);
                    }

                    @Override
                    public void onFailure(ProfileContract.View2 view, Throwable e) {
                        view.showLoadFailed();
                    }
                });
    }

    /**
     * Network errors are rethrown wrapped, skip the fallback and reach onFailure. Any other error
     * switches to the open API request, and an error from that fallback also ends in onFailure.
     */
    private Function<Throwable, SingleSource<ApiResponse>> buildErrorHandler(final String uid, final String nick) {
        return new Function<Throwable, SingleSource<ApiResponse>>() {
            @Override
            public SingleSource<ApiResponse> apply(Throwable e) throws Exception {
                if (NetworkErrors.isNetworkError(e)) {
                    throw new Exception(e);
                }
                return ApiClient.getOpenApi().getUser(buildTokenParams(uid, nick));
            }
        };
    }

    /**
     * Signing runs on the param map before uid or nick is added. uid wins when both are set, and
     * nick is sent only when uid is empty.
     */
    private Map<String, String> buildUidParams(String uid, String nick) {
        UrlBuilder builder = new UrlBuilder();
        ApiSigner.signUserRequest(builder.getParams());
        if (!DataUtils.isEmpty(uid)) {
            builder.addParam("uid", uid);
        } else if (!DataUtils.isEmpty(nick)) {
            builder.addParam("nick", nick);
        }
        return builder.getParams();
    }

    /**
     * Makes the same uid-over-name choice as buildUidParams, but the open API takes the name as
     * "screen_name" and carries the stored access token instead of a signature.
     */
    private Map<String, String> buildTokenParams(String uid, String nick) {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("access_token", AccountManager2.getAccessToken());
        if (!DataUtils.isEmpty(uid)) {
            builder.addParam("uid", uid);
        } else if (!DataUtils.isEmpty(nick)) {
            builder.addParam("screen_name", nick);
        }
        return builder.getParams();
    }

    private Function<ApiResponse, SingleSource<User>> getProfileMapper() {
        if (profileMapper == null) {
            profileMapper = new Function<ApiResponse, SingleSource<User>>() {
                @Override
                public SingleSource<User> apply(ApiResponse result) throws Exception {
                    // Matching is by the response id as a string, so loading the signed-in
                    // account's profile refreshes its cached copy as a side effect.
                    if (AccountManager2.isCurrentUser(String.valueOf(result.getId()))) {
                        AccountManager2.updateCurrentUser(result);
                    }
                    return Single.just(User.fromUserJson(result));
                }
            };
        }
        return profileMapper;
    }

    private Function<ApiResult, SingleSource<ApiResponse>> getUserMapper() {
        if (userMapper == null) {
            userMapper = new Function<ApiResult, SingleSource<ApiResponse>>() {
                @Override
                public SingleSource<ApiResponse> apply(ApiResult result) throws Exception {
                    // Unwraps the main API envelope to its data payload.
                    return Single.just(result.getData());
                }
            };
        }
        return userMapper;
    }
}
