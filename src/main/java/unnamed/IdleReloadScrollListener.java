/*
 * Scroll listener that waits for SCROLL_STATE_IDLE, then walks the attached child views and hands
 * each holder, with its adapter position, to the Callback.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * When the list comes to rest, asks the callback to reload each row on screen (rows bound from the
 * memory cache only while scrolling fetch their images now).
 */
public class IdleReloadScrollListener extends RecyclerView.OnScrollListener {

    public interface Callback {
        void reloadItem(RecyclerView.ViewHolder holder, int position);
    }

    private final RecyclerView recyclerView;
    private final Callback callback;

    public IdleReloadScrollListener(RecyclerView recyclerView, Callback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Only attached children are visited, so rows off screen or sitting in the recycler pool
        // are not reloaded.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            // Rows being removed, or not yet laid out, report NO_POSITION and are skipped.
            if (position != RecyclerView.NO_POSITION) {
                callback.reloadItem(holder, position);
            }
        }
    }
}
