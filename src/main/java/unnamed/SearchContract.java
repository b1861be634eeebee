/*
 * Search contract: the view is a list view of Status items that can also show user results, and
 * the presenter takes a paged search request.
 */
package unnamed;

import java.util.List;

public interface SearchContract {

    interface SearchViewApi extends ListViewContract<Status>{

        void showResults(List<User> lastResult);
    }

    interface SearchPresenterApi extends MvpPresenter<SearchViewApi> {
        void requestSearch(String location, final boolean pull2RefreshOrLoadMore, final int page, int type);
    }
}
