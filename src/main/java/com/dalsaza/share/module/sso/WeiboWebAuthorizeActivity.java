package com.dalsaza.share.module.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.AppInfo;

/**
 * Stands in for the Weibo web sign-in (GAPS §3: sign-in is a plain stand-in). It loads the OAuth
 * authorize page of the configured API host (ApiClient's host, so the stub server under test),
 * whose answer redirects to the redirect URI with the token in its fragment, and hands the token
 * fields back as the result, with the extras ThirdPartyLoginActivity reads (appKey, and
 * BaseLoginCallback's uid, access_token, expires_in, refresh_token). No redirect cancels.
 */
public class WeiboWebAuthorizeActivity extends Activity {
    static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";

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
        request = Single.fromCallable(() -> redirectOf(authorize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finishWith, e -> finishWith(""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.dispose();
    }

    /** The Location the authorize page redirects to, "" when it does not redirect. */
    private static String redirectOf(String authorize) throws Exception {
        OkHttpClient client = ApiClient.getHttpClient().newBuilder().followRedirects(false).build();
        try (Response response = client.newCall(new Request.Builder().url(authorize).build()).execute()) {
            String location = response.header("Location");
            return location == null ? "" : location;
        }
    }

    private void finishWith(String location) {
        if (!location.startsWith(REDIRECT_URI) || Uri.parse(location).getFragment() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Uri fields = Uri.parse("?" + Uri.parse(location).getFragment());
            Bundle result = new Bundle();
            result.putString("appKey", getIntent().getStringExtra("appKey"));
            for (String key : fields.getQueryParameterNames()) {
                result.putString(key, fields.getQueryParameter(key));
            }
            setResult(RESULT_OK, new Intent().putExtras(result));
        }
        finish();
    }
}
