/*
 * Shows an alert with a fixed message over the given activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The dialog for content the account may not see (ApiErrorHandler's content errors): the
 * message and a button that closes it.
 */
public class LoginRequiredDialog {
    private final Activity activity;

    public LoginRequiredDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // A null click listener lets the OK button just dismiss the dialog; each call to show
        // builds a new dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.weibo_api_continue_failed_content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
