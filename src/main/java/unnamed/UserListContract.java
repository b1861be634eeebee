/*
 * Declares the user-list view as a plain list view of User items.
 */
package unnamed;

public interface UserListContract {
    interface UserListView extends ListViewContract<User> {
    }
}
