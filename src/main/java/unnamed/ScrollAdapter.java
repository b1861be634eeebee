/*
 * Adapter that records the RecyclerView and layout manager it is attached to, so callers can
 * scroll to a position.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Captured once at attach, so a layout manager set later is not seen, and a null one leads
        // to the plain scrollToPosition branch.
        layoutManager = this.recyclerView.getLayoutManager();
    }

    public void scrollToPosition(int position) {
        scrollToPositionAnimated(position, false);
    }

    public void scrollToPositionAnimated(int position, boolean isAnimated) {
        // Before attach, scrolling does nothing. Non-animated scrolls use scrollToPositionWithOffset(position, 0) for
        // linear managers and scrollToPosition for any other.
        if (recyclerView != null) {
            if (isAnimated) {
                recyclerView.smoothScrollToPosition(position);
            } else if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
