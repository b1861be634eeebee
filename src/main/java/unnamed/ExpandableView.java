/*
 * Resizing changes the height in getLayoutParams, and the change shows only after requestLayout.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * A view whose height a touch listener stretches and shrinks (PersonalHomepageActivity's
 * ResizeTouchListener): its layout params and a new layout pass.
 */
public interface ExpandableView {
    ViewGroup.LayoutParams getLayoutParams();

    void requestLayout();
}
