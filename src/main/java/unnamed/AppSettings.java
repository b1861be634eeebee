/*
 * Typed accessors over the shared settings store from PrefUtil. Each getter reads one key with its
 * own default, so a key that was never written returns that default. The setters write with apply,
 * which updates memory at once and the disk in the background. The settings screens write these
 * same keys, so changing a key string or a default here changes what both existing and new
 * installs see. Some numbers (font_size, navigation_position) are stored as strings and parsed on
 * every read.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.Locale;
import java.util.Set;

/**
 * The app's settings, kept in PrefUtil's "app_setting" preferences under the keys the settings
 * screens write.
 */
public class AppSettings extends PrefUtil {

    /**
     * defValue is returned only when the key is absent from the store.
     */
    public static String getString(String key, String defValue) {
        return getAppSettings().getString(key, defValue);
    }

    /**
     * The int get and put go through PrefUtil's getInt and putInt, while the long overloads use
     * the store directly. A key stored with one type and read as another makes SharedPreferences
     * throw ClassCastException.
     */
    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getAppSettings().getLong(key, defValue);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    /**
     * apply updates the in-memory map at once, so a get right after it already sees the new value.
     */
    public static void put(String key, long value) {
        getAppSettings().edit().putLong(key, value).apply();
    }

    /**
     * The locale the "language" setting names, as "zh", "zh_CN" or "zh-CN"; the system's default
     * for "auto".
     */
    public static Locale getLocale() {
        String lang = getString("language", "auto");
        if ("auto".equals(lang)) {
            return Locale.getDefault();
        }
        // Example: zh_CN and zh-CN both split into zh and CN and give a language-and-country
        // locale, while zh alone gives a language-only locale. Any parts after the second are
        // ignored.
        String[] parts = lang.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The app's own pictures folder, where images are copied and saved.
     */
    public static File getImageDir() {
        // getExternalFilesDir is private to the app on external storage. mkdirs creates the folder
        // when it is missing and does nothing when it already exists.
        File dir = getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * The app's own movies folder, where videos are downloaded.
     */
    public static File getVideoDir() {
        File dir = getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        return dir;
    }

    /**
     * Whether links open in a custom tab rather than in another app.
     */
    public static boolean isCustomTabsEnabled() {
        return getBoolean("custom_tabs", true);
    }

    /**
     * Whether a list loads its next page before its end is reached.
     */
    public static boolean isPreloadEnabled() {
        return getBoolean("preload", true);
    }

    public static boolean isShowLikedStatus() { return getBoolean("show_liked_status", true); }

    public static boolean isSwipeBackOn() {
        return getBoolean("swipe_back", true);
    }

    /**
     * "1" left, "2" right, "3" both; null when never set.
     */
    public static String getSwipeBackEdge() {
        return getString("swipe_back_edge", null);
    }

    public static String getCurrentTheme() {
        return getString("theme", "default");
    }

    public static String getNightTheme() {
        return getString("night_theme", "night");
    }

    public static boolean isNightMode() {
        // Night mode is not a flag of its own: it is on exactly when the chosen theme equals the
        // chosen night theme. With both defaults ("default" and "night") it is off.
        return getCurrentTheme().equals(getNightTheme());
    }

    public static boolean isAutoNightModeEnabled() {
        return getBoolean("auto_night_mode", false);
    }

    // ---- Settings screens: read under the keys settings_*.xml write ----

    public static void put(String key, String value) {
        // The String overload of put, alongside the int and long ones; Java picks among them by
        // the value's static type.
        getAppSettings().edit().putString(key, value).apply();
    }

    public static boolean isRemindEnabled() {
        return getBoolean("notify_open", true);
    }

    /**
     * The reminder ringtone's URI; empty for the default ringtone.
     */
    public static String getRingtoneUri() {
        return getString("remind_by_ringtone", "");
    }

    /**
     * The one-based values of remind_type_values that are chosen; null when never set.
     */
    public static Set<String> getRemindTypes() {
        // SharedPreferences returns its own set instance, which must not be modified; copy it
        // before changing its contents.
        return getAppSettings().getStringSet("remind_notify_type", null);
    }

    public static boolean isSoundOff() {
        return getBoolean("sound_off", false);
    }

    public static boolean isVibrationOn() {
        return getBoolean("vibration_on", true);
    }

    /**
     * The one-based values of ringtone_type_values that are chosen; null when never set.
     */
    public static Set<String> getRingtoneTypes() {
        return getAppSettings().getStringSet("ringtone_type", null);
    }

    /**
     * The Pro subscription, set only once the purchase server has confirmed an activation
     * (SharePurchaseActivity); WAUtils.isAd reads it.
     */
    public static boolean isAdEnabled() {
        return getBoolean("pro_subscribed", false);
    }

    public static void setSubscribed(boolean subscribed) {
        // Written with apply, so isAdEnabled sees the new value immediately, even before it
        // reaches the disk.
        getAppSettings().edit().putBoolean("pro_subscribed", subscribed).apply();
    }

    /** Whether notifications blink the light (the remind settings' "remind_by_lights"). */
    public static boolean isLightEnabled() {
        return getBoolean("remind_by_lights", false);
    }

    // The video screen's settings.
    public static boolean isExitWhenFinished() {
        return getBoolean("video_exit_when_finished", false);
    }

    public static boolean isGestureControlDisabled() {
        return getBoolean("video_gesture_disabled", false);
    }

    public static boolean isAutoFullscreen() {
        return getBoolean("video_auto_fullscreen", true);
    }

    /** 0 plays a video once, 1 plays it again from the start when it ends. */
    public static int getPlayMode() {
        // Read as an int, so whatever writes video_play_mode must store an int rather than a
        // string.
        return get("video_play_mode", 0);
    }

    /** 0 standard, 1 high quality. */
    public static int getVideoQuality() {
        return get("video_quality", 0);
    }
    // UserTimelinePresenter: read the timeline backwards from the last top id (off unless set).
    public static boolean isReverseBrowseEnabled() { return getBoolean("reverse_browse", false); }

    // ---- Theme settings (settings_theme.xml) ----

    /**
     * The action row under each status; the collect button is one of its options.
     */
    public static boolean isStatusOptionsShown() {
        return getBoolean("show_status_options", true);
    }

    /**
     * Where the navigation tabs sit: "1" top, "2" bottom, "3" in the drawer only.
     */
    public static int getNavigationPosition() {
        // Stored as a string and parsed on every read; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(getString("navigation_position", "2"));
    }

    /**
     * The drawer cover, one-based: 1 the default, 2 a picked picture, 3 the user's profile cover.
     */
    public static int getDrawerCoverType() {
        return get("drawer_cover_type", 1);
    }

    /**
     * Stored as an int, the same type getDrawerCoverType reads back.
     */
    public static void setDrawerCoverType(int type) {
        put("drawer_cover_type", type);
    }

    /**
     * The colour of the texts drawn over the drawer cover.
     */
    public static void setCoverColor(int color) {
        // Stored as an int under drawer_cover_color.
        put("drawer_cover_color", color);
    }

    public static boolean isNavigationThemeColor() {
        return getBoolean("navigation_theme_color", false);
    }

    public static boolean isFlatStatusBar() {
        return getBoolean("flat_status_bar", true);
    }

    /**
     * Writes the store, with the key's new value, to disk before returning (setters and the
     * settings screens write in the background).
     */
    public static void savePref(String key) {
        if (getAppSettings().contains(key)) {
            getAppSettings().edit().commit();
        }
    }

    /**
     * Back to the default: the key is removed.
     */
    public static void resetPref(String key) {
        // After removal, every getter for this key returns its default again.
        getAppSettings().edit().remove(key).apply();
    }
    // ---- Status rows ----
    /** While scrolling, row images come from the memory cache only; they load when the list rests. */
    public static boolean isScrollMemoryCacheOnly() { return getBoolean("scroll_memory_cache_only", false); }
    public static boolean isShowAvatar() { return getBoolean("show_avatar", true); }
    /** font_size "1" small, "2" standard, "3" large: 14, 16 and 18 sp. */
    public static float getTextSize() { return 12 + 2 * Integer.parseInt(getString("font_size", "2")); }
    public static boolean isAutoLoadImage() { return getBoolean("auto_load_image", true); }
    /** The collect (favourite) button in the row's action bar. */
    public static boolean isFavoriteButtonShown() { return getBoolean("show_status_collect_btn", true); }
    // ---- Profile ----
    /** A user's status list refreshes from the server on opening instead of showing its cache first. */
    public static boolean isAutoRefresh() { return getBoolean("auto_refresh", false); }
}
