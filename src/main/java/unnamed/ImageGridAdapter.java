/*
 * Binds ImageLink items to a grid. Every holder inflates item_image_grid whatever the view type,
 * and binding loads the item's URL into the holder's SuperImageView. The image view is looked up
 * once in the holder's constructor and reused on each bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.share.ui.widget.image.SuperImageView;

import java.util.List;

/**
 * Adapter for profile picture stream.
 */
public class ImageGridAdapter extends BaseRecyclerAdapter<ImageLink> {
    /**
     * Every row is an image, so the view type is ignored.
     */
    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public ImageGridAdapter(Context context, List<ImageLink> imageLinks) {
        super(context, imageLinks);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflate(R.layout.item_image_grid, parent));
    }

    public static class ImageViewHolder extends BaseHolder<ImageLink> {
        SuperImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (SuperImageView) findView(R.id.image);
        }

        @Override
        public void bind(Context context, ImageLink item, int position) {
            // Position and context are unused; only the URL drives the image.
            imageView.setImageUrl(item.getUrl());
        }
    }
}
