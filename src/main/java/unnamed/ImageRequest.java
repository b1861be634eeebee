/*
 * Describes one image load: its URL, size bound, placeholder and error drawables, scale type, and
 * whether to skip the file cache.
 */
package unnamed;

import android.widget.ImageView;

/**
 * An image to load by URL, at most maxWidth x maxHeight (0 for no limit), from the file cache or,
 * when fromNetwork is set, straight from the network.
 */
public class ImageRequest {
    public final String url;
    public final int maxWidth;
    public final int maxHeight;
    public final int placeholderResId;
    public final int errorResId;
    public final ImageView.ScaleType scaleType;
    public boolean fromNetwork;

    public ImageRequest(String url, int maxWidth, int maxHeight, int placeholderResId, int errorResId, ImageView.ScaleType scaleType) {
        this.url = url;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
        this.scaleType = scaleType;
    }

    public void setFileCacheEnabled(boolean enabled) {
        // Stores the inverse: disabling the file cache is what sets fromNetwork.
        fromNetwork = !enabled;
    }

    /**
     * The key volley's ImageLoader uses for the same image, so both share the memory cache.
     */
    public String getCacheKey() {
        // For example maxWidth 200, maxHeight 0 and url u give "#W200#H0#S", then the scale type's
        // ordinal, then u.
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + url;
    }
}
