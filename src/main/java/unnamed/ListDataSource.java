/*
 * A source of group lists: a stored load, an order save that reports success, and a remote load.
 */
package unnamed;

import java.util.List;

import io.reactivex.Observable;

public interface ListDataSource {

    Observable<List<GroupList>> loadCachedList();

    Observable<Boolean> saveCachedList(List<GroupList> list);

    Observable<List<GroupList>> loadRemoteList();
}
