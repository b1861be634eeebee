/*
 * Pairs the hot-search view callback with its presenter: a loadHotSearches call is answered
 * through onHotSearchesLoaded with a list and a state code.
 */
package unnamed;

import java.util.ArrayList;

public interface HotSearchContract {

    interface HotSearchViewApi extends BaseMvpView {
        void onHotSearchesLoaded(ArrayList<HotWord> hotSearches, int stateCode);
    }

    interface HotSearchPresenterApi extends MvpPresenter<HotSearchViewApi> {
        void loadHotSearches();
    }
}
