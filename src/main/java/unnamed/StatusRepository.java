package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatusRepository extends ListPresenter3<Status2, UserListContract.UserListView> {
    private String uid;

    public StatusRepository(UserListContract.UserListView view, String uid) {
        super(view);
        this.uid = uid;
    }
    public ArrayList<CacheEntryItem> newEmptyList() {
        return new ArrayList<>();
    }

    public ArrayList<CacheEntryItem> loadCachedStatuses() {
        // 该方法不能用于加载 UID 不同的用户的缓存
        ArrayList<CacheEntryItem> list = (ArrayList<CacheEntryItem>) CacheEntry.getCached(
                CacheEntryItem.class.getSimpleName() + AccountManager.getUid(), new aki<ArrayList<CacheEntryItem>>() {
                }.b());
        // Never returns null: a cache miss yields a fresh empty list.
        return list == null ? new ArrayList<CacheEntryItem>() : list;
    }

    /**
     * Loads friends from the primary service. On a non-network failure the error handler retries
     * the same query on the secondary service. The size argument is sent as the cursor.
     */
    public void refreshStatuses(boolean lazyLoading, boolean saveCache, int size, int count) {
        cfb<? extends ArrayList<Status2>> observable = ApiClient.getPrimaryService().getFriends(buildQueryParams(size, count))
                .c(createErrorHandler(true, size, count))
                .a(createParseTransformer(saveCache));

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // observer can touch views.
        observable = observable.b(RxSchedulers.io())
                .a(RxSchedulers.mainThread());

        observable.a(createResultObserver(lazyLoading));
    }

    /**
     * Non-network errors switch to the secondary service with the same query. The refresh flag
     * picks friends or followers, matching the primary call. Network errors are rethrown wrapped,
     * so the observer receives them.
     */
    private cfv<Throwable, cfb<UserResponse>> createErrorHandler(final boolean refresh, final int size, final int count) {
        return new cfv<Throwable, cfb<UserResponse>>() {
            @Override
            public cfb<UserResponse> a(Throwable throwable) throws Exception {
                // 非网络错误时改用备用接口
                if (!ErrorCodes.isNetworkError(throwable)) {
                    return refresh ? ApiClient.getSecondaryService().getFriends(buildQueryParams(size, count))
                            : ApiClient.getSecondaryService().getFollowers(buildQueryParams(size, count));
                }
                throw new Exception(throwable);
            }
        };
    }

    public void loadOlderStatuses(boolean lazyLoading, int size, int count) {
        // 查看自己的列表时清除提醒
        if (lazyLoading && AccountManager.isCurrentUser(uid)) {
            RemindDao.getInstance().clear(115);
        }

        cfb<? extends ArrayList<Status2>> observable = ApiClient.getPrimaryService().getFollowers(buildQueryParams(size, count))
                .c(createErrorHandler(false, size, count))
                .a(createParseTransformer(false));

        observable = observable.b(RxSchedulers.io())
                .a(RxSchedulers.mainThread());
        observable.a(createResultObserver(lazyLoading));
    }

    /**
     * Uses only the secondary service, so there is no fallback. The size argument is sent as the
     * cursor, and every member is marked before delivery.
     */
    public void loadListStatuses(String id, boolean lazyLoading, int size, int count) {
        RequestParams params = new RequestParams();
        RequestHelper.addDefaultParams(params.getParams());
        params.put("cursor", size);
        params.put("list_id", id);
        params.put("count", count);
        params.put("trim_status", 0);
        cfb<? extends List<Status2>> observable = ApiClient.getSecondaryService().getListMembers(params.getParams())
                .a(createParseTransformer(false))
                .a(getMarkAsReadTransformer());
        observable = observable.b(RxSchedulers.io())
                .a(RxSchedulers.mainThread());
        observable.a(createResultObserver(lazyLoading));
    }



    /**
     * The page argument is sent as "cursor". The uid comes from this presenter, while the cache
     * key uses the signed-in account.
     */
    private Map<String, String> buildQueryParams(int page, int count) {
        RequestParams params = new RequestParams();
        RequestHelper.addDefaultParams(params.getParams());
        params.put("cursor", page);
        params.put("uid", uid);
        params.put("count", count);
        return params.getParams();
    }

    private cfv<ArrayList<Status2>, cfb<ArrayList<Status2>>> markAsReadTransformer;

    /**
     * Built once and reused. It marks the list in place and re-emits the same list.
     */
    private cfv<ArrayList<Status2>, cfb<ArrayList<Status2>>> getMarkAsReadTransformer() {
        if (markAsReadTransformer == null) {
            markAsReadTransformer = new cfv<ArrayList<Status2>, cfb<ArrayList<Status2>>>() {
                @Override
                public cfb<ArrayList<Status2>> a(ArrayList<Status2> statuses) throws Exception {
                    for (Status2 status : statuses) {
                        status.setMarked(true);
                    }
                    return ObservableHelper.of(statuses);
                }
            };
        }

        return markAsReadTransformer;
    }

    /**
     * The spell value comes from the remark when it is non-empty, otherwise from the name. It is
     * computed only when saving the cache and the list is non-empty.
     */
    private cfv<UserResponse, cfb<ArrayList<Status2>>> createParseTransformer(final boolean saveCache) {
        return new cfv<UserResponse, cfb<ArrayList<Status2>>>() {
            @Override
            public cfb<ArrayList<Status2>> a(UserResponse response) throws Exception {
                ArrayList<Status2> statuses = Status2.fromResponse(response);
                if (saveCache && !CollectionUtils.isCollectionEmpty(statuses)) {
                    for (Status2 status : statuses) {
                        status.setSpell(TextUtils2.toSpell(!CollectionUtils.isEmpty(status.getRemark()) ?
                                status.getRemark() : status.getName()));
                    }
                }

                return ObservableHelper.of(statuses);
            }
        };
    }

    /**
     * lazyLoading is passed on as the callback's refresh flag.
     */
    private cez<List<Status2>> createResultObserver(boolean lazyLoading) {
        return new StatusObserver(this, lazyLoading);
    }
}
