package unnamed;

import android.graphics.Bitmap;

/**
 * A decoded image as the memory cache holds it.
 */
public class BitmapCacheEntry {
    private final Bitmap bitmap;

    public BitmapCacheEntry(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
