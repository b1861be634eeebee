/*
 * Reads and writes the group lists kept by AccountManager2 for the current user.
 */
package unnamed;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class LocalListDataSource implements ListDataSource {


    @Override
    public Observable<List<GroupList>> loadCachedList() {
        // Observable.just takes its value at call time, so the stored lists are read when this
        // method runs, not when the stream is subscribed.
        return Observable.just(AccountManager2.getGroups());
    }

    @Override
    public Observable<Boolean> saveCachedList(List<GroupList> list) {
        return Observable.just(list)
                .flatMap(new Function<List<GroupList>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<GroupList> groupLists) throws Exception {
                        boolean success = true;
                        // Any exception from reindexing or saving is printed and turned into
                        // false, rather than an error on the stream.
                        try {
                            // The stored order is the positions, so they are renumbered in list order.
                            AccountManager2.saveGroupList(GroupList.reindex(groupLists), AccountManager2.getUid(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                        return Observable.just(success);
                    }
                });
    }

    @Override
    public Observable<List<GroupList>> loadRemoteList() {
        return null;
    }
}
