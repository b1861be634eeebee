/*
 * Hosts a WebView for one page. handleIntent reads the link, the toolbar flag and the account from
 * the intent. onCreate then sets up the view, syncs that account's cookies and loads the link.
 * Navigation goes through overrideUrlLoading, which keeps http and https inside the view and sends
 * every other scheme out as an ACTION_VIEW intent. Back walks the page history before leaving, and
 * protected hooks (showProgressBar, isTransparent, overrideExitTransition, openUrl) let subclasses
 * change the look and the exit.
 */
package com.dalsaza.share.module.util.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalsaza.share.R;

import unnamed.ActivityLauncher2;
import unnamed.BaseActivity;
import unnamed.ClipboardUtils;
import unnamed.CookieSync;
import unnamed.ToastUtil;
import unnamed.User2;

/**
 * The app's web view: loads the link it is given (extra "url" or the intent's data), follows
 * http links itself and hands other schemes to the app that handles them.
 */
public class WebViewActivity extends BaseActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    protected boolean enableToolbar;
    private String url;
    private User2 user;

    /**
     * user: the account whose cookies the page loads with (none given: the cookies stay as they are).
     */
    public static Intent createIntent(Context context, User2 user, String url, boolean enableToolbar) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("url", url);
        intent.putExtra("enableToolbar", enableToolbar);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        url = intent.getStringExtra("url");
        // The url extra wins; the data is only a fallback, as for a VIEW intent that comes from
        // outside.
        if (url == null && intent.getData() != null) {
            url = intent.getData().toString();
        }
        // A missing extra means true, so an intent not built by createIntent still shows the
        // toolbar.
        enableToolbar = intent.getBooleanExtra("enableToolbar", true);
        user = (User2) intent.getSerializableExtra("user");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparent()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (!showProgressBar()) {
            progressBar.setVisibility(View.GONE);
        }
        // JavaScript and DOM storage are on so script-driven pages and their local storage work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Read at each call: a subclass may drop the bar after onCreate.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setToolBarTitle(title);
            }
        });
        // Cookies are synced before loadUrl so the very first request already carries the
        // account's session.
        if (user != null) {
            CookieSync.syncCookies(user);
        }
        // With neither an extra nor data, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_web_view;
    }

    @Override
    protected boolean hasToolbarLayout() {
        return enableToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            webView.reload();
        } else if (item.getItemId() == R.id.action_copy_link) {
            // getUrl is the page shown now, which after in-page navigation may differ from the
            // link first loaded.
            ClipboardUtils.copyToClipboard(webView.getUrl());
            ToastUtil.showToast(R.string.link_copied);
        } else if (item.getItemId() == R.id.action_open_in_browser) {
            openUrl(webView.getUrl());
        }
        // Every branch still falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void performBackPress() {
        // Each back press steps one page back in the view's history; the activity closes only when
        // no history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.performBackPress();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // It runs right after finish, the point where a pending transition for the closing
        // activity takes effect.
        overrideExitTransition();
    }

    protected void overrideExitTransition() {
    }

    protected boolean showProgressBar() {
        return true;
    }

    protected boolean isTransparent() {
        return false;
    }

    /**
     * Opens a link outside this view: in a custom tab or another app, as the settings say.
     */
    protected void openUrl(String url) {
        ActivityLauncher2.openUrl(this, url);
    }

    /**
     * True when the link was handled here; false lets the web view load it (http and https).
     */
    public boolean overrideUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        ActivityLauncher2.startActivityWithErrorToast(this, new Intent(Intent.ACTION_VIEW, uri));
        // True keeps the view from loading the link itself, whatever the launch attempt did.
        return true;
    }
}
