/*
 * Builds a StatusLayoutManager from a status-to-layout map and the container its views go into,
 * passing both straight through.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.ViewGroup;

public class StatusLayoutFactory {

    /**
     * @param layouts the layout of each status
     */
    public static StatusLayoutManager create(SparseIntArray layouts, ViewGroup container) {
        return new StatusLayoutManager(layouts, container);
    }
}
