/*
 * Draws a circular progress indicator: a filled background disc, a one-pixel-wide ring in the
 * foreground colour, and a pie sector whose sweep is progress times 3.6 degrees, so progress 0 to
 * 100 covers 0 to 360 degrees. Colours, progress and start angle come from XML attributes in the
 * constructor, and onSizeChanged builds the sector's bounds that onDraw uses. Progress only moves
 * upward through setProgress, and hiding the view resets it to 0. The int overload of setProgress
 * checks the calling thread against the constructing thread and posts the redraw when they differ.
 */
package com.dalsaza.share.ui.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DeviceUtils;
import unnamed.R;

public class SectorProgressView extends View {
    private int bgColor;
    private int fgColor;
    private Paint ringPaint;
    private Paint bgPaint;
    private Paint fgPaint;
    private RectF rect;
    private int strokeWidth;
    private int gap;

    private float progress;
    private float startAngle;

    private InvalidateRunnable invalidateTask;
    /**
     * Id of the thread that ran the constructor; setProgress(int) compares against it to choose
     * between invalidate() and post().
     */
    private long ownerThreadId;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SectorProgressView, 0, 0);
        try {
            // bg color
            bgColor = ta.getColor(R.styleable.SectorProgressView_progressBgColor, Color.WHITE);

            // light color
            fgColor = ta.getColor(R.styleable.SectorProgressView_progressFgColor, Color.WHITE);

            // progress（0 to 100）
            progress = ta.getFloat(R.styleable.SectorProgressView_progress, 0);

            //开始角度
            startAngle = 270 + ta.getFloat(R.styleable.SectorProgressView_startAngle, 0);

            // The ring stroke is 1dp wide, and gap is the 8dp space between the ring and the
            // sector's bounds.
            strokeWidth = DeviceUtils.dp2px(1.0F);

            gap = DeviceUtils.dp2px(8.0F);

            initPaints();
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute or
            // initPaints throws.
            ta.recycle();
        }

        ownerThreadId = Thread.currentThread().getId();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        fgPaint = new Paint();
        fgPaint.setAntiAlias(true);
        fgPaint.setColor(fgColor);

        ringPaint = new Paint();
        ringPaint.setColor(fgColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        int padding = strokeWidth + gap;
        // Insets the view's content area by stroke plus gap on every side, so the sector sits
        // inside the ring. With width 100, no padding and 1dp = 1px: padding = 9, giving left 9
        // and right 91. rect stays null until the first size change, and onDraw draws into it.
        rect = new RectF(getPaddingLeft() + padding, getPaddingTop() + padding, xNew - (getPaddingLeft() + getPaddingRight()) + getPaddingLeft() - padding, yNew - (getPaddingBottom() + getPaddingTop()) + getPaddingTop() - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float xCenter = getMeasuredWidth() / 2.0F;
        float yCenter = getMeasuredHeight() / 2.0F;
        // Half the shorter side minus the stroke width: for a 100x80 view and a 1px stroke, the
        // radius is 40 - 1 = 39.
        float radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2.0F - strokeWidth;

        //中心区域
        canvas.drawCircle(xCenter, yCenter, radius, bgPaint);
        // Drawn at the same radius as the disc, outlining it in the foreground colour.
        canvas.drawCircle(xCenter, yCenter, radius, ringPaint);

        //绘制进度
        canvas.drawArc(rect, startAngle, progress * 3.6F, true, fgPaint);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
        fgPaint.setColor(fgColor);
        ringPaint.setColor(fgColor);
        invalidate();
    }

    public float getStartAngle() {
        return startAngle;
    }

    /**
     * Canvas angles start at 3 o'clock and run clockwise, so adding 270 makes 0 start at 12
     * o'clock; 90 gives 360, which is 3 o'clock. getStartAngle returns this shifted value.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = 270 + startAngle;
        invalidate();
        requestLayout();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Setting progress to 0 on hide lets the next show accept small values, since setProgress
        // ignores any value not above the current one.
        if(visibility != VISIBLE){
            progress = 0;
        }
    }

    /**
     * Values at or below the current progress return early without a redraw.
     */
    public void setProgress(float progress) {
        // 避免前大后小
        if (this.progress >= progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int progress) {
        // 避免前大后小
        if (this.progress >= progress) {
            return;
        }

        this.progress = progress;
        // Only the constructing thread calls invalidate() directly; any other thread posts the
        // redraw to the view instead.
        if (ownerThreadId == Thread.currentThread().getId()) {
            invalidate();
        } else {
            // One Runnable is created on first use and reused for every later post.
            if (invalidateTask == null) {
                invalidateTask = new InvalidateRunnable();
            }
            post(invalidateTask);
        }
    }

    class InvalidateRunnable implements Runnable {
        private InvalidateRunnable() {}

        @Override
        public void run() {
            invalidate();
        }
    }
}
