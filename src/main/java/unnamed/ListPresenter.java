package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.Disposable;
import io.reactivex.functions.Function;

/**
 * Presenter for list management. Results are delivered on the main thread, and success is reported
 * to the view as error kind 1.
 */
public class ListPresenter extends LoadPresenter<ListContract.View2> implements ListContract.Presenter {

    private final ListDataSource dataSource;

    public ListPresenter(ListContract.View2 view, ListDataSource dataSource) {
        super(view);
        this.dataSource = dataSource;
    }

    @Override
    public void loadList() {
        dataSource.loadCachedList()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadCallback<List<GroupList>>(true) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onSuccess(ListContract.View2 view, List<GroupList> list) {
                        super.onSuccess(view, list);
                        // Every list emitted by loadCachedList reaches the view marked as cached.
                        view.onListLoaded(true, list);
                    }
                });
    }

    @Override
    public void refreshList() {
        dataSource.loadRemoteList()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadCallback<List<GroupList>>(true) {
                    @Override
                    public void onSuccess(ListContract.View2 view, List<GroupList> list) {
                        super.onSuccess(view, list);
                        // Marked as not cached, which lets the screen set RESULT_OK for a
                        // non-empty list.
                        view.onListLoaded(false, list);
                    }
                });
    }

    @Override
    public void saveOrder(final ArrayList<GroupList> list) {
        dataSource.saveCachedList(list)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Boolean aBoolean) {
                        view.onOrderSaved(1);
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onOrderSaved(ErrorCodes.classifyError(e));
                    }
                });
    }

    @Override
    public void checkOrderChanged(final List<GroupList> oldList) {
        // The comparison runs on the io scheduler. List.equals compares element by element in
        // order, so a reordered list counts as changed.
        Observables.just(oldList)
                .flatMap(new Function<List<GroupList>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<GroupList> lists) throws Exception {
                        return Observable.just(!lists.equals(AccountManager.getGroupList(true)));
                    }
                }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Boolean aBoolean) {
                        view.onOrderChecked(aBoolean);
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        // If the check itself fails, the order is treated as unchanged and the
                        // screen closes without asking.
                        view.onOrderChecked(false);
                    }
                });
    }

    @Override
    public void createList(String name, String description) {
        RequestParams map = new RequestParams();
        // uid is read before the request, so the resulting list is tagged with the account that
        // made it.
        final String uid = AccountManager.getUid();
        map.addParam("access_token", AccountManager.getAccessToken());
        map.addParam("name", name);
        // An empty description is left out of the create request, while update always sends one.
        if(!TextUtils.isEmpty(description)) {
            map.addParam("description", description);
        }

        ApiClient.getListApi().createGroup(map.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Group>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Group group) {
                        view.onListCreated(1, GroupList.fromGroup(group, uid));
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onListCreated(ErrorCodes.classifyError(e), null);
                    }
                });
    }

    @Override
    public void updateList(String listId, String name, String description) {
        RequestParams map = new RequestParams();
        final String uid = AccountManager.getUid();
        map.addParam("access_token", AccountManager.getAccessToken());
        map.addParam("list_id", listId);
        map.addParam("name", name);
        // A null description is sent as an empty string, so the field is always present and can be
        // cleared.
        map.addParam("description", description == null ? "" : description);

        ApiClient.getListApi().updateGroup(map.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Group>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Group group) {
                        view.onListUpdated(1, GroupList.fromGroup(group, uid));
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onListUpdated(ErrorCodes.classifyError(e), null);
                    }
                });
    }

    @Override
    public void deleteList(String listId) {
        RequestParams map = new RequestParams();
        final String uid = AccountManager.getUid();
        map.addParam("access_token", AccountManager.getAccessToken());
        map.addParam("list_id", listId);

        ApiClient.getListApi().deleteGroup(map.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Group>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Group group) {
                        // The view removes the list that is rebuilt here from the returned group.
                        view.onListDeleted(1, GroupList.fromGroup(group, uid));
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onListDeleted(ErrorCodes.classifyError(e), null);
                    }
                });
    }
}
