/*
 * Declares the callbacks a purchase screen implements; PurchaseTask requires its activity to
 * implement PurchaseCallback and reports results to it.
 */
package unnamed;

public interface PurchaseContract {

    interface PurchaseCallback {
        /** status 0: not paid (cancelled), 1: the server answered, 2: the request failed. */
        void onPurchaseResult(int status, PurchaseResponse<AdvancedUser> response);

        void onPurchaseError(Throwable throwable, String payType, PurchaseOrder order);

        /** 1 in progress, 2 paid and verified, 3 payment failed, 4 result query failed. */
        void onPurchaseState(int state);
    }
}
