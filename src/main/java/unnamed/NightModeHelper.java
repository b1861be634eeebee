/*
 * Looks up theme colours through getThemeColor, tints drawables and menu icons with the tint
 * colour, and sets an AppCompat activity's local night mode from AppSettings. It also decides
 * automatic day/night switching. The night window is stored in AppSettings as minutes since
 * midnight, and toMillisOfDay turns it into epoch millis for today. computeNightModeToggle
 * compares the current time with that window and with the instant recorded by recordThemeSetTime.
 * A static lastToggleTime limits those checks to one per ten minutes unless resetToggleTime clears
 * it.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * 夜间模式
 */
public class NightModeHelper extends ResourceUtil {

	/**
	 * 强调色
	 */
	public static int getAccentColor() {
		return getThemeColor(R.attr.colorAccent);
	}

	/**
	 * 分割线色
	 */
	public static int getDividerColor() {
		return getThemeColor(R.attr.colorDivider);
	}

	/**
	 * 窗口背景色
	 */
	public static int getBackgroundColor() {
		return getThemeColor(R.attr.colorBackground);
	}

	public static int getPanelColor() {
		return getThemeColor(R.attr.colorPanel);
	}

	/**
	 * toolbar背景色
	 */
	public static int getToolbarColor() {
		return getThemeColor(R.attr.colorToolbar);
	}

	/**
	 * 副标题色
	 */
	public static int getSubtitleColor() {
		return getThemeColor(R.attr.colorSubtitle);
	}

	/**
	 * 主要文字色
	 */
	public static int getTextColorPrimary() {
		return getThemeColor(android.R.attr.textColorPrimary);
	}

	/**
	 * 次要文字色
	 */
	public static int getTextColorSecondary() {
		return getThemeColor(android.R.attr.textColorSecondary);
	}

	/**
	 * 亮点色
	 */
	public static int getHighlightColor() {
		return getThemeColor(R.attr.colorHighlight);
	}

	/**
	 * 图标着色
	 */
	public static int getTintColor() {
		return getThemeColor(R.attr.colorTint);
	}

	/**
	 * 侧滑菜单等选中项文字颜色
	 */
	public static int getIndicatorColor() {
		return getThemeColor(R.attr.colorIndicator);
	}

	/**
	 * 水波纹色
	 */
	public static int getRippleColor() {
		return getThemeColor(R.attr.colorRipple);
	}

	/**
	 * 为Drawable资源文件着色
	 */
	public static Drawable tintDrawable(int id) {
		return DrawableResources.getTintedDrawable(id, getTintColor());
	}

	/**
	 * 为Menu的图标着色
	 */
	public static void tintMenuIcons(Menu menu) {
		// A null menu is ignored.
		if (menu == null) {
			return;
		}
		MenuItem item;
		Drawable icon;
		for (int i = 0; i < menu.size(); i++) {
			item = menu.getItem(i);
			icon = item.getIcon();
			if (icon != null) {
				// Only items that already have an icon get one back, a tinted copy of it; items
				// with no icon are left unchanged.
				item.setIcon(DrawableResources.tintDrawable(icon, getTintColor()));
			}
		}
	}

