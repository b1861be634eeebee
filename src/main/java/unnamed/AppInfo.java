/*
 * Holds the values the API calls identify the app with: the key constant, the two login types, and
 * getFromValue, which ApiSigner sends as "from".
 */
package unnamed;

import android.content.pm.PackageManager;

/**
 * What the app tells the API about itself: its key, its version as the "from" value, and the
 * two ways of signing in.
 */
public class AppInfo {
    /** The app key sent as "source"/client_id (WeiboApi has the same placeholder). */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /** SHARE signs in the app's own account; WEICO re-authorises an account for the token API. */
    public enum LoginTypeValue {
        SHARE, WEICO
    }

    /** The app's version name, "" when the package has none. */
    public static String getFromValue() {
        try {
            String name = AppContext.getApplication().getPackageManager()
                    .getPackageInfo(AppContext.getApplication().getPackageName(), 0).versionName;
            // The version name is null when the package declares none, and that becomes the empty
            // string, as does a package that cannot be found.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
