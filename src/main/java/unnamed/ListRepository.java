/*
 * Combines the stored lists with the server's. Loads read local, then remote. A refresh reads the
 * server and writes the result locally. An order save goes to the server first, and to local
 * storage only if the server accepts it.
 */
package unnamed;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ListRepository implements ListDataSource {


    LocalListDataSource localSource;

    RemoteListDataSource remoteSource;

    public ListRepository() {
        this(new LocalListDataSource(), new RemoteListDataSource());
    }

    public ListRepository(LocalListDataSource localSource, RemoteListDataSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    @Override
    public Observable<List<GroupList>> loadCachedList() {
        // concat subscribes to the remote source only after the local one completes, so the stored
        // lists come out first.
        return Observable.concat(localSource.loadCachedList(),  remoteSource.loadCachedList());
    }

    @Override
    public Observable<List<GroupList>> loadRemoteList() {
        return remoteSource.loadCachedList().doOnNext(new Consumer<List<GroupList>>() {
            @Override
            public void accept(List<GroupList> groupLists) {
                // The local save runs through a bare subscribe for each emitted list, and its
                // Boolean result is dropped.
                localSource.saveCachedList(groupLists).subscribe();
            }
        });
    }

    @Override
    public Observable<Boolean> saveCachedList(List<GroupList> list) {
        // Building the local observable does not save yet. Its flatMap runs only when subscribed,
        // which happens only after the server returns true.
        final Observable<Boolean> result = localSource.saveCachedList(list);
        return remoteSource.saveCachedList(list)
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                        return aBoolean ? result : Observable.just(false);
                    }
                });
    }
}
