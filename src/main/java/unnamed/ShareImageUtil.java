/*
 * Encodes bitmaps as JPEG at quality 90, in one of three forms: a byte array, a 150x150 thumbnail
 * array, or a file with a fixed name in the cache directory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures for the share SDKs: bytes for WeChat, a file for QQ. */
public class ShareImageUtil {

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (recycle) {
            // The bitmap is recycled only after compression, since a recycled bitmap can't be
            // encoded.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** A 150x150 thumbnail, as WeChat takes up to 32 KB of it. */
    public static byte[] bitmapToThumbBytes(Bitmap bitmap) {
        return bitmapToBytes(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
    }

    /** Saves the picture to the app's cache and gives its path, or null when it can't be written. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The external cache is preferred, with the internal cache when it is unavailable. The
        // fixed name means each save overwrites the one before.
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "share_image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
