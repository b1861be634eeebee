/*
 * Extends NetworkImageView. setImageUrl remembers the requested URL; in memory-only mode it passes
 * null instead when the loader's cache lacks that URL at this view's size, so no network request
 * starts. setImageBitmap adds an optional 200 ms fade each time a non-null bitmap arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view that shows the image at a URL through volley's image loader; it can fade the image
 * in, and keep to images already in memory (while a list scrolls fast) until it is loaded again.
 */
public class RemoteImageView extends NetworkImageView {
    private String url;
    private boolean fadeInImage;
    private boolean onlyMemoryCache;

    public RemoteImageView(Context context) {
        this(context, null);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        // isCached needs the same width, height and scale type the loader will use, hence maxSize.
        if (onlyMemoryCache && url != null && !imageLoader.isCached(url, maxSize(true), maxSize(false), getScaleType())) {
            super.setImageUrl(null, imageLoader);
        } else {
            super.setImageUrl(url, imageLoader);
        }
    }

    /**
     * The size the loader asks for, as NetworkImageView computes it: 0 for a wrapped side.
     */
    private int maxSize(boolean width) {
        // For a 300 px wide view whose height is WRAP_CONTENT this gives 300 for the width and 0
        // for the height; before layout, both sides read 0.
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean wrap = params != null && (width ? params.width : params.height) == ViewGroup.LayoutParams.WRAP_CONTENT;
        return wrap ? 0 : width ? getWidth() : getHeight();
    }

    public String getUrl() {
        return url;
    }

    public void setOnlyMemoryCache(boolean onlyMemoryCache) {
        this.onlyMemoryCache = onlyMemoryCache;
    }

    public void setFadeInImage(boolean fadeInImage) {
        this.fadeInImage = fadeInImage;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (fadeInImage && bitmap != null) {
            // Alpha is reset to 0 before each fade, so a rebind restarts it.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }
}
