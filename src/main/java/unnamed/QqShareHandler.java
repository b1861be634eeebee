/*
 * Shares text, images and web pages through the tauth SDK's Tencent instance, created once per
 * handler with the application context. share dispatches on the params type. Image and web page
 * shares scale any bitmap to a 150 by 150 thumbnail, save it through ShareImageUtil and pass its
 * local path. Plain text is not sent; only a toast is shown. Results come back to uiListener,
 * which only logs them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareHandler implements ShareHandler {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private Context context;
    public Tencent tencentApi;
    /**
     * Passed to every shareToQQ call; cancel, completion and error are logged and not reported any
     * further.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            AppLog.logDebug("onCancel()");
        }

        @Override
        public void onComplete(Object response) {
            AppLog.logDebug("onComplete()");
        }

        @Override
        public void onError(UiError error) {
            AppLog.logDebug("onError()");
        }
    };

    public QqShareHandler(Context context) {
        this.context = context;
        tencentApi = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
    }

    @Override
    public void share(ShareParams params) {
        // Types 1, 2 and 3 map to text, image and web page; any other type does nothing.
        switch (params.getType()) {
            case 1:
                shareText(params.getText());
                break;
            case 2:
                shareImage(params.getText(), params.getBitmap());
                break;
            case 3:
                shareWebpage(params.getTitle(), params.getText(), params.getBitmap(), params.getUrl());
                break;
        }
    }

    public void shareText(String text) {
        Toast.makeText(context, "暂不支持纯文字分享", Toast.LENGTH_SHORT).show();
    }

    public void shareImage(String description, Bitmap bitmap) {
        Bundle params = new Bundle();
        params.putString("summary", description);
        if (bitmap != null) {
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            String imageUrl = ShareImageUtil.saveBitmap(context, thumbnail);
            // If saving the thumbnail returns null, the share still goes out with the summary
            // alone.
            if (imageUrl != null) {
                params.putString("imageLocalUrl", imageUrl);
            }
        }
        doShare(params);
    }

    public void shareWebpage(String title, String description, Bitmap bitmap, String webpageUrl) {
        Bundle params = new Bundle();
        // Unlike shareImage, this bundle sets req_type and the app name shown with the share.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", webpageUrl);
        params.putString("summary", description);
        if (bitmap != null) {
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            String imageUrl = ShareImageUtil.saveBitmap(context, thumbnail);
            if (imageUrl != null) {
                params.putString("imageLocalUrl", imageUrl);
            }
        }
        params.putString("appName", ResourceUtil.getString(R.string.app_name2));
        doShare(params);
    }

    private void doShare(Bundle params) {
        // The handler's context must be an Activity because it is cast here; a handler built from
        // another Context throws ClassCastException on every share.
        tencentApi.shareToQQ((Activity) context, params, uiListener);
    }

    /**
     * Exact class-name checks, false for null.
     */
    public static boolean isJumpActivity(String className) {
        return "com.tencent.mobileqq.activity.JumpActivity".equals(className);
    }

    public static boolean isQfavJumpActivity(String className) {
        return "cooperation.qqfav.widget.QfavJumpActivity".equals(className);
    }
}
