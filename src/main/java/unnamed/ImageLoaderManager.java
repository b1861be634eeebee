/*
 * Static holder for one shared image pipeline: a disk cache, a file cache, a Volley request queue,
 * a memory cache, and an ImageLoader2 built on the queue and the memory cache. init must run
 * before any other method. Until then the fields are null: getImageLoader throws
 * IllegalStateException and most other methods fail with NullPointerException. Cached bitmaps are
 * looked up in memory first, then loaded from the network or the file cache and stored back in
 * memory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;

/**
 * Provides default and static approach to access ImageLoader.
 */
public class ImageLoaderManager {

    private static RequestQueue requestQueue;
    private static ImageLoader2 imageLoader;
    private static DiskCache diskCache;
    private static FileCacheManager fileCache;
    private static MemoryCache memoryCache;

    /**
     * Creates singleton instances of RequestQueue, ImageLoader, MemoryCache, etc.
     */
    public static void init(Context context, String cachePath, int diskCacheSizePercent) {
        // The disk and file caches are built first because the queue factory takes both. The
        // memory cache is likewise created before the loader that wraps it.
        diskCache = createDiskCache(context, cachePath, diskCacheSizePercent);
        fileCache = FileCacheManager.getInstance(context);
        requestQueue = RequestQueueFactory.create(context, null, diskCache, fileCache);
        memoryCache = MemoryCache.getInstance(context);
        imageLoader = new ImageLoader2(requestQueue, memoryCache);
    }

    /**
     * Creates the DiskCache in a sub-folder of the application's cache directory,
     * named "volley" when no cache path is given.
     */
    private static DiskCache createDiskCache(Context context, String cachePath, int diskCacheSizePercent) {
        File cacheDir = new File(context.getCacheDir(), TextUtils.isEmpty(cachePath) ? "volley" : cachePath);

        // A percent of 0 selects the constructor without a size argument, which leaves the size to
        // DiskCache.
        if (diskCacheSizePercent == 0) {
            return new DiskCache(cacheDir);
        }

        return new DiskCache(cacheDir, diskCacheSizePercent);
    }

    public static ImageLoader2 getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    public static <T> void addToRequestQueue(Request<T> request, String tag) {
        // Null or empty tags become "VolleyPatterns", so cancelRequests("VolleyPatterns") cancels
        // every request added without a tag.
        tag = TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag;
        request.setTag(tag);
        AppLog.logDebug("Adding request to queue: %s", request.getUrl());
        requestQueue.add(request);
    }

    public static void cancelRequests(Object tag) {
        // Before init there is no queue, and the call does nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public static void resetFileCache() {
        // Clears the stored files, then gets the FileCacheManager instance again, so later calls
        // use whatever it returns after the clear.
        fileCache.clear(AppContext.getApplication());
        fileCache = FileCacheManager.getInstance(AppContext.getApplication());
    }

    public static long getCacheSize() {
        return fileCache.getSize();
    }

    public static String getCacheFilePath(String url) {
        return fileCache.getFilePath(url);
    }

    public static void clearMemoryCache() {
        memoryCache.clear();
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        BitmapCacheEntry entry = new BitmapCacheEntry(bitmap);
        putEntry(url, entry);
    }

    public static Bitmap getBitmap(ImageRequest imageRequest) {
        BitmapCacheEntry entry = loadCachedEntry(imageRequest);
        return entry == null ? null : entry.getBitmap();
    }

    public static BitmapCacheEntry loadCachedEntry(ImageRequest imageRequest) {
        // Example: a request with fromNetwork false that misses in memory goes to the file cache.
        // If that returns an entry, the entry is put in memory under the same key, so the next
        // call returns it without touching the file cache.
        BitmapCacheEntry entry = memoryCache.get(imageRequest.getCacheKey());
        if (entry == null) {
            if (imageRequest.fromNetwork) {
                entry = NetworkBitmapFetcher.fetch(imageRequest);
            } else {
                entry = fileCache.load(imageRequest);
            }
            if (entry != null) {
                memoryCache.put(imageRequest.getCacheKey(), entry);
            }
        }
        return entry;
    }

    public static void putEntry(String cacheKey, BitmapCacheEntry entry) {
        memoryCache.put(cacheKey, entry);
    }

    public static Bitmap loadBitmap(String url) {
        return loadBitmapWithCache(url, true);
    }

    public static Bitmap loadBitmapWithCache(String url, boolean enableFileCache) {
        ImageRequest imageRequest = new ImageRequest(url, 0, 0, 0, 0, ImageView.ScaleType.CENTER_CROP);
        imageRequest.setFileCacheEnabled(enableFileCache);
        return getBitmap(imageRequest);
    }

}
