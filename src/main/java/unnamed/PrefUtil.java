/*
 * Typed reads and writes over two private SharedPreferences files, "app_setting" and
 * "app_temp_cache". Every typed helper here uses app_setting.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil extends AppContext {

    public static SharedPreferences getAppSettings() {
        return getPreferences("app_setting");
    }

    public static SharedPreferences getTempCache() {
        return getPreferences("app_temp_cache");
    }

    public static SharedPreferences getPreferences(String name) {
        return getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String id, boolean defValue) {
        return getAppSettings().getBoolean(id, defValue);
    }

    public static int getInt(String id, int defValue) {
        return getAppSettings().getInt(id, defValue);
    }

    public static void putBoolean(String id, boolean value) {
        SharedPreferences.Editor editor = getAppSettings().edit();

        editor.putBoolean(id, value);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the write sees the new value.
        editor.apply();
    }

    public static void putInt(String id, int value) {
        SharedPreferences.Editor editor = getAppSettings().edit();

        editor.putInt(id, value);
        editor.apply();
    }

    /**
     * Returns null until setUid has stored a value. Both uid methods synchronize on the PrefUtil
     * class.
     */
    public static synchronized String getUid() {
        return getAppSettings().getString("uid", null);
    }

    public static synchronized void setUid(String uid) {
        SharedPreferences.Editor editor = getAppSettings().edit();

        editor.putString("uid", uid);
        editor.apply();
    }
}
