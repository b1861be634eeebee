/*
 * Lets the user drag its first child vertically, and past a threshold slides that child off-screen
 * and finishes the attached Activity. onInterceptTouchEvent passes only vertical moves beyond the
 * touch slop, in a direction allowed by dragEdge, on to a ViewDragHelper. onTouchEvent then feeds
 * the helper. The helper's callback moves the child and reports progress to listeners. On release
 * it settles the child either back to the origin recorded in onLayout or off past the top or
 * bottom edge. computeScroll drives that settle frame by frame.
 */
package com.dalsaza.share.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import android.support.v4.widget.ViewDragHelper;

public class DragBackLayout extends FrameLayout {

    private View targetView;
    /**
     * Fraction of the child's height the release offset must reach to count as a dismissal; 0.2 on
     * a 1000 px child means 200 px.
     */
    private float scrollThreshold = 0.2F;
    private float downX;
    private float downY;
    private float dragProgress;
    /**
     * Written only when no listener consumes a release; holds EDGE_TOP or EDGE_BOTTOM.
     */
    private int releaseEdge;
    private ViewDragHelper dragHelper;
    private boolean dragging = false;
    private Point contentOrigin = new Point();
    private Activity activity;
    /**
     * Bit mask of ViewDragHelper edge flags that starts at 0. Until setDragEdge adds EDGE_TOP or
     * EDGE_BOTTOM, onInterceptTouchEvent refuses both downward and upward drags.
     */
    private int dragEdge;
    private List<DragListener> listeners;
    private View contentView;
    private int touchSlop;
    /**
     * Size from the last onSizeChanged, used as the helper's drag ranges.
     */
    private int width, height;

    public DragBackLayout(Context context) {
        this(context, null);
    }

