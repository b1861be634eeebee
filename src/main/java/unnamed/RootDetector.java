/*
 * Reports whether a file named su exists in any of six fixed directories; the first one found
 * returns true.
 */
package unnamed;

import java.io.File;

/** A device is taken as rooted when an su binary is on one of the usual paths. */
public class RootDetector {
    public static boolean isRooted() {
        // Each directory ends in a slash, so appending "su" forms the full path.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
