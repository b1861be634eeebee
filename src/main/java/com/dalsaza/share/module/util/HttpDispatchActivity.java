/*
 * Routes an http or https link that arrives as intent data. It asks the package manager for an
 * activity in this same package that answers ACTION_VIEW for the link, and starts that activity by
 * name. Otherwise it hands the link to dispatch, which opens WebViewActivity for the current
 * account. Callers use start to set the link, and onCreate always finishes, whether or not a link
 * was present.
 */
package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaza.share.module.util.web.WebViewActivity;

import unnamed.AccountManager2;
import unnamed.BaseActivity;

/**
 * Opens an http link: in the app's own screen that claims it (an activity of this app whose
 * manifest filter matches the link), else in the app's web view. It shows nothing and finishes.
 */
public class HttpDispatchActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, HttpDispatchActivity.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // setPackage limits resolution to this app, so another app's browser is never chosen;
            // a null info means no screen of this app claims the link.
            Intent own = new Intent(Intent.ACTION_VIEW, uri).setPackage(getPackageName());
            ResolveInfo info = getPackageManager().resolveActivity(own, 0);
            if (info != null && getPackageName().equals(info.activityInfo.packageName)) {
                // Setting the class name makes the intent explicit, so when several of this app's
                // activities match, the resolved one starts without a chooser.
                startActivity(own.setClassName(this, info.activityInfo.name));
            } else {
                // The platform web view stands for X5 here, and no permission is asked first.
                dispatch(uri.toString(), false, false);
            }
        }
        if (isTransparentDispatch()) {
            finishWithoutAnimation();
        } else {
            finish();
        }
    }

    /**
     * Subclasses return true to leave through finishWithoutAnimation instead of finish.
     */
    protected boolean isTransparentDispatch() {
        return false;
    }

    protected void dispatch(String url, boolean shouldRequestPermission, boolean shouldUseX5) {
        // The current account goes along so the web view can sync its cookies before loading; with
        // nobody signed in it is null and the cookies stay as they are.
        startActivity(WebViewActivity.createIntent(this, AccountManager2.getCurrentUser(), url, true));
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
