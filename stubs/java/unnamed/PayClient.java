/*
 * The activity is dropped, and getBillingClient returns this same object.
 */
package unnamed;

import android.app.Activity;

/**
 * Stands in for the app's Google Play billing client (the Play billing library is not served, and
 * payment is a plain stand-in here): it holds no connection; PaySession answers every purchase unpaid.
 */
public class PayClient {
    public PayClient(Activity activity) {
    }

    public PayClient getBillingClient() {
        return this;
    }
}
