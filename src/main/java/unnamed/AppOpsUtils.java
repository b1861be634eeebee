package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * Compatible interfaces for {@link AppOpsManager}.
 */
public final class AppOpsUtils {
    /**
     * Convert a maybe-runtime permission to "app ops".
     *
     * @param permission a possibly-runtime permission.
     * @return the corresponding "app ops" string, or null before M.
     */
    public static String toAppOp(String permission) {
        // permissionToOp exists only from API 23, so older releases get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppOpsManager.permissionToOp(permission);
        }
        return null;
    }

    /**
     * Convenience method for {@link AppOpsManager#noteProxyOp(String, String)}.
     *
     * @param op the target "app ops".
     * @param proxiedPackageName the package requests the proxy op.
     * @return the result indicates whether you should continue the operation;
     * {@link AppOpsManager#MODE_IGNORED} before M.
     */
    public static int noteProxyOpCompat(Context context, String op, String proxiedPackageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The class-typed getSystemService overload also needs API 23, which the check above
            // guarantees.
            final AppOpsManager manager = context.getSystemService(AppOpsManager.class);
            return manager.noteProxyOp(op, proxiedPackageName);
        }

        // Below M callers always get MODE_IGNORED, so any caller that stops on it skips the
        // operation on older devices.
        return AppOpsManager.MODE_IGNORED;
    }
}
