/*
 * Routes view inflation through a subclass hook before the inherited factory, and checks request
 * codes for intent-sender launches. Each onCreateView overload asks createView first and falls
 * back to super only when it returns null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.AttributeSet;
import android.view.View;

abstract class ActivityBase extends ActivityBase2 {
    boolean skipRequestCheck;

    /**
     * Returning null defers to the inherited onCreateView; the two-argument form receives a null
     * parent.
     */
    abstract View createView(View parent, String name, Context context, AttributeSet attrs);

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View savedView = createView(parent, name, context, attrs);
        if (savedView == null) savedView = super.onCreateView(parent, name, context, attrs);
        return savedView;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View savedView = createView(null, name, context, attrs);
        if (savedView == null) savedView = super.onCreateView(name, context, attrs);
        return savedView;
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // -1 is let through unchecked, and skipRequestCheck turns the check off for every code.
        if (!skipRequestCheck && requestCode != -1) checkRequestCode(requestCode);
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    static void checkRequestCode(int requestCode) {
        // The mask clears the low 16 bits, so any higher bit throws: 65535 passes, while 65536 and
        // every negative value fail.
        if ((~((1 << 16) - 1) & requestCode) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
