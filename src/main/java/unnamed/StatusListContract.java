/*
 * Pairs a status list view with a presenter that loads a first page, refreshes or pages with a
 * StatusPageState, searches by keyword and takes the profile uid.
 */
package unnamed;

/**
 * Contract between {@link StatusListPresenterImpl} and {@link StatusListView}.
 */
public interface StatusListContract {
    public interface StatusListView extends ListViewContract<Status> {}

    public interface StatusListPresenter extends MvpPresenter<StatusListView> {
        void loadFirstPage();
        void refreshStatuses(boolean refreshing, StatusPageState pager, boolean loadMoreData);
        void loadContainerStatuses(String keyword, StatusPageState pager, boolean refreshing);
        void setUid(String uid);

    }
}
