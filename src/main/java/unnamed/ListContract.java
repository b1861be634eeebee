/*
 * Defines how the group list management screen and its presenter talk. The presenter loads,
 * refreshes, reorders, creates, edits and deletes lists, and the view receives each outcome.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface ListContract {

    interface View2 extends DataView {
        /**
         * cache is true for results from loadList and false for those from refreshList.
         */
        void onListLoaded(boolean cache, List<GroupList> list);

        void onOrderSaved(int errorKind);

        void onOrderChecked(boolean isChanged);

        /**
         * ListPresenter reports an error kind with each outcome and passes a null list on failure.
         */
        void onListCreated(int errorKind, GroupList list);

        void onListUpdated(int errorKind, GroupList list);

        void onListDeleted(int errorKind, GroupList list);
    }

    interface Presenter extends MvpPresenter<ListContract.View2> {
        void loadList();

        void refreshList();

        void saveOrder(ArrayList<GroupList> list);

        void checkOrderChanged(List<GroupList> oldList);

        void createList(String name, String description);

        void updateList(String listId, String name, String description);

        void deleteList(String listId);
    }
}
