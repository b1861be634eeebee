/*
 * Provides static helpers over the application's resources and system services. They cover display
 * metrics for dp conversion and screen size, orientation, the navigation bar height, a short
 * vibration, and hiding the keyboard when a list is dragged. Each call reads the current metrics,
 * so the values follow configuration changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.util.DisplayMetrics;

public class DeviceUtils extends AppContext {

    private static DisplayMetrics getMetrics() {
        return getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 1.5dp at density 2.0 gives 3px, while 0.3dp at density 1.5
        // gives 0.45, which rounds to 0.
        return Math.round(dp * getMetrics().density);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return getApplication().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---- Images and video ----

    /**
     * The height of the system navigation bar, 0 where the system declares none.
     */
    public static int getNavigationBarHeight() {
        int id = getApplication().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : getApplication().getResources().getDimensionPixelSize(id);
    }

    /**
     * A short vibration, as a long press is felt.
     */
    public static void performLongPressFeedback() {
        ((Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }

    // ---- Search ----

    /**
     * Hides the keyboard of the edit text once the list is dragged.
     */
    public static void hideSoftInputOnScroll(android.support.v7.widget.RecyclerView list, final android.widget.EditText editText) {
        list.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                // Only the start of a drag hides the keyboard; the settling and idle states after
                // a fling do not.
                if (newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideKeyboard(editText);
                }
            }
        });
    }
}
