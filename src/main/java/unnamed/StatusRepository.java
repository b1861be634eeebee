/*
 * Loads User lists for a uid through RxJava Singles: friends through refreshStatuses, followers
 * through loadOlderStatuses, and the members of a list through loadListStatuses. The friends and
 * followers requests go to the primary service and, on non-network errors, retry on the secondary
 * one. Each result is parsed into Users, moved from the io scheduler onto the main thread and
 * handed to a new StatusObserver.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class StatusRepository extends ListPresenter3<User, UserListContract.UserListView> {
    private String uid;

    public StatusRepository(UserListContract.UserListView view, String uid) {
        super(view);
        this.uid = uid;
    }

    /**
     * The lazyLoading argument becomes the observer's refresh flag, and saveCache decides whether
     * parsed users get a spell value.
     */
    public void refreshStatuses(boolean lazyLoading, boolean saveCache, int size, int count) {
        Single<ArrayList<User>> observable = ApiClient.getPrimaryService().getFriends(buildQueryParams(size, count))
                .onErrorResumeNext(createErrorHandler(true, size, count))
                .flatMap(createParseTransformer(saveCache));

        observable = observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread());

        observable.subscribe(createResultObserver(lazyLoading));
    }

    /**
     * The refresh flag picks the fallback call: true retries getFriends and false retries
     * getFollowers, both with the same cursor and count.
     */
    private Function<Throwable, SingleSource<UserListResult>> createErrorHandler(final boolean refresh, final int size, final int count) {
        return new Function<Throwable, SingleSource<UserListResult>>() {
            @Override
            public SingleSource<UserListResult> apply(Throwable throwable) throws Exception {
                // 非网络错误时改用备用接口
                if (!NetworkErrors.isNetworkError(throwable)) {
                    return refresh ? ApiClient.getSecondaryService().getFriends(buildQueryParams(size, count))
                            : ApiClient.getSecondaryService().getFollowers(buildQueryParams(size, count));
                }
                // Network errors are rethrown wrapped, so the Single fails and the observer
                // receives the error.
                throw new Exception(throwable);
            }
        };
    }

    public void loadOlderStatuses(boolean lazyLoading, int size, int count) {
        // 查看自己的列表时清除提醒
        if (lazyLoading && AccountManager2.isCurrentUser(uid)) {
            RemindDao.getInstance().clearCount(115);
        }

        // Followers are parsed with saveCache false, so no spell values are set here.
        Single<ArrayList<User>> observable = ApiClient.getPrimaryService().getFollowers(buildQueryParams(size, count))
                .onErrorResumeNext(createErrorHandler(false, size, count))
                .flatMap(createParseTransformer(false));

        observable = observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread());
        observable.subscribe(createResultObserver(lazyLoading));
    }

    /**
     * Uses the secondary service only, with no fallback; size is sent as the cursor and id as
     * list_id, and every returned user is marked before delivery.
     */
    public void loadListStatuses(String id, boolean lazyLoading, int size, int count) {
        UrlBuilder params = new UrlBuilder();
        ApiSigner.sign(params.getParams());
        params.addParam("cursor", size);
        params.addParam("list_id", id);
        params.addParam("count", count);
        params.addParam("trim_status", 0);
        Single<ArrayList<User>> observable = ApiClient.getSecondaryService().getGroupMembers(params.getParams())
                .flatMap(createParseTransformer(false))
                .flatMap(getMarkAsReadTransformer());
        observable = observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread());
        observable.subscribe(createResultObserver(lazyLoading));
    }



    /**
     * The first argument is sent as cursor, and callers pass their size argument here. sign runs
     * on the map before the three parameters are added.
     */
    private Map<String, String> buildQueryParams(int page, int count) {
        UrlBuilder params = new UrlBuilder();
        ApiSigner.sign(params.getParams());
        params.addParam("cursor", page);
        params.addParam("uid", uid);
        params.addParam("count", count);
        return params.getParams();
    }

    /**
     * Built on first use and reused afterwards, since it keeps no per-call state.
     */
    private Function<ArrayList<User>, SingleSource<ArrayList<User>>> markAsReadTransformer;

    private Function<ArrayList<User>, SingleSource<ArrayList<User>>> getMarkAsReadTransformer() {
        if (markAsReadTransformer == null) {
            markAsReadTransformer = new Function<ArrayList<User>, SingleSource<ArrayList<User>>>() {
                @Override
                public SingleSource<ArrayList<User>> apply(ArrayList<User> users) throws Exception {
                    for (User user : users) {
                        user.setMarked(true);
                    }
                    return Single.just(users);
                }
            };
        }

        return markAsReadTransformer;
    }

    /**
     * Converts the response with User.fromResponse. When saveCache is true and the list is not
     * empty, each user's spell is computed from the remark, or from the name when the remark is
     * empty.
     */
    private Function<UserListResult, SingleSource<ArrayList<User>>> createParseTransformer(final boolean saveCache) {
        return new Function<UserListResult, SingleSource<ArrayList<User>>>() {
            @Override
            public SingleSource<ArrayList<User>> apply(UserListResult response) throws Exception {
                ArrayList<User> users = User.fromResponse(response);
                if (saveCache && !DataUtils.isCollectionEmpty(users)) {
                    for (User user : users) {
                        user.setSpell(TextUtils2.toSpell(!DataUtils.isEmpty(user.getRemark()) ?
                                user.getRemark() : user.getName()));
                    }
                }

                return Single.just(users);
            }
        };
    }

    /**
     * A new observer is made for each request, because each one carries its own refresh flag.
     */
    private StatusObserver createResultObserver(boolean lazyLoading) {
        return new StatusObserver(this, lazyLoading);
    }
}
