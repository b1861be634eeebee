/*
 * Envelope Gson fills from the purchase server's JSON; T is chosen per call.
 */
package unnamed;

/** The purchase server's answer: code 0 with the data, or an error code (3002 code expired, 3004 activated too often, 4001 no such order, 4003 order unpaid). */
public class PurchaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    /**
     * Gson leaves code at 0 when the JSON has none, so such an answer counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public T getData() {
        return data;
    }
}
