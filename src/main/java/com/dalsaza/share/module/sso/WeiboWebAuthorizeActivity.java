package com.dalsaza.share.module.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.AppInfo;
import unnamed.CookieSync;
import unnamed.JsonUtil;

/**
 * Stands in for the Weibo web sign-in. It loads the OAuth
 * authorize page of the configured API host (ApiClient's host, so the stub server under test),
 * whose answer redirects to the redirect URI with the token in its fragment, and hands the token
 * fields back as the result, with the extras ThirdPartyLoginActivity reads (appKey, and
 * BaseLoginCallback's uid, access_token, expires_in, refresh_token). The page's cookies stay in the
 * web views' cookie store under the passport's host, as the web sign-in leaves them, and go back as
 * "cookie" in the account's cookie JSON (CookieData). No redirect cancels.
 */
public class WeiboWebAuthorizeActivity extends Activity {
    static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";
    static final String WEB_LOGIN_URL = "https://passport.weibo.cn/";

    private Disposable request;

    public static Intent createIntent(Context context, String appKey, String uid) {
        Intent intent = new Intent(context, WeiboWebAuthorizeActivity.class);
        intent.putExtra("appKey", appKey);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        Uri.Builder url = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", AppInfo.APP_KEY)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", REDIRECT_URI);
        if (getIntent().getStringExtra("uid") != null) {
            url.appendQueryParameter("uid", getIntent().getStringExtra("uid"));
        }
        final String authorize = url.build().toString();
        request = Single.fromCallable(() -> answerOf(authorize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finishWith, e -> finishWith(Headers.of()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.dispose();
    }

    /** The headers of the authorize page's answer: its redirect and its cookies. */
    private static Headers answerOf(String authorize) throws Exception {
        OkHttpClient client = ApiClient.getHttpClient().newBuilder().followRedirects(false).build();
        try (Response response = client.newCall(new Request.Builder().url(authorize).build()).execute()) {
            return response.headers();
        }
    }

    private void finishWith(Headers page) {
        String location = page.get("Location") == null ? "" : page.get("Location");
        if (!location.startsWith(REDIRECT_URI) || Uri.parse(location).getFragment() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Uri fields = Uri.parse("?" + Uri.parse(location).getFragment());
            Bundle result = new Bundle();
            result.putString("appKey", getIntent().getStringExtra("appKey"));
            for (String key : fields.getQueryParameterNames()) {
                result.putString(key, fields.getQueryParameter(key));
            }
            Map<String, String> cookies = Collections.singletonMap(WEB_LOGIN_URL, TextUtils.join("\n", page.values("Set-Cookie")));
            CookieSync.syncCookies(cookies);
            result.putString("cookie", JsonUtil.toJson(Collections.singletonMap("cookie", cookies)));
            setResult(RESULT_OK, new Intent().putExtras(result));
        }
        finish();
    }
}
