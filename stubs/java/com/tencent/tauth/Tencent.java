/*
 * onComplete fires with null as soon as QQ opens, before any share; onCancel never fires, and
 * createInstance ignores its context.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stands in for the QQ open SDK's Tencent (not served by a registry): shareToQQ hands the share's
 * fields to the QQ app as an mqqapi://share/to_fri link, as the SDK does, and answers onError when
 * no QQ app takes it.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Uri.Builder uri = new Uri.Builder().scheme("mqqapi").authority("share").path("to_fri")
                .appendQueryParameter("share_id", appId);
        for (String key : params.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage("com.tencent.mobileqq");
        try {
            activity.startActivity(intent);
            listener.onComplete(null);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }
}
