package unnamed;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DeviceUtils extends AppContext {

    private static DisplayMetrics getMetrics() {
        return getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * getMetrics().density);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        return getApplication().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
