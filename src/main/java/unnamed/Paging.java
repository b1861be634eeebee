/*
 * Page-number paging with a fixed first page and page size. getPage returns the first page on a
 * refresh and PagingState's next page otherwise, and getCount and getPageSize both report the same
 * count.
 */
package unnamed;

/**
 * The page counter of a channel timeline: a refresh asks for the first page, a load-more for the
 * page after the last one loaded, each with the page size given.
 */
public class Paging extends PagingState {
    private final int firstPage;
    private final int count;

    public Paging(int firstPage, int count) {
        this.firstPage = firstPage;
        this.count = count;
    }

    public Integer getPage(boolean refresh) {
        return refresh ? firstPage : getNextPage();
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getPageSize() {
        return count;
    }
}
