/*
 * Paging state for status lists. It switches between paging by the last status key and paging by
 * number, based on whether the first status of the latest list is from mobile. getPageSize returns
 * count, the request size, while pageSize is a separate value the presenter reads through
 * getPageSizeValue.
 */
package unnamed;

import java.util.List;

/**
 * State manager for the status list paging.
 */
public class StatusPageState extends Pager {
    int pageSize;
    int pageNumber;
    int count;
    boolean refreshing;
    boolean useNumberPage = false;
    List<Status> statuses;

    public StatusPageState() {
        this(10);
    }

    // Creates a StatusPageState with a specific page size.
    public StatusPageState(int count) {
        super();
        this.count = count;
    }

    @Override
    public Object getRefreshKey() {
        return useNumberPage ? pageNumber : "0";
    }

    @Override
    public Object getNextKey() {
        if (!useNumberPage && !refreshing) { // Use the key of the last status.
            // With statuses keyed 11, 12 and 13 the next key is 13; an empty or null list gives
            // "0".
            return DataUtils.isCollectionEmpty(statuses) ? "0" : statuses.get(statuses.size() - 1).getKey();
        } else {
            return pageNumber + 1;
        }
    }

    @Override
    public void updatePage(boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
        } else {
            pageNumber += 1;
        }
    }

    @Override
    public int getPageSize() {
        return count;
    }

    public void setStatuses(List<Status> statuses) {
        // An empty or null list leaves the paging mode as it was.
        if (!DataUtils.isCollectionEmpty(statuses)) {
            useNumberPage = statuses.get(0).isFromMobile();
        }
        this.statuses = statuses;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public int getPageSizeValue() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isUseNumberPage() {
        return useNumberPage;
    }
}
