/*
 * Binds topic items into rows with an image, a title formatted against the search keyword, and a
 * description that is hidden when empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.SuperImageView;

public class ImageListAdapter extends BaseAdapter2<TopicItem> {

    private String keyword;

    public ImageListAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        // The keyword is stored normalized through TextUtils2.normalize. Nothing is refreshed
        // here, so rows pick it up when they are next bound.
        this.keyword = TextUtils2.normalize(keyword);
    }

    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ImageItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageItemHolder(inflate(R.layout.item_square_recommend, parent));
    }

    public class ImageItemHolder extends BaseHolder<TopicItem> {
        SuperImageView avatarView;

        TextView titleView;

        TextView subtitleView;

        public ImageItemHolder(View itemView) {
            super(itemView);
            avatarView = (SuperImageView) findView(R.id.item_square_topic_image);
            titleView = (TextView) findView(R.id.item_square_topic_title);
            subtitleView = (TextView) findView(R.id.item_square_topic_desc);

            // The default image is set once per holder, and the whole row view is registered as a
            // click view.
            avatarView.setDefaultImageResId(R.drawable.ic_default_topic);
            addClickView(itemView);
        }

        @Override
        public void bind(Context context, TopicItem data, int position) {
            avatarView.setImageUrl(data.getImage());
            // The title is formatted from its text, its spell value, the keyword and the
            // night-mode flag from ThemeManager.
            titleView.setText(DeviceUtils.formatTitle(data.getTitle(), data.getSpell(), keyword, ThemeManager.getInstance().isNightMode()));
            // Both branches set visibility because holders are reused: a row hidden for an item
            // without a description must become visible again for one that has it.
            if(CollectionUtils.isEmpty(data.getDescription())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(data.getDescription());
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
