/*
 * Shows short toasts through the Application context from AppContext, so no Activity is needed;
 * the resource variant resolves its text first and then shows it the same way.
 */
package unnamed;

import android.widget.Toast;

public class ToastUtil extends AppContext {

    public static void showToast(CharSequence text) {
        Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(getApplication().getText(resId));
    }
}
