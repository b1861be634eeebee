/*
 * Process-wide cache of image files in the app's cache directory, with each file named from its
 * URL. put writes files and load decodes them, while getSize and clear work on the whole folder.
 * getInstance creates the singleton on the first call. clear drops it, so the next call builds a
 * new one over the same folder.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded image files in the app's cache folder, one file per URL.
 */
public class FileCacheManager {
    private static FileCacheManager instance;
    private final File dir;

    private FileCacheManager(File dir) {
        this.dir = dir;
    }

    public static synchronized FileCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileCacheManager(new File(context.getCacheDir(), "images"));
        }
        return instance;
    }

    public String getFilePath(String url) {
        // The name is the URL's hashCode in hex plus its length: "ab" hashes to 3105, giving
        // "c21_2". Different URLs with equal hash and length share one file.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length()).getAbsolutePath();
    }

    public void put(String url, byte[] data) {
        // Creates the folder on every put, since clear or the system may have emptied it; a write
        // failure is logged, and put returns normally.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(getFilePath(url))) {
            out.write(data);
        } catch (IOException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The cached image decoded, or null when the URL has no file here.
     */
    public BitmapCacheEntry load(ImageRequest request) {
        File file = new File(getFilePath(request.url));
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A file that fails to decode also gives null, and the file stays on disk.
        return bitmap == null ? null : new BitmapCacheEntry(bitmap);
    }

    public long getSize() {
        long size = 0;
        // Counts only the folder's direct files; a missing folder lists null, which gives 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * Deletes the files; the next getInstance starts a fresh cache.
     */
    public void clear(Context context) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        synchronized (FileCacheManager.class) {
            instance = null;
        }
    }
}
