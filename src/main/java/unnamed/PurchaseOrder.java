/*
 * Immutable holder of the channel's order id, set once in the constructor.
 */
package unnamed;

/** An order placed with a payment channel. */
public class PurchaseOrder {
    private final String orderId;

    public PurchaseOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