	/**
	 * 应用夜间模式
	 */
	public static void applyNightMode(AppCompatActivity holder) {
		holder.getDelegate().setLocalNightMode(AppSettings.isNightMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
	}

	private static int getNightStartMinutes() {
		// The default of 22 * 60 = 1320 minutes means 22:00.
		return AppSettings.get("auto_night_mode_duration_start", 22 * 60);
	}

	private static int getNightEndMinutes() {
		// The default of 6 * 60 = 360 minutes means 06:00.
		return AppSettings.get("auto_night_mode_duration_end", 6 * 60);
	}

	public static void setNightStartMinutes(int minutes) {
		AppSettings.put("auto_night_mode_duration_start", minutes);
	}

	public static void setNightEndMinutes(int minutes) {
		AppSettings.put("auto_night_mode_duration_end", minutes);
	}

	public static long getNightStartMillis() {
		return toMillisOfDay(getNightStartMinutes());
	}

	public static long getNightEndMillis() {
		return toMillisOfDay(getNightEndMinutes());
	}

	public static String getNightStartText() {
		return DateTimeUtils.formatTime(toMillisOfDay(getNightStartMinutes()), getString(R.string.time_format_day));
	}

	public static String getNightEndText() {
		return DateTimeUtils.formatTime(toMillisOfDay(getNightEndMinutes()), getString(R.string.time_format_day));
	}

	private static long toMillisOfDay(int minutes) {
		// Keeps today's date and the current seconds and millis, and replaces only the hour and
		// minute. For example, 1320 gives hour 22, minute 0 today. Because Calendar is lenient by
		// default, values of 1440 or more roll into the next day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
		calendar.set(Calendar.MINUTE, minutes % 60);
		return calendar.getTimeInMillis();
	}

	public static void recordThemeSetTime() {
		// computeNightModeToggle reads this instant so that it does not override a theme the user
		// picked inside the current window.
		AppSettings.put("set_theme_time", System.currentTimeMillis());
	}

	private static long getThemeSetTime() {
		// 0 when nothing was recorded, so it never falls inside a window or after its end.
		return AppSettings.get("set_theme_time", 0L);
	}

	//上次检查夜间模式切换的时间
	private static long lastToggleTime;

	/**
	 * 重置上次检查切换的时间
	 */
	public static void resetToggleTime() {
		lastToggleTime = 0L;
	}

	/**
	 * 计算是否需要切换夜间模式
	 * 0：不切换，1：切换为夜间模式，2：切换为日间模式
	 */
	public static int computeNightModeToggle() {
		if (!AppSettings.isAutoNightModeEnabled()) {
			return 0;
		}
		long current = System.currentTimeMillis();
		// Throttled checks return 0 before lastToggleTime is updated, so they do not extend the
		// ten-minute (600000 ms) wait. Because lastToggleTime starts at 0, the first call always
		// goes on.
		if (current - lastToggleTime < 10 * 60 * 1000) {
			AppLog.logDebug("getToggleNight not need toggle, current : %s, last : %s", current, lastToggleTime);
			return 0;
		}
		long start = getNightStartMillis();
		long end = getNightEndMillis();
		//end < start 说明是跨天处理
		if (end < start) {
			if (current > start) {
				end += 24 * 60 * 60 * 1000;
			} else {
				start -= 24 * 60 * 60 * 1000;
			}
		}
		long selectTime = getThemeSetTime();
		AppLog.logDebug("getToggleNight, start : %s, end : %s, current : %s，select : %s", start, end, current, selectTime);
		lastToggleTime = current;
		// Night theme means the current theme equals the configured night theme.
		boolean isNightTheme = AppSettings.getCurrentTheme().equals(AppSettings.getNightTheme());
		//如果在区间内
		if (start < current && current < end) {
			//如果已是夜间模式
			if (isNightTheme) {
				//则不切换
				return 0;
			} else {
				//如果不是
				if (start < selectTime && selectTime < end) {
					//在用户设定时间段内不切换
					AppLog.logDebug("getToggleNight , select time in night duration");
					// A day theme the user chose inside this window is left as it is.
					return 0;
				}
				//否则切换
				return 1;
			}
		} else {
			//如果不是夜间模式
			if (!isNightTheme) {
				//则不切换
				return 0;
			}
			//如果是
			//如果在用户设定日间模式区间内
			if (selectTime > end) {
				//则不切换
				AppLog.logDebug("getToggleNight , select time in day duration");
				// For the window yesterday 22:00 to 06:00, checked at 12:00: a night theme set at
				// 08:00 is kept, while one set at 23:00 yesterday gives 2. Bounds are strict, so a
				// current time exactly at start counts as outside.
				return 0;
			}
			//否则切换
			return 2;
		}
	}

	/**
	 * 状态栏使用标题栏的颜色，日间模式用深色图标
	 */
	public static void applyStatusBar(Activity activity) {
		activity.getWindow().setStatusBarColor(getToolbarColor());
		// Dark status-bar icons are only added, on API 23+ in day mode. This method never clears
		// the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppSettings.isNightMode()) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/**
	 * 恢复成默认的背景色
	 */
	public static void applyDefaultBackground(Activity activity) {
		applyBackgroundColor(activity, NightModeHelper.getBackgroundColor());
	}

	/**
	 * 使用指定的背景色
	 */
	public static void applyBackgroundColor(Activity activity, int color) {
		View window = activity.getWindow().getDecorView();
		if (window instanceof ViewGroup) {
			// The first child of the decor view gets the colour. If the decor is not a ViewGroup
			// or has no child, nothing is changed.
			View rootView = ((ViewGroup) window).getChildAt(0);
			if (rootView != null) {
				rootView.setBackgroundColor(color);
			}
		}
	}
}
