/*
 * Stand-in for the swipe-back library's SwipeBackLayout (me.imid.swipebacklayout.lib), which no
 * registry serves. It holds the activity's content and slides it off with a drag from an enabled
 * edge; a drag past a third of the width finishes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int STATE_IDLE = 0;
    /**
     * There is no STATE_SETTLING, so released content jumps back or away instead of animating.
     */
    public static final int STATE_DRAGGING = 1;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int edgeSize;
    private final int touchSlop;
    private int edgeFlags = EDGE_LEFT;
    private int trackingEdge;
    private float downX;
    private boolean dragging;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Moves the decor view's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            trackingEdge = (edgeFlags & EDGE_LEFT) != 0 && downX < edgeSize ? EDGE_LEFT
                    : (edgeFlags & EDGE_RIGHT) != 0 && downX > getWidth() - edgeSize ? EDGE_RIGHT : 0;
            if (trackingEdge != 0) {
                for (SwipeListener l : listeners) {
                    l.onEdgeTouch(trackingEdge);
                }
            }
            return false;
        }
        return trackingEdge != 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackingEdge == 0 || content == null) {
            return super.onTouchEvent(ev);
        }
        float dx = trackingEdge == EDGE_LEFT ? Math.max(0, ev.getX() - downX) : Math.min(0, ev.getX() - downX);
        float percent = getWidth() == 0 ? 0 : Math.abs(dx) / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                content.setTranslationX(dx);
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(STATE_DRAGGING, percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackingEdge = 0;
                // Only distance decides, past a third of the width, while the library's default
                // threshold is 0.3 and a fling toward closing also finishes.
                if (dragging && percent > 1f / 3) {
                    for (SwipeListener l : listeners) {
                        l.onScrollOverThreshold();
                    }
                    // Finishes at once with no window animation, where the library first slides
                    // the content fully off screen.
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.setTranslationX(0);
                }
                dragging = false;
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(STATE_IDLE, percent);
                }
                return true;
            default:
                return true;
        }
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
