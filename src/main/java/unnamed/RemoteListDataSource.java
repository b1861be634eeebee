/*
 * Talks to the list API with the current access token. Loading converts the server's response into
 * lists and stores them. Saving sends the list order and reports whether the server accepted it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class RemoteListDataSource implements ListDataSource {

    @Override
    public Observable<List<GroupList>> loadCachedList() {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("access_token", AccountManager2.getAccessToken());

        // getGroups yields a single response, turned into an Observable so it fits the
        // ListDataSource signatures.
        return ApiClient.getListApi().getGroups(builder.getParams()).toObservable()
                .flatMap(new Function<GroupListResponse, ObservableSource<List<GroupList>>>() {
                    @Override
                    public ObservableSource<List<GroupList>> apply(GroupListResponse groupListResponse) throws Exception {
                        ArrayList<GroupList> list = GroupList.fromGroupList(groupListResponse, AccountManager2.getUid());
                        // No lists come back as null, which Observable.just does not take.
                        if (list == null) list = new ArrayList<>();
                        // The converted lists are stored as they are, without reindexing, before
                        // they are emitted.
                        AccountManager2.saveGroupList(list, AccountManager2.getUid(), true);
                        return Observable.just(list);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveCachedList(List<GroupList> list) {
        // The count and the joined uids are computed when this method is called, not on
        // subscription. Three lists send "3" together with their uids joined by
        // GroupList.joinGroupUids.
        return ApiClient.getListApi().updateGroupOrder(AccountManager2.getAccessToken(), ""+list.size(), GroupList.joinGroupUids(list)).toObservable()
                .flatMap(new Function<GroupListResponse.Result, ObservableSource<? extends Boolean>>() {
                    @Override
                    public ObservableSource<? extends Boolean> apply(GroupListResponse.Result result) throws Exception {
                        // Only a result whose value equals "true" exactly counts as success; a
                        // null result or any other value gives false.
                        return Observable.just(result != null && "true".equals(result.getResult()));
                    }
                });
    }

    @Override
    public Observable<List<GroupList>> loadRemoteList() {
        return null;
    }
}
