/*
 * Base dialog fragment: onCreateDialog delegates to createDialog, which by default returns the
 * platform dialog. Subscriptions added through addSubscription are disposed in onDestroy.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's dialogs; subclasses build theirs in createDialog. Requests added with
 * addSubscription end with the dialog.
 */
public class BaseDialogFragment extends DialogFragment {
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    protected void addSubscription(Disposable disposable) {
        subscriptions.add(disposable);
    }

    /** Closes the dialog, also after its state was saved (a request may answer late). */
    protected void dismissSelf() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every held subscription and leaves the container usable, unlike dispose,
        // so it could still accept new ones afterwards.
        subscriptions.clear();
    }
}
