/*
 * Sku and type are ignored, and the callback runs at once, inside subscribe or restore.
 */
package unnamed;

import android.app.Activity;

/**
 * Stands in for the app's Google Play subscription session (the Play billing library is not served,
 * and payment is a plain stand-in here): a subscription or a restore finds nothing paid and answers
 * status 0 (not paid) to the screen.
 */
public class PaySession {
    private final PurchaseContract.PurchaseCallback callback;

    public <A extends Activity & PurchaseContract.PurchaseCallback> PaySession(A activity, PayClient billingClient) {
        this.callback = activity;
    }

    public void subscribe(String sku, String type) {
        callback.onPurchaseResult(0, null);
    }

    public void restore() {
        callback.onPurchaseResult(0, null);
    }
}
