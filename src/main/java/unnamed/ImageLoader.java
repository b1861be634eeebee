/*
 * Keeps decoded thumbnails in one process-wide LRU cache and decodes new ones from files at a
 * reduced size. Callers read by key, decode with decodeThumbnail on a miss, then store the result
 * with putBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * The picker's memory cache of decoded thumbnails, and their decoding.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    /**
     * The limit is an eighth of the heap the runtime may grow to, in bytes, so sizeOf must count
     * bytes as well.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return instance;
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * Decodes the file at about width x height (a power-of-two sample), turned by rotation degrees;
     * null when it is no picture.
     */
    public static Bitmap decodeThumbnail(String path, int width, int height, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample while halving once more still leaves both sides at least the asked
        // size; a 4000x3000 file asked at 500x500 goes 1, 2, 4 and stops (3000/8 = 375 < 500),
        // decoding 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : ImageUtil.rotateBitmap(rotation, bitmap);
    }
}
