/*
 * Shows a progress spinner with a message in a rounded, themed dialog that outside touches cannot
 * close. The four constructors all lead to the last one, which builds the view and optionally
 * shows it at once. show and dismiss are overridden to do nothing for a destroyed or finishing
 * Activity context, and to swallow any exception from the base call.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        // Defaults to the loading string, not shown right away, and cancelable with the back key.
        this(context, context.getString(R.string.loading), false);
    }

    public LoadingDialog(Context context, CharSequence message) {
        this(context, message, false);
    }

    public LoadingDialog(Context context, CharSequence message, boolean show) {
        this(context, message, show, true);
    }

    public LoadingDialog(Context context, CharSequence message, boolean show, boolean cancelable) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        // The spinner is tinted with the ThemeManager accent color.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()));

        messageView = findViewById(R.id.textView);
        messageView.setText(message);

        View rootView = findViewById(R.id.dialog_loading_container);
        ShapeHelper.getInstance().setRoundBackground(rootView, ResourceUtil.getColor(R.color.loading_background), DeviceUtils.dp2px(6.0F));
        if (show) {
            // This calls the overridden show, so its guard applies here too.
            show();
        }
    }

    @Override
    public void dismiss() {
        // For an Activity context that is destroyed or finishing, both show and dismiss return
        // without touching the window.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        try {
            super.dismiss();
        } catch (Exception e) {
            // Failures are only printed, never rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
