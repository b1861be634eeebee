/*
 * Pins a dialog to the top end corner of the screen, just below the action bar, and sets up
 * ListDialog instances the same way with a fixed tint color.
 */
package unnamed;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalsaza.share.module.base.BaseApplication;

public class DialogPositioner {

    public static void setDialogPosition(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(2131558645);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.END;
        // Offsets the dialog 50 pixels from the end edge. y keeps its previous value when the
        // action bar size attribute cannot be resolved.
        lp.x = 50;

        // Place the dialog just below the action bar
        TypedValue tv = new TypedValue();
        if (BaseApplication.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            lp.y = TypedValue.complexToDimensionPixelSize(tv.data, dialog.getContext().getResources().getDisplayMetrics());
        }
        window.setAttributes(lp);
    }

    public static void setupListDialog(ListDialog dialog){
        setDialogPosition(dialog);
        dialog.setTintColor(2131755097);
    }
}
