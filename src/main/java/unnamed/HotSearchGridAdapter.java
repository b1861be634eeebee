package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Grid variant used on the search home page. Cells show only the title; the count appears only in
 * HotSearchListAdapter.
 */
public class HotSearchGridAdapter extends BaseRecyclerAdapter<HotWord> {

    public HotSearchGridAdapter(Context context) {
        super(context, null);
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
