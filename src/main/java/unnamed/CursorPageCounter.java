/*
 * Keeps cursor-based paging state for a Pager. A refresh always starts with a null key, and every
 * next-page request uses the cursor the last answer stored through setNextCursor. setNextCursor
 * must therefore be called after each loaded page and before the next request. updatePage does
 * nothing, because the cursor alone carries the position.
 */
package unnamed;

/**
 * Cursor paging for a comment list: the first page has no cursor, the next one starts at the
 * cursor the last page's answer gave (setNextCursor).
 */
public class CursorPageCounter extends Pager {
    private final int pageSize;
    /**
     * Stays null until an answer sets it, and a refresh does not reset it.
     */
    private String nextCursor;

    /** The adapter is the list it pages (the callers' form); the cursor comes from the answers. */
    public CursorPageCounter(BaseRecyclerAdapter adapter, int pageSize) {
        this.pageSize = pageSize;
    }

    public String getRefreshCursor() {
        return null;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    @Override
    public Object getRefreshKey() {
        return getRefreshCursor();
    }

    @Override
    public Object getNextKey() {
        return getNextCursor();
    }

    @Override
    public void updatePage(boolean isRefresh) {
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }
}
