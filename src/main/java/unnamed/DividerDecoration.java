/*
 * Item decoration for a vertical RecyclerView. getItemOffsets reserves space below each row, and
 * onDraw paints the divider in that space. Both ask hasDivider, so the reserved gap and the
 * drawing always agree, and a null drawable means no gap at all.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider drawable under each row of a vertical list; under the last row only when asked.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private boolean showLastDivider;

    public DividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Rows before the last get a divider, and the last only with showLastDivider; with 5
        // items, position 4 fails 4 < 4. A row reporting position -1 counts as not last.
        return divider != null && (showLastDivider || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            int top = child.getBottom();
            // Spans the list's width inside its horizontal padding, starting at the child's bottom
            // edge; getBottom does not include a row's translation.
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
