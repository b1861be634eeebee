/*
 * Routes a share by the ShareParams target. Targets 11, 12, 13 and 3 go to SDK handlers. All other
 * targets fill the given intent and start it, with an error toast on failure: picture content adds
 * a file stream, any other content adds a subject and text. Every launch first increments a
 * per-target counter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Sends a share the way its target takes it: WeChat and QQ through their SDKs, other apps by the send intent. */
public class ShareHelper {

    /** There is text to copy or send. */
    public static boolean isShareable(ShareParams params) {
        return params != null && !DataUtils.isEmpty(params.getShareText());
    }

    /** Counts the shares of each target in the "share_count" preferences. */
    public static void recordShare(ShareParams params) {
        android.content.SharedPreferences prefs = AppContext.getApplication().getSharedPreferences("share_count", Context.MODE_PRIVATE);
        String key = "target_" + params.getTarget();
        // A missing counter reads as 0, so the first share to target 3 stores 1 under "target_3".
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void launch(Activity activity, ShareParams params, Intent intent) {
        recordShare(params);
        switch (params.getTarget()) {
            case 11:
            case 12:
            case 13:
                new WxShareHandler(activity).share(params);
                // Targets handled by an SDK return here, so the intent is never filled or started
                // for them.
                return;
            case 3:
                new QqShareHandler(activity).share(params);
                return;
        }
        if (params.getType() == 2) {
            // The cast holds because getType gives 2 only when the data is a String, which is the
            // picture's file path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File((String) params.getData())));
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, params.getShareText());
        }
        ActivityLauncher2.startActivityWithErrorToast(activity, intent);
    }
}
