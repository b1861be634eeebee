/*
 * Permission and process checks run against the application context: whether this app's process is
 * in the foreground, whether it may draw overlays, and runtime permission requests. request
 * answers at once when every permission is held. Otherwise it adds a headless
 * PermissionRequestFragment that asks the system, passes the combined result to the callback and
 * then removes itself. The overlay check stores its latest answer in a public static field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.List;

public class PermissionUtils extends AppContext {
    public static boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = getApplication().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo running : appProcesses) {
                // Only a process whose name equals the package name counts, so app processes with
                // other names never report foreground.
                if (running.processName.equals(currentPackageName) && running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true; // foreground
                }
            }
        }

        return false;
    }

    /**
     * Stays null until canDrawOverlays runs on API 23 or later; the earlier-API path returns
     * before setting it.
     */
    public static Boolean overlayGranted = null;

    @SuppressLint("NewApi")
    public static boolean canDrawOverlays() {
        boolean result = false;
        // Before API 23, overlay permission is granted at install time, so true is returned
        // without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else {
            Context context = getApplication();
            try {
                overlayGranted = Settings.canDrawOverlays(context);
            } catch (NoSuchMethodError e) {
                // Used when Settings.canDrawOverlays cannot be found at runtime.
                overlayGranted = checkOverlayPermissionOp(context);
            }

            // Unboxes the Boolean just stored by either branch.
            result = overlayGranted;
        }

        return result;
    }

    // Fallback when Settings.canDrawOverlays is missing: calls AppOpsManager.checkOp with op 24 by reflection.
    private static boolean checkOverlayPermissionOp(Context context) {
        boolean result = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            Method dispatchMethod = clazz.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            int mode = (int) dispatchMethod.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            // Any mode other than MODE_ALLOWED gives false, and any reflection failure is caught
            // and leaves the result false.
            result = (AppOpsManager.MODE_ALLOWED == mode);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Answers true at once when every permission is held; otherwise asks for them and answers
     * whether all were granted.
     */
    public static void request(ResultCallback<Boolean> callback, android.app.Activity activity, String... permissions) {
        // granted is ANDed over every permission; with no permissions it stays true and the
        // callback fires at once.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true);
            return;
        }
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /** Asks for the permissions of one request and answers its callback. */
    public static class PermissionRequestFragment extends android.support.v4.app.Fragment {
        /**
         * Both fields are set directly before the fragment is added and are not saved to a Bundle,
         * so a fragment recreated by the system has them null.
         */
        ResultCallback<Boolean> callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // In that recreated case the fragment removes itself without asking and without
            // calling back.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed, and the result handler does not check it.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty grantResults array counts as denied, as does any single denied permission.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
            callback.onResult(granted);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
