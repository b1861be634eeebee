/*
 * Sectioned adapter over an Object list that starts empty, with CardTitle headers shown as plain
 * title rows and User items shown as status rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class TitleAdapter extends SectionedAdapter<FeedContract.CardTitle, User> {

    public TitleAdapter(Context context) {
        super(context, new ArrayList<Object>());
    }

    public static class TitleViewHolder extends BaseHolder<FeedContract.CardTitle> {

        TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) findView(R.id.title);
        }

        @Override
        public void bind(Context context, FeedContract.CardTitle data, int position) {
            // Only the title text is set, and no click view is registered for header rows.
            titleView.setText(data.getTitle());
        }
    }

    @Override
    public BaseHolder createHeaderViewHolder(ViewGroup parent) {
        return new TitleViewHolder(inflate(R.layout.layout_item_status_title, parent));
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent) {
        // Mode 1 makes every item row hide its follower count.
        return new StatusViewHolder(inflate(R.layout.layout_item_status, parent), 1);
    }
}
