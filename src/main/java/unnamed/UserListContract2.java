/*
 * Pairs a User list view with a presenter that loads pages by key, size and refresh flag.
 */
package unnamed;

public interface UserListContract2 {

    interface UserListPresenter extends MvpPresenter<UserListContract2.UserListView> {
        void loadPage(int page, int size, boolean refresh);
    }
    interface UserListView extends ListViewContract<User> {

    }
}
