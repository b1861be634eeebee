/*
 * Helpers for the on-screen keyboard and the text field it edits: sending a backspace, inserting
 * at the cursor, showing and hiding the keyboard, and measuring window areas. Keyboard height is
 * the screen height minus the status bar and the visible window frame. A plausible measurement is
 * stored in app preferences and stands in later when the keyboard seems closed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalsaza.share.module.base.BaseApplication;

public class KeyboardUtils {

    public static void sendBackspace(EditText editText) {
        // Sends a single key-down of DEL flagged as coming from the soft keyboard, so the field
        // deletes backwards from the cursor or deletes the selection.
        editText.dispatchKeyEvent(new KeyEvent(0, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    public static void insertText(EditText editText, CharSequence text) {
        editText.getEditableText().insert(KeyboardUtils.getCursorPosition(editText), text);
    }

    public static int getCursorPosition(EditText editText) {
        // This is -1 when the field has no selection. The end of the text is used then, which is 0
        // for empty text.
        int cursorPosition = editText.getSelectionStart();
        if (cursorPosition == -1) {
            String str = editText.getText().toString();
            cursorPosition = TextUtils.isEmpty(str) ? 0 : str.length();
        }
        return cursorPosition;
    }

    public static void hideKeyboard(View view) {
        ((InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(final View view) {
        view.requestFocus();
        // Posted so the soft input request runs on a later pass of the UI thread, after the focus
        // request above has been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            }
        });
    }

    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible window frame lies just below the status bar.
        return frame.top;
    }

    public static int getActionBarHeight(Activity activity) {
        int defaultHeightRes = R.dimen.default_actionbar_height;
        return getDimensionAttr(activity, android.R.attr.actionBarSize, activity.getResources().getDimensionPixelSize(defaultHeightRes));
    }

    public static int getVisibleFrameHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    public static int getNavigationBarHeight(Activity activity) {
        int screenHeight = getScreenHeight(activity);
        // Calls getKeyboardHeight, so it may also write the stored keyboard height.
        return screenHeight - getStatusBarHeight(activity) - getActionBarHeight(activity) - getKeyboardHeight(activity);
    }

    public static int getKeyboardHeight(Activity activity) {
        int screenHeight = getScreenHeight(activity);
        int statusBarHeight = getStatusBarHeight(activity);
        int visibleHeight = getVisibleFrameHeight(activity);
        // Example: screen 1920, status bar 72 and visible frame 1000 give 848, which is stored and
        // returned. A visible frame of 1728 gives 120, which is below the floor, so the stored
        // value is used.
        int keyboardHeight = screenHeight - statusBarHeight - visibleHeight;
        // Below 300px the keyboard is taken as not shown, so the saved height is used instead
        if(keyboardHeight < 300) {
            keyboardHeight = getSavedKeyboardHeight();
        } else {
            saveKeyboardHeight(keyboardHeight);
        }

        return keyboardHeight;
    }

    public static boolean isKeyboardVisible(Activity activity) {
        int screenHeight = getScreenHeight(activity);
        int statusBarHeight = getStatusBarHeight(activity);
        int visibleHeight = getVisibleFrameHeight(activity);
        // Unlike getKeyboardHeight, no 300px floor applies here: any nonzero gap counts as
        // visible.
        return screenHeight - statusBarHeight - visibleHeight != 0;
    }

    public static int getDimensionAttr(Activity activity, int attr, int defaultValue) {
        TypedArray array = activity.obtainStyledAttributes(new int[]{attr});
        int size = array.getDimensionPixelSize(0, defaultValue);
        // Recycled after reading so the array goes back to the framework's pool. The default is
        // returned when the theme lacks the attribute.
        array.recycle();
        return size;
    }

    public static void saveKeyboardHeight(int height) {
        SharedPreferences.Editor editor = AppSettings.getAppSettings().edit();
        editor.putInt("keyboard_height", height);
        // apply writes asynchronously. The key matches the one read by getSavedKeyboardHeight.
        editor.apply();
    }

    public static int getSavedKeyboardHeight() {
        SharedPreferences preferences = AppSettings.getAppSettings();
        // 800 is the fallback when no height has been stored.
        int height = 800;
        int savedHeight = preferences.getInt("keyboard_height", height);
        // Portrait uses the stored height only if it is at least 300. Landscape ignores it and
        // uses half of DeviceUtils' screen height.
        if(DeviceUtils.isPortrait()) {
            if(savedHeight >= 300) {
                height = savedHeight;
            }
        } else {
            height = DeviceUtils.getScreenHeight() / 2;
        }

        return height;
    }
}
