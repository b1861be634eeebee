/*
 * Abstract paging state. getKey picks the refresh key for a refresh and the next-page key
 * otherwise, and subclasses choose the key types and how updatePage moves forward.
 */
package unnamed;

/**
 * The paging state a list shares with its presenter and updater: the key that asks for the first
 * page again and the key of the next page.
 */
public abstract class Pager {

    public abstract Object getRefreshKey();

    public abstract Object getNextKey();

    public abstract void updatePage(boolean isRefresh);

    public abstract int getPageSize();

    public Object getKey(boolean isRefresh) {
        return isRefresh ? getRefreshKey() : getNextKey();
    }
}
