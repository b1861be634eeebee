/*
 * Measures as a plain frame first. When a positive aspect ratio is set, it measures again with
 * exact sizes that fit that ratio. setResizeMode and setAspectRatio each request a new layout so
 * that the change takes effect.
 */
package com.dalsaza.share.common.media.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps the video's aspect ratio (ExoPlayer's AspectRatioFrameLayout): resize mode
 * 0 fits the video inside the frame, 1 takes the full width and the height the ratio gives.
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;
    private int resizeMode;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    public void setAspectRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With ratio 1.777, a 1080×1080 space is narrower than the ratio, so height becomes
        // (int)(1080/1.777) = 607. A 1920×800 space in mode 0 is wider, so width becomes 1422 and
        // height stays 800.
        if (resizeMode == 1 || width / (float) height < ratio) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
