/*
 * Wraps Android runtime permissions for activities and framework fragments. hasPermissions checks
 * every permission given. The two requestPermissions overloads either ask the system directly or
 * first show a rationale dialog whose positive button sends the same request. The host's own
 * result callback must pass the system's answer to onRequestPermissionsResult. That method splits
 * the permissions into granted and denied, notifies a PermissionCallback receiver, and, only when
 * every permission was granted, calls through reflection each no-argument method marked
 * PermissionRequest with that request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them (with the rationale first when the system says
 * to show one) and, once the answer comes, tells the receiver and re-runs its method marked
 * {@link PermissionRequest} with the request code when all were granted.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // An empty perms array returns true, since no check can fail.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, int positiveText,
                                          int negativeText, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // The OR runs over every permission, so a single permission that needs a rationale
            // shows the dialog for the whole request.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // The negative button has no listener, so declining only closes the dialog: the system is
        // never asked and no result callback follows.
        DialogFactory.createBuilder(activity)
                .setMessage(rationale)
                .setPositiveButton(positiveText, (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                .setNegativeButton(negativeText, null)
                .show();
    }

    /**
     * The same request from a settings screen (an android.app.Fragment): the answer comes to the
     * fragment's own onRequestPermissionsResult.
     */
    public static void requestPermissions(final android.app.Fragment fragment, String rationale, int positiveText,
                                          int negativeText, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            fragment.requestPermissions(perms, requestCode);
            return;
        }
        DialogFactory.createBuilder(fragment.getActivity())
                .setMessage(rationale)
                .setPositiveButton(positiveText, (dialog, which) -> fragment.requestPermissions(perms, requestCode))
                .setNegativeButton(negativeText, null)
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Index i pairs the two arrays, so grantResults must have at least as many entries as
        // permissions. If the system delivers empty arrays, both lists stay empty and nothing
        // below fires.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (receiver instanceof PermissionCallback) {
            if (!granted.isEmpty()) {
                ((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        // Needs at least one grant and no denials. For example, 2 of 2 granted runs the marked
        // methods, while 1 of 2 does not.
        if (denied.isEmpty() && !granted.isEmpty()) {
            // Walks from the receiver's class up through its superclasses, so marked methods
            // declared in base classes, private ones included, are found too.
            for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    PermissionRequest request = m.getAnnotation(PermissionRequest.class);
                    // A method with parameters is skipped even when its request code matches.
                    if (request != null && request.value() == requestCode && m.getParameterTypes().length == 0) {
                        try {
                            // Needed so that private and package-private methods can be called
                            // from here.
                            m.setAccessible(true);
                            m.invoke(receiver);
                        } catch (ReflectiveOperationException e) {
                            // Any failure of the call, including an exception thrown inside the
                            // marked method, is rethrown unchecked.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }
}
