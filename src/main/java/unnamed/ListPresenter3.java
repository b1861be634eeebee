/*
 * Presenter for paged lists. ListLoadCallback passes each loaded List and its refresh flag to the
 * view's updateData, and this runs inside LoadCallback's success path, so updateData comes before
 * showResult(isRefresh, 1).
 */
package unnamed;

import java.util.List;

public class ListPresenter3<T, V extends BaseMvpView & PagedListView<T>> extends LoadPresenter<V> {

    public ListPresenter3(V view) {
        super(view);
    }

    public class ListLoadCallback extends LoadCallback<List<T>> {

        public ListLoadCallback(boolean isRefresh) {
            super(isRefresh);
        }

        @Override
        public void onSuccess(V view, List<T> result) {
            super.onSuccess(view, result);
            view.updateData(isRefresh, result);
        }
    }
}
