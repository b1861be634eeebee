/*
 * Result callback for StatusRepository loads; it forwards successes unchanged to the base
 * ListLoadCallback.
 */
package unnamed;

import java.util.List;

class StatusObserver extends ListPresenter3<User, UserListContract.UserListView>.ListLoadCallback {
    final StatusRepository repository;

    StatusObserver(StatusRepository repository, boolean refresh) {
        // ListLoadCallback is an inner class, so the repository serves as its enclosing instance.
        repository.super(refresh);
        this.repository = repository;
    }

    @Override
    public void onSuccess(UserListContract.UserListView view, List<User> data) {
        super.onSuccess(view, data);
    }
}
