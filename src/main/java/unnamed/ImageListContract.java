/*
 * Pairs a topic image list view with a presenter that searches by keyword and loads more items.
 */
package unnamed;

import java.util.ArrayList;

public interface ImageListContract {
    interface View2 extends ListViewContract<TopicItem> {
        void onImagesLoaded(String keyword, ArrayList<TopicItem> data, int lastPosition);
    }

    interface Presenter extends MvpPresenter<View2> {
        void search(String keyword);
        void loadMore();
    }
}
