/*
 * Reports purchase progress to the activity it was built with, which must also be the
 * PurchaseCallback, so both fields hold the same object.
 */
package unnamed;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/** Pays an unfinished Alipay order again: state 1 while it runs, 2 when Alipay reports it paid, 3 when not. */
public class AlipayRetrier {
    private final Activity activity;
    private final PurchaseContract.PurchaseCallback callback;

    public <A extends Activity & PurchaseContract.PurchaseCallback> AlipayRetrier(A activity) {
        this.activity = activity;
        this.callback = activity;
    }

    public void retry(PurchaseOrder order) {
        callback.onPurchaseState(1);
        // payV2 returns only when Alipay has finished; a missing resultStatus makes equals false,
        // so the state becomes 3.
        boolean paid = "9000".equals(new PayTask(activity).payV2(order.getOrderId(), true).get("resultStatus"));
        callback.onPurchaseState(paid ? 2 : 3);
    }
}
