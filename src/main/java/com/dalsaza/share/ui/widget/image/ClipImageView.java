/*
 * Clips an image view's drawing to a rectangle inset by four edge amounts. Each setter stores one
 * inset and invalidates, so an animation that changes them frame by frame redraws every time.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that hides the given number of pixels at each edge; the transition animates them.
 */
public class ClipImageView extends AppCompatImageView {
    private float clipLeft;
    private float clipTop;
    private float clipRight;
    private float clipBottom;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipLeft(float clipLeft) {
        this.clipLeft = clipLeft;
        invalidate();
    }

    public void setClipTop(float clipTop) {
        this.clipTop = clipTop;
        invalidate();
    }

    public void setClipRight(float clipRight) {
        this.clipRight = clipRight;
        invalidate();
    }

    public void setClipBottom(float clipBottom) {
        this.clipBottom = clipBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Example: width 100 with clipLeft 10 and clipRight 20 shows x from 10 to 80; insets that
        // cross leave nothing drawn.
        canvas.clipRect(clipLeft, clipTop, getWidth() - clipRight, getHeight() - clipBottom);
        super.onDraw(canvas);
        // restore drops the clip, so anything drawn after onDraw, such as scrollbars, is not cut.
        canvas.restore();
    }
}
