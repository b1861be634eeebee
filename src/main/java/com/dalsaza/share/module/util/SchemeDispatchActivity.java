/*
 * Handles a deep-link intent by choosing a screen from the host of its data URI, starting that
 * screen if the host is known, and then closing itself. Only the "customweibosource" host is
 * mapped, and it opens CustomWeiboSourceFragment for the current user.
 */
package com.dalsaza.share.module.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.AccountManager2;
import unnamed.BaseActivity;
import unnamed.CustomWeiboSourceFragment;

public class SchemeDispatchActivity extends BaseActivity {

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    private Uri uri;

    /**
     * onCreate reads uri after super.onCreate returns, so this must have run by then.
     */
    @Override
    protected void handleIntent(Intent intent) {
        uri = intent.getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host check matters because a switch on a null String throws NullPointerException.
        if (uri != null && uri.getHost() != null) {
            Intent intent = null;

            switch (uri.getHost()) {
                case "customweibosource": {
                    intent = FragmentActivity.createIntent(this,
                            CustomWeiboSourceFragment.class, CustomWeiboSourceFragment.createArguments(AccountManager2
                                    .getCurrentUser()));
                    break;
                }
                default:
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
        // Runs on every path, known host or not, so this screen never stays open.
        finish();
    }
}
