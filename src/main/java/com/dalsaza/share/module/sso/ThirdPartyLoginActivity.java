/*
 * Runs a login through a web authorization screen, then finishes setting up the account. onCreate
 * starts the authorization activity with the requested login type and uid, and its result bundle
 * goes to AccountLoginCallback. For the SHARE type, the callback saves the account and loads the
 * profile through the presenter; for other types, it updates the stored user and calls
 * loginWithToken directly. showProfile also leads to loginWithToken when a stored token exists,
 * and loginWithToken fetches groups with the token, saves them and finishes through
 * onLoginSuccess.
 */
package com.dalsaza.share.module.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.AccountManager2;
import unnamed.ApiClient;
import unnamed.AppInfo;
import unnamed.BaseActivity;
import unnamed.BaseLoginCallback;
import unnamed.DataUtils;
import unnamed.GroupList;
import unnamed.GroupListResponse;
import unnamed.LoadingDialog;
import unnamed.NetworkErrors;
import unnamed.ProfileContract;
import unnamed.ProfilePresenterImpl;
import unnamed.RxSchedulers;
import unnamed.ToastUtil;
import unnamed.UrlBuilder;
import unnamed.User;
import unnamed.User2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class ThirdPartyLoginActivity extends BaseActivity implements ProfileContract.View2{

    /**
     * Uid of the token just received, set in onLoginInfo and compared in onLoginSuccess against
     * the current account.
     */
    private String uid;
    private LoadingDialog progressDialog;
    private AccountLoginCallback accountListener;

    private ProfileContract.Presenter loginPresenter;

    /**
     * Holds the latest group request, so only one is live and onDestroy can dispose it.
     */
    private Disposable subscription;

    public static Intent createShareLoginIntent(Context context, boolean hasLastUser) {
        // With hasLastUser the current account's uid is passed on; otherwise uid is null.
        return createShareIntent(context, hasLastUser ? AccountManager2.getCurrentUid() : null);
    }

    public static Intent createShareIntent(Context context, String uid) {
        return createLoginIntent(context, AppInfo.LoginTypeValue.SHARE.name(), uid);
    }

    public static Intent createWeiboLoginIntent(Context context, boolean hasLastUser) {
        return createWeiboIntent(context, hasLastUser ? AccountManager2.getCurrentUid() : null);
    }

    public static Intent createWeiboIntent(Context context, String uid) {
        return createLoginIntent(context, AppInfo.LoginTypeValue.WEICO.name(), uid);
    }

    /**
     * onCreate forwards appKey and uid unchanged to the authorization screen.
     */
    public static Intent createLoginIntent(Context context, String loginKey, String uid) {
        Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
        intent.putExtra("appKey", loginKey);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    public boolean isBusEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRunFinishHook() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new ProfilePresenterImpl(this);
        initHelpers();
        
        // Helpers are set up first, because the result handler uses accountListener and
        // progressDialog. Request code 3 is the one onActivityResult waits for.
        startActivityForResult(WeiboWebAuthorizeActivity.createIntent(
                ThirdPartyLoginActivity.this,
                getIntent().getStringExtra("appKey"),
                getIntent().getStringExtra("uid")), 3);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription != null) {
            subscription.dispose();
        }
    }


    private void initHelpers() {
        progressDialog = new LoadingDialog(this, getString(R.string.logining));
        accountListener = new AccountLoginCallback();
    }

    /**
     * 显示登录失败
     */
    private void showFailureToast() {
        ToastUtil.showToast(R.string.token_invalid);

    }

    public void onLoginSuccess() {
        progressDialog.dismiss();
        ToastUtil.showToast(R.string.login_success);

        // A second login is started only when the new uid is the current account and
        // needsWeicoLogin reports true; the result is still OK.
        if (uid != null && AccountManager2.isCurrentUser(uid)) {
            if (AccountManager2.needsWeicoLogin()) {
                showFailureToast();
                startActivity(createWeiboLoginIntent(this, true));
            }
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showProfile(User user) {
        progressDialog.dismiss();
        // Looks up the stored account for this profile. With no token, the other login type is
        // started; with a token, loginWithToken takes over finishing; with no stored account, the
        // screen finishes at once.
        User2 user2 = AccountManager2.getUser(user.getUid());
        if (user2 != null && DataUtils.isEmpty(user2.getToken())) {
            showFailureToast();
            startActivity(createWeiboLoginIntent(this, true));
        } else if (user2 != null) {
            loginWithToken(user2.getToken(), user2.getUid());
            return;
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showLoadFailed() {
        progressDialog.dismiss();
        finish();
    }

    /**
     * errorKind is not used: any failure shows the cancel toast and still returns RESULT_OK.
     */
    public void onLoginError(int errorKind) {
        ToastUtil.showToast(R.string.share_cancel);
        setResult(RESULT_OK);
        finish();
    }

    public void loginWithToken(String token, final String uid) {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("access_token", token);

        ApiClient.getService().getGroups(builder.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupListResponse>() {
                    @Override
                    public void onSuccess(GroupListResponse response) {
                        onResponse(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // A request still in flight is disposed, so its result can't also finish
                        // the screen.
                        if(subscription != null) {
                            subscription.dispose();
                        }
                        subscription = d;
                    }

                    public void onResponse(GroupListResponse response) {
                        // The groups are saved under the uid passed in, and then the login
                        // completes.
                        AccountManager2.saveGroupList(GroupList.fromGroupList(response, AccountManager2.getCurrentUid()), uid, true);
                        onLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoginError(NetworkErrors.classifyError(e));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            // A cancelled authorization or missing data closes the screen without setting a
            // result.
            if (resultCode != RESULT_OK || data == null) {
                finish();
                return;
            }


            accountListener.onLoginInfo(data.getExtras());
        }
    }

    class AccountLoginCallback extends BaseLoginCallback {

        @Override
        public void onLoginInfo(Bundle bundle) {
            super.onLoginInfo(bundle);
            // A bundle without appKey defaults to SHARE; a name that isn't a LoginTypeValue makes
            // valueOf throw IllegalArgumentException.
            AppInfo.LoginTypeValue loginType = AppInfo.LoginTypeValue.valueOf(bundle.getString("appKey", AppInfo.LoginTypeValue.SHARE.name()));
            // A null or invalid accessToken ends the login with no message.
            if (accessToken == null || !accessToken.isSessionValid()) {
                finish();
                return;
            }

            String account = bundle.getString("account");
            String password = bundle.getString("password");

            // Stored before either branch, so onLoginSuccess can compare it.
            uid = accessToken.getUid();
            //内部分享登录
            if (loginType == AppInfo.LoginTypeValue.SHARE) {
                // Dismissed later by showProfile, showLoadFailed or onLoginSuccess.
                progressDialog.show();
                AccountManager2.saveAccount(accessToken, account, password, bundle.getString("cookie"));
                loginPresenter.loadProfile(accessToken.getUid(), null);
            } else {
                if(accessToken.getUid() != null) {
                    User2 user = AccountManager2.getUser(accessToken.getUid());
                    if (user != null) {
                        // The account and password go into the school and company fields of the
                        // stored user. Description, avatar URL and secret are cleared before
                        // saving.
                        user.setSchool(account);
                        user.setCompany(password);
                        user.setToken(accessToken.getAccessToken());

                        user.setDescription(null);
                        user.setAvatarUrl(null);
                        user.setSecret(null);
                        AccountManager2.saveUser(user);
                    }
                    // loginWithToken runs even when no stored user exists for this uid.
                    loginWithToken(accessToken.getAccessToken(), accessToken.getUid());
                }
            }
        }

    }
}
