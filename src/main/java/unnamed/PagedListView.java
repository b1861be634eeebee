/*
 * View contract for paged lists: the StateView states plus receiving each loaded page together
 * with its refresh flag.
 */
package unnamed;

import java.util.List;

public interface PagedListView<T> extends StateView {
    void updateData(boolean isRefresh, List<T> data);
}
