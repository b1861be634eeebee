/*
 * Applies a loaded page to a list adapter and then advances the pager, in that order.
 */
package unnamed;

import java.util.List;

/**
 * Puts a loaded page into the adapter, replacing the rows on refresh and appending otherwise, and
 * moves the pager on.
 */
public class ListDataUpdater<T> {
    private final BaseRecyclerAdapter<T> adapter;
    private final Pager pager;

    public ListDataUpdater(BaseRecyclerAdapter<T> adapter, Pager pager) {
        this.adapter = adapter;
        this.pager = pager;
    }

    public void update(boolean isRefresh, List<T> data) {
        if (isRefresh) {
            // A refresh passes the data on even when it is null; only an append skips a null page.
            adapter.setData(data);
        } else if (data != null) {
            adapter.addItems(data);
        }
        if (pager != null) {
            pager.updatePage(isRefresh);
        }
    }
}
