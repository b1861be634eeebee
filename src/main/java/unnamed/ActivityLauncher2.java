/*
 * Static helpers for starting activities and opening links, using the application context from
 * AppContext. A link goes from openUrl to openUri, which reads a settings flag on each call and
 * then either launches a Custom Tab in the current theme colors or sends an ACTION_VIEW intent
 * once an activity is known to handle it. Failures are not thrown to callers: they are caught and
 * shown as a toast from a string resource. Video downloads build a timestamped file name in the
 * video directory and pass the work to DownloadManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityLauncher2 extends AppContext {

    /**
     * A null intent gives false without a lookup. Resolution uses the application's package
     * manager, so the answer does not depend on the caller's context.
     */
    public static boolean canResolveIntent(Intent intent) {
        return intent != null && intent.resolveActivity(getApplication().getPackageManager()) != null;
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void startActivityForClassResult(Activity activity, Class classActivity, int requestCode) {
        Intent intent = new Intent(activity, classActivity);
        startActivityForResult(activity, intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithErrorToast(Context context, Intent intent) {
        startActivityOrShowError(context, intent, R.string.error_activity_not_found_exception);
    }

    /**
     * Any exception from startActivity, such as no matching activity, is swallowed. A textId of 0
     * suppresses the toast, so the failure is silent.
     */
    public static void startActivityOrShowError(Context context, Intent intent, int textId) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (textId != 0) {
                ToastUtil.showToast(textId);
            }
        }
    }

    public static void openUrl(Context context, String url) {
        openUri(context, Uri.parse(url));
    }

    public static void openUri(Context context, Uri uri) {
        // The flag is read on each call, so changing the setting takes effect on the next link
        // without any reset.
        if (AppSettings.isCustomTabsEnabled()) {
            openInCustomTab(context, uri);
        } else {
            openInViewer(context, uri);
        }
    }

    private static void openInCustomTab(Context context, Uri uri) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // One theme color fills both the top and bottom toolbars so the tab matches the app.
        int themeColor = ThemeManager.getInstance().getToolbarColor();

        builder.setToolbarColor(themeColor)
                .setSecondaryToolbarColor(themeColor)
                .setShowTitle(true)
                .enableUrlBarHiding()
                .setInstantAppsEnabled(true)
                .addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = builder.build();

        try {
            customTabsIntent.launchUrl(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.error_open_link_failed);
        }
    }

    private static void openInViewer(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // A handler is checked for first. An unresolvable intent and an exception while starting
        // both end in the same toast.
        if (ActivityLauncher2.canResolveIntent(intent)) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.error_open_link_failed);
            }
        } else {
            ToastUtil.showToast(R.string.error_open_link_failed);
        }
    }

    public static void openUriOrShowError(Uri uri, int errorResId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started from the application context rather than an activity, and that
        // requires FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (ActivityLauncher2.canResolveIntent(intent)) {
            getApplication().startActivity(intent);
        } else {
            ToastUtil.showToast(errorResId);
        }
    }

    public static void openAppInStore() {
        // Builds a store link for a fixed package id. On a device with no app that handles market
        // URIs, the store error toast is shown instead.
        Uri marketUri = Uri.parse(String.format("market://details?id=%s", "com.example.share"));

        openUriOrShowError(marketUri, R.string.error_can_not_open_app_store);
    }

    /**
     * A null URL does nothing. The query is stripped before taking the extension: a URL ending in
     * "/clip.mov?t=1" gives "VIDEO_<stamp>_.mov". With no dot in the last path segment the suffix
     * is ".mp4".
     */
    public static void downloadVideo(String url) {
        if (url != null) {
            // Locale.US keeps the stamp's digits ASCII whatever the device language.
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String fileName = "VIDEO_" + stamp + "_";

            String extUrl = url;
            int queryIndex = extUrl.indexOf("?");
            if (queryIndex != -1) {
                extUrl = extUrl.substring(0, queryIndex);
            }

            String suffix = ".mp4";
            int suffixIndex = extUrl.lastIndexOf(".");
            // Only a dot after the last slash counts. A dot in the host name, in a link whose path
            // has no extension, leaves the default suffix.
            if (suffixIndex > extUrl.lastIndexOf("/")) {
                suffix = extUrl.substring(suffixIndex, extUrl.length());
            }

            fileName += suffix;

            File path = AppSettings.getVideoDir();

            File file = new File(path, fileName);

            // The completion text puts the full target path into a format string resource.
            DownloadManager.getInstance().download(
                    url,
                    file,
                    ResourceUtil.getString(R.string.title_download),
                    ResourceUtil.getFormattedString(R.string.notification_download_complete, file.getPath()),
                    ResourceUtil.getString(R.string.notification_download_failed));
        }
    }

}
