package unnamed;

import java.util.Map;

public class ProfilePresenterImpl extends RxPresenter<ProfileContract.View2> implements ProfileContract.Presenter {
    /**
     * Created lazily on first use and reused by every later load on this presenter.
     */
    cfv<ApiResult, cfb<ApiResponse>> userMapper;
    cfv<ApiResponse, cfb<User>> profileMapper;

    public ProfilePresenterImpl(ProfileContract.View2 mvpView) {
        super(mvpView);
    }

    public void loadSelf() {
        // A null name makes the lookup go by the current uid only.
        loadProfile(AccountManager2.getCurrentUid(), null);
    }

    @Override
    public void loadProfile(final String uid, final String nick) {
        // Fails at once, without any request, when both keys are empty.
        if (DataUtils.allEmpty(uid, nick)) {
            getView().showLoadFailed();
            return;
        }
        // The token only gates the request. Its value is not used in the main-API parameters.
        AccountManager.getTokenObservable()
                .a(new cfv<String, cfb<ApiResponse>>() {
                    @Override
                    public cfb<ApiResponse> a(String token) throws Exception {
                        return ApiClient.getMainApi().getUserInfo(buildUidParams(uid, nick))
                                .a(getUserMapper());
                    }
                })
                .c(buildErrorHandler(uid, nick))
                .a(getProfileMapper())
                .b(RxSchedulers.background())
                .a(RxSchedulers.mainThread())
                .a(new ResultCallback<User>() {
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

    private cfv<Throwable, cfb<ApiResponse>> buildErrorHandler(final String uid, final String nick) {
        return new cfv<Throwable, cfb<ApiResponse>>() {
            @Override
            public cfb<ApiResponse> a(Throwable e) throws Exception {
                // Network errors are rethrown wrapped, so no fallback is tried. The view then gets
                // showLoadFailed().
                if (NetworkErrors.isNetworkError(e)) {
                    throw new Exception(e);
                }
                // The fallback looks the user up by access token instead of signed parameters.
                return ApiClient.getOpenApi().showUser(buildTokenParams(uid, nick));
            }
        };
    }

    private Map<String, String> buildUidParams(String uid, String nick) {
        UrlBuilder builder = new UrlBuilder();
        ApiSigner.signUserRequest(builder.getParams());
        // uid takes priority over nick. The main API names the nick parameter "nick", while the
        // open API uses "screen_name".
        if (!DataUtils.isEmpty(uid)) {
            builder.addParam("uid", uid);
        } else if (!DataUtils.isEmpty(nick)) {
            builder.addParam("nick", nick);
        }
        return builder.getParams();
    }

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

    private cfv<ApiResponse, cfb<User>> getProfileMapper() {
        if (profileMapper == null) {
            profileMapper = new cfv<ApiResponse, cfb<User>>() {
                @Override
                public cfb<User> a(ApiResponse result) throws Exception {
                    // Loading the signed-in user's own profile also refreshes the stored current
                    // user, as a side effect.
                    if (AccountManager2.isCurrentUser(result.getId())) {
                        AccountManager2.updateCurrentUser(result);
                    }
                    return cex.a(User.fromUserJson(result));
                }
            };
        }
        return profileMapper;
    }

    private cfv<ApiResult, cfb<ApiResponse>> getUserMapper() {
        if (userMapper == null) {
            userMapper = new cfv<ApiResult, cfb<ApiResponse>>() {
                @Override
                public cfb<ApiResponse> a(ApiResult result) throws Exception {
                    // Unwraps the data payload from the envelope.
                    return cex.a(result.getData());
                }
            };
        }
        return userMapper;
    }
}
