/*
 * Adjusts app bar scrolling inside a CoordinatorLayout. Each nested pre-scroll records the last
 * vertical direction. A following fling has its vertical velocity sign forced to match that
 * direction, and its consumed flag is recomputed for RecyclerView targets before the base behavior
 * runs.
 */
package com.dalsaza.share.ui.support;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * Set from dy on each nested pre-scroll (true when dy > 0) and read by the next fling.
     */
    private boolean scrolledUp;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the app bar be dragged by touches on itself whatever its scroll state.
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Example: velocityY 1500 after a pre-scroll with dy <= 0 becomes -1500.
        if (velocityY > 0 && !scrolledUp || velocityY < 0 && scrolledUp) {
            velocityY = velocityY * -1;
        }
        boolean shouldConsume = consumed;

        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int firstChildPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Only negative flings over a RecyclerView get here; a first visible adapter position
            // of 5 gives true, 2 gives false.
            shouldConsume = firstChildPosition > 3;
        }

        return super.onNestedFling(parent, child, target, velocityX, velocityY, shouldConsume);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrolledUp = dy > 0;
    }
}
