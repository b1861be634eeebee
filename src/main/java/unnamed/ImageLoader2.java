/*
 * Hands Volley's image loader the request queue and image cache it fetches and caches bitmaps
 * through.
 */
package unnamed;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader over the app's queue and memory cache.
 */
public class ImageLoader2 extends ImageLoader {

    public ImageLoader2(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
