/*
 * Screens call this singleton to apply the chosen theme and to read theme colours. applyTheme
 * first lets applyAutoNightMode rewrite the "theme" setting, then sets the style that
 * getThemeStyle maps it to, then asks NightModeHelper for AppCompat day or night resources. Most
 * colour getters forward to NightModeHelper; the rest read theme attributes or fixed colour
 * resources through ResourceUtil. Subscribers and activities are kept in synchronized weak maps
 * whose values are only markers, while tracked screen names sit in a list guarded by its own lock.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Applies the theme to screens and gives its colours. It holds the screens and views that follow
 * the theme weakly, so a finished screen is not kept.
 */
public class ThemeManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ThemeManager instance = new ThemeManager();

    /**
     * A WeakHashMap drops an entry once its key is otherwise unreachable, and the synchronized
     * wrapper lets register run from any thread; registering the same object twice keeps one
     * entry.
     */
    private final Map<Object, Boolean> registered = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());
    private final Map<Activity, Boolean> activities = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());
    /**
     * A plain list, so every access must synchronize on the list itself, as trackActivity does. A
     * name repeats each time that screen class is opened again.
     */
    private final List<String> trackedActivities = new ArrayList<>();

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * Registers a screen or view that follows the theme.
     */
    public void register(Object subscriber) {
        registered.put(subscriber, Boolean.TRUE);
    }

    public void addActivity(Activity activity) {
        // Kept in a weak map separate from register's subscribers; adding the same activity twice
        // keeps one entry.
        activities.put(activity, Boolean.TRUE);
    }

    /**
     * Records the screen's name, in the order screens were opened.
     */
    public void trackActivity(Activity activity) {
        synchronized (trackedActivities) {
            trackedActivities.add(activity.getClass().getName());
        }
    }

    /**
     * Sets the app theme on the screen and, for AppCompat screens, the day or night resources that
     * the night mode setting asks for. Runs before the screen's super.onCreate.
     */
    public void applyTheme(Activity activity) {
        // Must come before getThemeId, because it may switch the "theme" setting and the style
        // read next has to reflect that switch.
        applyAutoNightMode();
        activity.setTheme(getThemeId());
        if (activity instanceof AppCompatActivity) {
            // Screens that are not AppCompat get only the style, without the night resources.
            NightModeHelper.applyNightMode((AppCompatActivity) activity);
        }
    }

    public int getThemeId() {
        // Reads the setting on every call, so the result follows the latest switch made by
        // applyAutoNightMode.
        return getThemeStyle(AppSettings.getCurrentTheme());
    }

    public boolean isNightMode() {
        // Read from the settings on every call.
        return AppSettings.isNightMode();
    }

    /**
     * A colour theme the user picked, neither the default nor the night theme.
     */
    public boolean isCustomTheme() {
        // Example: "blue" in day mode is custom; "default", or any theme while night mode is on,
        // is not.
        return !isNightMode() && !"default".equals(AppSettings.getCurrentTheme());
    }

    public int getAccentColor() {
        return NightModeHelper.getAccentColor();
    }

    public int getSecondaryTextColor() { return NightModeHelper.getTextColorSecondary(); }

    public int getBackgroundColor() {
        return NightModeHelper.getBackgroundColor();
    }

    public int getTintColor() {
        return NightModeHelper.getTintColor();
    }

    public int getIconColor() {
        // Icons share the tint colour.
        return NightModeHelper.getTintColor();
    }

    public int getRippleColor() {
        return NightModeHelper.getRippleColor();
    }

    public int getToolbarColor() {
        return NightModeHelper.getToolbarColor();
    }

    public int getNotificationColor() {
        // Resolved from the theme's colorPrimary attribute rather than from NightModeHelper.
        return ResourceUtil.getThemeColor(R.attr.colorPrimary);
    }

    public int getPrimaryColor() {
        // The same value as getTextColor: the primary text colour, not the theme's colorPrimary.
        return NightModeHelper.getTextColorPrimary();
    }

    public int getTextColor() {
        return NightModeHelper.getTextColorPrimary();
    }

    /**
     * The pressed look of a main row.
     */
    public int getPrimaryPressedColor() {
        return ResourceUtil.getThemeColor(R.attr.colorPressed);
    }

    /**
     * The surface of a nested row (a repost inside a status), and its pressed look.
     */
    public int getSecondaryColor() {
        return NightModeHelper.getPanelColor();
    }

    public int getSecondaryPressedColor() {
        // The same attribute as getPrimaryPressedColor, so nested rows and main rows look the same
        // when pressed.
        return ResourceUtil.getThemeColor(R.attr.colorPressed);
    }

    public int getProgressBackgroundColor() {
        // Shares the panel colour with getSecondaryColor.
        return NightModeHelper.getPanelColor();
    }

    public int[] getColorSchemeColors() {
        // A one-entry array holding the accent colour, for calls that take a list of colours.
        return new int[]{getAccentColor()};
    }

    /**
     * The app's colours before any theme is applied to a screen.
     */
    public int getDefaultBackgroundColor() {
        // Fixed colour resources, read without any theme attribute, so they stay the same whatever
        // theme is set.
        return ResourceUtil.getColor(R.color.background);
    }

    public int getDefaultTintColor() {
        return ResourceUtil.getColor(R.color.tint);
    }

    public int getDefaultAccentColor() {
        return ResourceUtil.getColor(R.color.accent);
    }

    public int getDefaultIndicatorColor() {
        // The indicator uses the same accent resource as getDefaultAccentColor.
        return ResourceUtil.getColor(R.color.accent);
    }

    /**
     * A light theme is any but the night theme.
     */
    public boolean isLightTheme() {
        return !isNightMode();
    }

    public void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Dark status bar icons (for a light status bar) on, or off.
     */
    public void setStatusBarLightMode(Activity activity, boolean lightMode) {
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first so that only the light-status-bar bit changes and every
        // other system UI flag on the window is kept.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // ---- Settings screens: the theme and auto night mode settings ----

    /**
     * The style of a "theme" setting value; the night theme is the default style, which the night
     * resources colour.
     */
    public int getThemeStyle(String theme) {
        // Any value other than "blue", null included, gives AppTheme.
        return "blue".equals(theme) ? R.style.AppTheme_Blue : R.style.AppTheme;
    }

    /**
     * With auto night mode on, switches the "theme" setting to the night theme when the night
     * window begins and back to the day theme when it ends, as NightModeHelper decides.
     */
    public void applyAutoNightMode() {
        // Case 1 saves the current theme under "day_theme" before switching, so that case 2 can
        // restore it; if nothing was saved, case 2 falls back to "default". Any other value leaves
        // the settings alone.
        switch (NightModeHelper.computeNightModeToggle()) {
            case 1:
                AppSettings.put("day_theme", AppSettings.getCurrentTheme());
                AppSettings.put("theme", AppSettings.getNightTheme());
                break;
            case 2:
                AppSettings.put("theme", AppSettings.getString("day_theme", "default"));
                break;
        }
    }

    // ---- Theme settings: the navigation bar and status bar settings ----

    /**
     * The system navigation bar in the toolbar's colour when "navigation_theme_color" is on, else
     * black.
     */
    public void applyNavigationColor(Activity activity) {
        // The colour is read on each call, so calling this again after a theme change updates the
        // bar.
        activity.getWindow().setNavigationBarColor(AppSettings.isNavigationThemeColor() ? getToolbarColor() : Color.BLACK);
    }

    /**
     * A flat status bar has the toolbar's colour; otherwise it is a fifth darker.
     */
    public void applyFlatStatusBar(Activity activity) {
        int color = getToolbarColor();
        // blendARGB with 0.2 moves each colour channel a fifth of the way to black: a red of 200
        // becomes 160.
        setStatusBarColor(activity, AppSettings.isFlatStatusBar() ? color : ColorUtils.blendARGB(color, Color.BLACK, 0.2F));
    }
}
