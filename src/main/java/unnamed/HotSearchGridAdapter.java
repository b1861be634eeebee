/*
 * Grid adapter for hot words whose header rows can span the grid's full width. It keeps the
 * RecyclerView it was attached to so that setShowHeader can reach the GridLayoutManager and swap
 * its span-size lookup. Each word cell shows only the word's content. setShowHeader therefore
 * works only after the adapter is attached, and only when the layout manager is a
 * GridLayoutManager.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HotSearchGridAdapter extends BaseRecyclerAdapter<HotWord> {

    /**
     * Set in onAttachedToRecyclerView and null until then.
     */
    private RecyclerView recyclerView;

    public HotSearchGridAdapter(Context context) {
        // Starts with a null data list; words arrive later through setData.
        super(context, null);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * With a header shown, the header rows take the grid's whole width and the words one cell
     * each.
     */
    public void setShowHeader(boolean showHeader) {
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        grid.setSpanSizeLookup(showHeader ? new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 2 and one header, position 0 takes 2 spans and
                // each word from position 1 on takes 1, giving two words per row.
                return position < getHeaderCount() ? grid.getSpanCount() : 1;
            }
        } : new GridLayoutManager.DefaultSpanSizeLookup());
    }

    public HotSearchGridHolder createHolder(ViewGroup parent, int viewType) {
        return new HotSearchGridHolder(inflate(R.layout.item_hot_search_grid, parent));
    }

    public static class HotSearchGridHolder extends BaseHolder<HotWord> {

        TextView titleView;

        public HotSearchGridHolder(View itemView) {
            super(itemView);

            titleView = (TextView) findView(R.id.textView_title);
        }

        @Override
        public void bind(Context context, HotWord hotWord, int position) {

            titleView.setText(hotWord.getContent());
        }
    }
}
