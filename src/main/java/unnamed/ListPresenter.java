/*
 * Drives the group list management screen. It reads and saves lists through a ListDataSource,
 * calls the list API to create, update and delete, and reports each outcome to the view. Every
 * operation runs its work on RxSchedulers.io() and delivers on RxSchedulers.mainThread().
 * Data-source streams are Observables and pass through observe, which adapts them to the result
 * callbacks; the API calls subscribe their ResultCallback directly. Failures become an error kind
 * through NetworkErrors.classifyError, except in checkOrderChanged, which reports false.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ListPresenter extends LoadPresenter<ListContract.View2> implements ListContract.Presenter {

    private final ListDataSource dataSource;

    public ListPresenter(ListContract.View2 view, ListDataSource dataSource) {
        super(view);
        this.dataSource = dataSource;
    }

    @Override
    public void loadList() {
        // With ListRepository as the source, the stored lists are emitted and then the remote
        // lists. onListLoaded(true, ...) can therefore run twice, the second time with the
        // server's lists.
        dataSource.loadCachedList()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(observe(new LoadCallback<List<GroupList>>(true) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onSuccess(ListContract.View2 view, List<GroupList> list) {
                        super.onSuccess(view, list);
                        view.onListLoaded(true, list);
                    }
                }));
    }

    @Override
    public void refreshList() {
        // With ListRepository, the remote lists are emitted once and are also written to local
        // storage before reaching the view.
        dataSource.loadRemoteList()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(observe(new LoadCallback<List<GroupList>>(true) {
                    @Override
                    public void onSuccess(ListContract.View2 view, List<GroupList> list) {
                        super.onSuccess(view, list);
                        view.onListLoaded(false, list);
                    }
                }));
    }

    @Override
    public void saveOrder(final ArrayList<GroupList> list) {
        // Success reports kind 1 and failure the classified kind; the view tells them apart with
        // NetworkErrors.isEmptyKind.
        dataSource.saveCachedList(list)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(observe(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Boolean aBoolean) {
                        view.onOrderSaved(1);
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onOrderSaved(NetworkErrors.classifyError(e));
                    }
                }));
    }

    @Override
    public void checkOrderChanged(final List<GroupList> oldList) {
        // Observable.just emits on the thread that subscribes, the io scheduler here, so the
        // comparison runs there. List.equals compares element by element, in order: stored A, B
        // against on-screen B, A gives true (changed), while equal lists give false.
        Observable.just(oldList)
                .flatMap(new Function<List<GroupList>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<GroupList> lists) throws Exception {
                        return Observable.just(!lists.equals(AccountManager2.getGroups()));
                    }
                }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(observe(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Boolean aBoolean) {
                        view.onOrderChecked(aBoolean);
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        // A failed check reports no change, so the fragment finishes without
                        // asking.
                        view.onOrderChecked(false);
                    }
                }));
    }

    @Override
    public void createList(String name, String description) {
        UrlBuilder map = new UrlBuilder();
        // The uid is read before the request so the returned Group can be turned into a GroupList
        // for that account.
        final String uid = AccountManager2.getUid();
        map.addParam("access_token", AccountManager2.getAccessToken());
        map.addParam("name", name);
        // description is sent only when non-empty. updateList instead always sends it, as an empty
        // string when null.
        if(!TextUtils.isEmpty(description)) {
            map.addParam("description", description);
        }

        ApiClient.getListApi().createGroup(map.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Group>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Group group) {
                        // The new list is built from the server's Group, not from the entered
                        // text.
                        view.onListCreated(1, GroupList.fromGroup(group, uid));
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onListCreated(NetworkErrors.classifyError(e), null);
                    }
                });
    }

    @Override
    public void updateList(String listId, String name, String description) {
        UrlBuilder map = new UrlBuilder();
        final String uid = AccountManager2.getUid();
        map.addParam("access_token", AccountManager2.getAccessToken());
        map.addParam("list_id", listId);
        map.addParam("name", name);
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
                        view.onListUpdated(NetworkErrors.classifyError(e), null);
                    }
                });
    }

    @Override
    public void deleteList(String listId) {
        UrlBuilder map = new UrlBuilder();
        final String uid = AccountManager2.getUid();
        map.addParam("access_token", AccountManager2.getAccessToken());
        map.addParam("list_id", listId);

        ApiClient.getListApi().destroyGroup(map.getParams())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Group>() {
                    @Override
                    public void onSuccess(ListContract.View2 view, Group group) {
                        // The deleted Group is converted too, so the view can find the matching
                        // row to remove.
                        view.onListDeleted(1, GroupList.fromGroup(group, uid));
                    }

                    @Override
                    public void onFailure(ListContract.View2 view, Throwable e) {
                        view.onListDeleted(NetworkErrors.classifyError(e), null);
                    }
                });
    }

    /**
     * The list sources are Observables: each list they emit reaches the callback as a result, and
     * the subscription is kept by the callback as for a Single.
     */
    private <T> Observer<T> observe(final ResultCallback<T> callback) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                callback.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                callback.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream, so no further onSuccess follows it.
                callback.onError(e);
            }

            // Completion needs no action. A source that completes without emitting produces no
            // callback at all, so the view gets neither success nor failure.
            @Override
            public void onComplete() {
            }
        };
    }
}