    public DragBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DragBackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViewDragHelper();
    }

    private void initViewDragHelper() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Without an Activity set, reaching full drag progress finishes nothing.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDragEdge(int edge) {
        this.dragEdge = edge;
    }

    public void setScrollThreshold(float threshold) {
        this.scrollThreshold = threshold;
    }

    public View getContentView() {
        ensureContentView();
        return contentView;
    }

    public void cancelDrag() {
        dragHelper.cancel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureContentView();
    }

    /**
     * Caches the first child on first use; all drag logic acts on this one view.
     */
    private void ensureContentView() {
        if (contentView == null) {
            contentView = getChildAt(0);
        }
    }

    /**
     * Intercept touch event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        boolean intercepted = false;
        switch (event.getActionMasked()) {
            // Records the down point, then falls through to the helper below, which needs the DOWN
            // event to start tracking.
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float dx = x - downX;
                float dy = y - downY;
                float adx = Math.abs(dx);
                float ady = Math.abs(dy);
                // Moves still inside the touch slop on both axes are never intercepted.
                if (adx > touchSlop | ady > touchSlop) {
                    // state 1: a view is currently being dragged
                    if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                        dragging = false;
                        return intercepted;
                    }
                    // edge flags: 4 = top, 8 = bottom
                    if ((dy > 0 && (dragEdge & ViewDragHelper.EDGE_TOP) == 0) ||
                            (dy < 0 && (dragEdge & ViewDragHelper.EDGE_BOTTOM) == 0)) {
                        return intercepted;
                    }
                    // Moves that are mostly horizontal are left to the children.
                    if (adx > ady) return intercepted;
                    dragging = true;
                } else {
                    dragging = false;
                    return intercepted;
                }
                break;
            }
        }
        // Reached by DOWN, by accepted MOVEs and by other actions such as UP or CANCEL; the helper
        // makes the final decision.
        if (isEnabled()) {
            intercepted = false;
            try {
                intercepted = dragHelper.shouldInterceptTouchEvent(event);
            } catch (Exception e) {
                // ignored, the event is simply not intercepted
            }
        } else {
            dragHelper.cancel();
            intercepted = false;
        }
        AppLog.logDebug("Intercept result : " + intercepted);
        return intercepted || super.onInterceptTouchEvent(event);
    }

    public boolean isDragging() {
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // targetView gets each event before the helper does. Returning true keeps the rest of the
        // gesture coming here whenever the layout is enabled.
        try {
            if (targetView != null) {
                targetView.onTouchEvent(event);
            }
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child's position after each layout becomes the point it settles back to and the base
        // for release offsets.
        ensureContentView();
        contentOrigin.x = contentView.getLeft();
        contentOrigin.y = contentView.getTop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override public void computeScroll() {
        // Advances a settle started by settleCapturedViewAt; invalidate requests another frame
        // until the helper reports it is done.
        if (dragHelper.continueSettling(true)) invalidate();
    }

    public void addDragListener(DragListener listener) {
        if (listeners == null) {
            // Created on the first add; the same listener can be added more than once.
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public interface DragListener {
        public boolean consumeRelease();
        public void onDragProgress(float progress);
    }

    class DragCallback extends ViewDragHelper.Callback {
        @Override
        public int getViewHorizontalDragRange(View child) {
            // A zero range makes the helper treat that axis as not draggable, so disabling the
            // layout stops captures on both axes.
            return !isEnabled() ? 0 : width;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return !isEnabled() ? 0 : height;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            ensureContentView();
            // Only the first child can be captured.
            return child == contentView&& isEnabled();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Positions are not clamped, so the child follows the finger on both axes.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int targetHeight = releasedChild.getHeight();
            final boolean willFinish;
            final int originLeft = contentOrigin.x;
            final int originTop = contentOrigin.y;
            final int offsetLeft = releasedChild.getLeft();
            final int offsetTop = releasedChild.getTop();
            final int overLeftScroll = Math.abs(offsetLeft - originLeft);
            final int overTopScroll = Math.abs(offsetTop - originTop);
            // 8 = bottom edge, 4 = top edge
            final int releaseEdge = (offsetTop - originTop) > 0 ? ViewDragHelper.EDGE_BOTTOM : ViewDragHelper.EDGE_TOP;
            // Dismissal depends on distance only, not velocity, and an offset on either axis can
            // trigger it. Example: height 1000, threshold 0.2, child moved 250 down gives 250 >=
            // 200 and releaseEdge EDGE_BOTTOM.
            final int overScroll = (int) (targetHeight * scrollThreshold);
            AppLog.logDebug("overScroll " + overScroll);
            willFinish = overLeftScroll >= overScroll || overTopScroll >= overScroll;
            if (!willFinish) AppLog.logDebug("offset small than overScroll");
            if (willFinish) {
                boolean consumed = false;
                if (listeners != null && !listeners.isEmpty()) {
                    // Every listener is asked, but consumed keeps only the last listener's answer;
                    // when it is true no settle is started.
                    for (DragListener listener : listeners) {
                        consumed = listener.consumeRelease();
                    }
                }
                if (!consumed) {
                    DragBackLayout.this.releaseEdge = releaseEdge;
                    // The target lies 10 px beyond the child's own height. The settle therefore
                    // ends fully off-screen and passes progress 1 on the way, which finishes the
                    // Activity in onViewPositionChanged.
                    int finalTop = contentOrigin.y;
                    switch (DragBackLayout.this.releaseEdge) {
                        case ViewDragHelper.EDGE_TOP:
                            finalTop = -(targetHeight + 10);
                            break;
                        case ViewDragHelper.EDGE_BOTTOM:
                            finalTop = targetHeight + 10;
                            break;
                    }
                    // Horizontal position returns to the origin even when a horizontal offset
                    // triggered the dismissal.
                    dragHelper.settleCapturedViewAt(originLeft, finalTop);
                    invalidate();
                }
            } else {
                // Below the threshold the child animates back to where the last layout placed it.
                dragHelper.settleCapturedViewAt(originLeft, originTop);
                invalidate();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Progress is the absolute raw top over the child's height, not an offset from
            // contentOrigin; top -300 on a 1200 px child gives 0.25.
            dragProgress = Math.abs(top * 1f / changedView.getHeight());
            if (listeners != null && !listeners.isEmpty()) {
                for (DragListener listener : listeners) {
                    listener.onDragProgress(dragProgress);
                }
            }
            // isFinishing stops repeated finish calls as later settle frames also reach progress 1
            // or more. The zero animations suppress a window transition after the content has
            // already moved away.
            if (dragProgress >= 1f && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
