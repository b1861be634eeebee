/*
 * List adapter for the full hot-word list: each row shows a word's content and its count.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HotSearchListAdapter extends BaseRecyclerAdapter<HotWord> {

    public HotSearchListAdapter(Context context) {
        super(context, null);
    }

    public HotSearchListHolder createHolder(ViewGroup parent, int viewType) {
        return new HotSearchListHolder(inflate(R.layout.item_hot_search, parent));
    }

    public static class HotSearchListHolder extends BaseHolder<HotWord> {

        TextView titleView;

        TextView countView;

        public HotSearchListHolder(View itemView) {
            super(itemView);

            titleView = (TextView) findView(R.id.textView_title);
            countView = (TextView) findView(R.id.textView_count);
        }

        @Override
        public void bind(Context context, HotWord hotWord, int position) {

            titleView.setText(hotWord.getContent());
            // The count is first shortened by CommentFormatter.formatCount, and that text fills
            // the single argument of the format_hot_count string.
            countView.setText(ResourceUtil.getFormattedString(R.string.format_hot_count,
                    new Object[] {CommentFormatter.formatCount(hotWord.getCount())}));
        }
    }
}
