/*
 * Shares text, images and web pages through the opensdk IWXAPI, registered with the app id on
 * construction. share first picks a target scene and stores it in a field, then builds a
 * WXMediaMessage for the params type. sendMessage reads that scene, adds a transaction id made
 * from the type and the current time, and sends the request. The static helpers compare class and
 * package names.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHandler implements ShareHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private Context context;
    private IWXAPI wxApi = null;
    private int scene;
    private boolean timelineSupported = false;

    public WxShareHandler(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        timelineSupported = wxApi.getWXAppSupportAPI() >= 0x21020001;
    }

    @Override
    public void share(ShareParams params) {
        // Targets 12 and 13 pick timeline and favourites, and every other target goes to a chat
        // session. The scene must be set before the share method runs because sendMessage reads it
        // from the field.
        switch (params.getTarget()) {
            case 12:
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 13:
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                scene = SendMessageToWX.Req.WXSceneSession;
        }
        // Types 1 to 3 are text, image and web page; other types send nothing, though the scene
        // has already changed.
        switch (params.getType()) {
            case 1:
                shareText(params.getText());
                break;
            case 2:
                shareImage(params.getBitmap());
                break;
            case 3:
                shareWebpage(params.getTitle(), params.getText(), params.getBitmap(), params.getUrl());
                break;
        }
    }

    public void shareText(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The text also serves as the message description.
        msg.description = text;
        sendMessage(msg, "text");
    }

    public void shareImage(Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;
        // Needs a non-null bitmap, since scaling it to the 150 by 150 thumbnail fails on null; the
        // full bitmap goes in the image object.
        wxMediaMessage.thumbData = ShareImageUtil.bitmapToBytes(Bitmap.createScaledBitmap(bitmap, 150, 150, true), false);
        sendMessage(wxMediaMessage, "img");
    }

    public void shareWebpage(String title, String description, Bitmap bitmap, String webpageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Without a bitmap the page is sent with no thumbnail.
        if (bitmap != null) {
            msg.thumbData = ShareImageUtil.bitmapToThumbBytes(bitmap);
        }
        sendMessage(msg, "webpage");
    }

    /**
     * Calling a share method directly, without share, sends to the scene of the last share call,
     * or to the field's default 0 if there was none. The boolean from sendReq is only logged, so a
     * refused send is not reported to the caller.
     */
    private void sendMessage(WXMediaMessage message, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = message;
        req.scene = scene;
        boolean result = wxApi.sendReq(req);
        AppLog.logDebug("share result : %s", result);
    }

    private String buildTransaction(final String type) {
        // The type prefixes the current time in millis, so "img" at 12345 gives "img12345"; a null
        // type yields the number alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static boolean isShareImgUi(String className) {
        return "com.tencent.mm.ui.tools.ShareImgUI".equals(className);
    }
    public static boolean isShareTimelineUi(String className) {
        return "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(className);
    }

    public static boolean isAddFavoriteUi(String className) {
        return "com.tencent.mm.ui.tools.AddFavoriteUI".equals(className);
    }

    public static boolean isWeChatPackage(String uri) {
        // Exact match, so null or a differently cased string gives false.
        return getWeChatPackage().equals(uri);
    }

    public static String getWeChatPackage() {
        return "com" + "." + "tencent" + "." + "mm";
    }
}
