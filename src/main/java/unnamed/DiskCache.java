/*
 * Volley disk cache whose byte limit is either DiskBasedCache's default or sizePercent of the
 * usable space on the volume that holds the root directory.
 */
package unnamed;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Volley's disk cache of responses, sized by default or as a percent of the free space where it lies.
 */
public class DiskCache extends DiskBasedCache {

    public DiskCache(File rootDirectory) {
        super(rootDirectory);
    }

    public DiskCache(File rootDirectory, int sizePercent) {
        // Divides before multiplying, so 5,000,000,000 free bytes at 10 percent gives 500,000,000;
        // results above Integer.MAX_VALUE are capped there.
        super(rootDirectory, (int) Math.min(Integer.MAX_VALUE, freeSpace(rootDirectory) / 100 * sizePercent));
    }

    private static long freeSpace(File dir) {
        File existing = dir;
        // Walks up to the nearest existing ancestor, since a folder not yet created reports no
        // space; if no ancestor exists, the free space is 0.
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        return existing == null ? 0 : existing.getUsableSpace();
    }
}
