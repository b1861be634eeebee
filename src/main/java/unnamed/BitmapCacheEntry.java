/*
 * Wraps a decoded bitmap for the memory cache and tells whether it is a long image.
 */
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

    /**
     * A long image, more than three times as tall as wide, which a thumbnail shows cut.
     */
    public boolean isCut() {
        // Example: a bitmap 100 wide and 301 tall counts as cut; one 100 wide and 300 tall does
        // not.
        return bitmap.getHeight() > bitmap.getWidth() * 3;
    }
}
