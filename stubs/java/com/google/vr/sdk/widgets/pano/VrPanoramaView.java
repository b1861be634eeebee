/*
 * Options has no input type, so a stereo image is shown as it is; the rendering calls do nothing,
 * and no event listener hears of a load.
 */
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Google VR SDK's panorama view (com.google.vr:sdk-panowidget, not served): it
 * renders no sphere and has no info, stereo or fullscreen buttons; it shows the panorama image
 * flat, filling the view. Only the members the app calls.
 */
public class VrPanoramaView extends FrameLayout {
    private final ImageView image;

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        image.setImageBitmap(bitmap);
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        image.setImageDrawable(null);
    }

    public static class Options {
    }
}
