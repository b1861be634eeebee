/*
 * Downloads an image over HTTP and decodes it into a BitmapCacheEntry, blocking the calling thread
 * until it is done. Any failure, such as a bad URL, a connection error or data that cannot be
 * decoded, is logged and turns into null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes an image on the calling thread.
 */
public class NetworkBitmapFetcher {

    public static BitmapCacheEntry fetch(ImageRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // BitmapFactory returns null for data it cannot decode, so that case gives a null
                // entry and not an exception.
                return bitmap == null ? null : new BitmapCacheEntry(bitmap);
            } finally {
                // Runs after try-with-resources has closed the stream, so the connection is
                // released whether decoding succeeded or failed.
                connection.disconnect();
            }
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }
}
