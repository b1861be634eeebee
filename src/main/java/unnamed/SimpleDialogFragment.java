/*
 * Dialog fragment whose createDialog builds a LoadingDialog, passes it to the configureDialog
 * hook, calls the onDialogReady hook with the saved state, and returns the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class SimpleDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        configureDialog(loadingDialog);
        // Both hooks run before the dialog is returned, and onDialogReady receives no reference to
        // it.
        onDialogReady(savedInstanceState);
        return loadingDialog;
    }

    public void configureDialog(LoadingDialog dialog) {

    }

    public void onDialogReady(Bundle savedInstanceState) {

    }
}
