/*
 * One lazily created LRU of BitmapCacheEntry objects serves as Volley's ImageCache and also
 * through get and put with whole entries, all under the same keys.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Decoded images in memory, an eighth of the app's memory class at most.
 */
public class MemoryCache implements ImageLoader.ImageCache {
    private static MemoryCache instance;
    private final LruCache<String, BitmapCacheEntry> cache;

    private MemoryCache(int maxBytes) {
        cache = new LruCache<String, BitmapCacheEntry>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapCacheEntry value) {
                // Counts bytes, to match the byte limit the constructor is given.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized MemoryCache getInstance(Context context) {
        if (instance == null) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // The memory class is in megabytes, so 256 gives 256 * 1024 * 1024 / 8 = 33554432
            // bytes; only the first caller's context is used.
            instance = new MemoryCache(memoryClass * 1024 * 1024 / 8);
        }
        return instance;
    }

    public BitmapCacheEntry get(String key) {
        return cache.get(key);
    }

    public void put(String key, BitmapCacheEntry entry) {
        cache.put(key, entry);
    }

    public void clear() {
        cache.evictAll();
    }

    @Override
    public Bitmap getBitmap(String url) {
        BitmapCacheEntry entry = cache.get(url);
        return entry == null ? null : entry.getBitmap();
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Wraps the bitmap so Volley's puts land in the same map that get reads.
        cache.put(url, new BitmapCacheEntry(bitmap));
    }
}
