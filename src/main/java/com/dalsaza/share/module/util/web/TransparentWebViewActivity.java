/*
 * Web page screen drawn over the previous screen, with no toolbar, no progress bar and no
 * swipe-back, a transparent web view and fade transitions. Links it is asked to load open in a
 * regular WebViewActivity instead of in place.
 */
package com.dalsaza.share.module.util.web;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.AccountManager2;

public class TransparentWebViewActivity extends WebViewActivity {

    @Override
    protected void overrideExitTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Set after super.handleIntent so it overrides whatever the parent derived from the
        // intent.
        super.handleIntent(intent);
        enableToolbar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing both the colour and the background drawable's alpha keeps the view see-through.
        // progressBar is dropped after the parent has created it.
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
            progressBar = null;
        }
    }

    @Override
    public boolean isBusEnabled() {
        return false;
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    protected boolean showProgressBar() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isTransparent() {
        return true;
    }

    @Override
    protected void openUrl(String url) {
        Intent intent = WebViewActivity.createIntent(this, AccountManager2.getCurrentUser(), url, true);
        startActivity(intent);
    }


    @Override
    public boolean overrideUrlLoading(String url) {
        if (!super.overrideUrlLoading(url)) {
            openUrl(url);
        }
        return true;
    }
}
