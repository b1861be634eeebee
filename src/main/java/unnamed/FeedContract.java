/*
 * Pairs the feed view with its presenter: presenter loads take a FeedState and report back through
 * showStatuses or showCards with a load-state code.
 */
package unnamed;

import java.util.List;

public interface FeedContract {
    interface FeedView extends BaseMvpView {
        void showStatuses(int loadState, boolean update, List<User> users);

        void showCards(int loadState, boolean isRefresh, List<Object> data);

    }

    interface FeedPresenter extends MvpPresenter<FeedView> {
        void loadFollowed(boolean isRefresh, FeedState state);

        void loadLatest(boolean isRefresh, FeedState state);
    }

    /**
     * Section header holding a card group's title.
     */
    class CardTitle implements SectionedAdapter.HeaderItem {
        String title;

        public CardTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
