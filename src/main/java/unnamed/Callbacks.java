/*
 * Groups three listener interfaces, each with a single no-argument callback method.
 */
package unnamed;

public class Callbacks {

    public static interface OnRefreshListener {
        void onRefresh();
    }

    public static interface ActionListener {
        void onAction();
    }

    public static interface Callback {
        void onCallback();
    }
}
