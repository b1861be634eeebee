/*
 * Starts a plain-text send. With a shareText, a new ShareParams holds that text and the original
 * URL; the image URL is copied across either way, and ShareHelper routes the share.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a page to an app that takes text: the share text when given, else the params' text and
 * link.
 */
public class ShareActivity {

    public static void startShare(Activity activity, ShareParams params, String shareText) {
        // A null shareText reuses the given params object itself.
        ShareParams shared = shareText == null ? params : new ShareParams(shareText, params.getUrl());
        shared.imageUrl = params.imageUrl;
        ShareHelper.launch(activity, shared, new Intent(Intent.ACTION_SEND).setType("text/plain"));
    }
}
