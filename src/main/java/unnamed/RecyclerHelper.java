/*
 * Wires an ItemTouchHelper to a RecyclerView backed by a BaseRecyclerAdapter, swapping items in
 * the adapter's list as a row is dragged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

/**
 * Drag to reorder: a long press on a row lets it be dragged up or down, moving the adapter's item
 * with it.
 */
public class RecyclerHelper {

    public static void attachAdapter(RecyclerView recyclerView, final BaseRecyclerAdapter adapter) {
        // Drags go up and down only; the 0 swipe flags turn swiping off, so onSwiped does nothing.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int fromPos = adapter.getItemPosition(from);
                int toPos = adapter.getItemPosition(to);
                if (fromPos < 0 || toPos < 0 || toPos >= adapter.getBasicItemCount()) {
                    return false;
                }
                // The list swap uses item indices from getItemPosition, while notifyItemMoved
                // takes the holders' adapter positions.
                Collections.swap(adapter.getItems(), fromPos, toPos);
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }
}
