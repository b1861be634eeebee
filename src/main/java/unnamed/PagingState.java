/*
 * Numbers pages from 1 with 20 items per page; refresh uses the current page and load more the
 * next.
 */
package unnamed;

public class PagingState extends Pager {
    private int currentPage = 1;

    @Override
    public Object getNextKey() {
        return getNextPage();
    }

    @Override
    public Object getRefreshKey() {
        return getCurrentPage();
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getNextPage() {
        return currentPage + 1;
    }

    @Override
    public void updatePage(boolean fromStart) {
        // true resets to 1; false advances, e.g. 2 becomes 3.
        currentPage = (fromStart) ? 1 : ++currentPage;
    }

    @Override
    public int getPageSize() {
        return 20;
    }
}
