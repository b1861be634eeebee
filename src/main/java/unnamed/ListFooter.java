/*
 * Tracks the last loaded page number and turns page keys into row cursors.
 */
package unnamed;

/**
 * Page paging from page 1, 20 to a page, that also gives each page's cursor as the user-list APIs
 * take it: the first cursor given to the constructor plus the rows of the pages before.
 */
public class ListFooter extends Pager {
    private final int firstCursor;
    private int page = 1;

    public ListFooter(int firstCursor) {
        this.firstCursor = firstCursor;
    }

    @Override
    public Object getRefreshKey() {
        return 1;
    }

    @Override
    public Object getNextKey() {
        return page + 1;
    }

    public int getPageKey(boolean isRefresh) {
        // Both overridden keys are Integers, so the cast holds.
        return (Integer) getKey(isRefresh);
    }

    /**
     * The cursor of the first page, or of the page after the loaded ones.
     */
    public int getPageValue(boolean isRefresh) {
        // With firstCursor 0 and 20 rows to a page, key 1 gives 0, key 2 gives 20 and key 3 gives
        // 40.
        return firstCursor + (getPageKey(isRefresh) - 1) * getPageSize();
    }

    @Override
    public void updatePage(boolean isRefresh) {
        // A refresh resets to page 1; any other load counts one page on.
        page = isRefresh ? 1 : page + 1;
    }

    @Override
    public int getPageSize() {
        return 20;
    }
}
