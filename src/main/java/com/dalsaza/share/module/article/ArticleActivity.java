/*
 * Shows a single article whose object id comes either from intent extras or, when the extras have
 * none, from the link that opened the activity. handleIntent resolves objectId and the optional
 * statusId, and createContentFragment passes both to the article fragment. onCreate checks
 * objectId only after super.onCreate returns, so the id must be resolved by then. If no id can be
 * found, the activity finishes.
 */
package com.dalsaza.share.module.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.AppLog;
import unnamed.ArticleFragments;
import unnamed.BaseFragment;
import unnamed.SingleFragmentActivity;
import unnamed.ThemeManager;

public class ArticleActivity extends SingleFragmentActivity{

    private String objectId;
    private String statusId;

    public static Intent createIntent(Context context, String objectId) {
        return createIntentWithStatus(context, objectId, null);
    }

    /**
     * statusId is put only when it is non-null, so handleIntent reads null for it when it was
     * never given.
     */
    public static Intent createIntentWithStatus(Context context, String objectId, String statusId) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("objectId", objectId);
        if(statusId != null) {
            intent.putExtra("statusId", statusId);
        }
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        objectId = intent.getStringExtra("objectId");
        statusId = intent.getStringExtra("statusId");
        if(objectId == null){
            // no id in the extras: take it from the opened link
            Uri uri = intent.getData();
            if(uri != null ){
                // With the sinaweibo scheme the id is the object_id query parameter; any other
                // scheme goes by the path.
                if("sinaweibo".equals(uri.getScheme()))
                    objectId = uri.getQueryParameter("object_id");
                else {
                    String path = uri.getPath();
                    // A path such as /p/2309404123 yields its last segment, 2309404123; other
                    // paths fall back to the id query parameter, and objectId stays null if that
                    // parameter is absent too.
                    if(path != null && path.startsWith("/p/2309404"))
                        objectId = uri.getLastPathSegment();
                    else
                        objectId = uri.getQueryParameter("id");
                }
                AppLog.logDebug("resolve StatusId : %s", objectId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null id at this point means neither the extras nor the link gave one, so the screen
        // closes without setting the background.
        if(objectId == null) {
            finish();
            return;
        }

        findViewById(android.R.id.content).setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
    }

    @Override
    public BaseFragment createContentFragment() {
        return ArticleFragments.create(objectId, statusId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
