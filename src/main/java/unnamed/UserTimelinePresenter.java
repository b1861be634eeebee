/*
 * Loads a status or comment timeline of the kind set in a StatusGroupFilter and delivers it to a
 * ListLoadCallback on the main thread. load calls fetchTimeline, which sends signed parameters
 * from buildParams to the main API. On failure, createErrorHandler serves the cache for network
 * errors on a fresh open, and retries other errors through fetchPage. fetchPage calls the comment
 * API with token parameters from buildTokenParams. For the list kinds, the request waits for the
 * account token, and createFilterMapper marks a gap when reverse browsing is enabled. uid and
 * screenName choose whose timeline is requested and form part of the cache key.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class UserTimelinePresenter extends ListPresenter3<Status, StatusActionCallbacks.ActionCallback> {
    private String screenName;
    private String uid;
    /**
     * Supplies the timeline kind for every switch, and an optional group whose uid is sent as
     * list_id.
     */
    private StatusGroupFilter config;

    public UserTimelinePresenter(StatusActionCallbacks.ActionCallback callback, StatusGroupFilter config, int count) {
        super(callback);
        this.config = config;
        // Sent as the count parameter on every request, through both buildParams and
        // buildTokenParams.
        this.count = count;
    }

    private int count;

    /** The first page: opened fresh (firstIsOpenMode), with the caller's useLogin. */
    public void loadFirstPage(String firstId, boolean useLogin) {
        load(false, firstId, true, useLogin);
    }

    /**
     * loadMax reaches fetchTimeline as its refresh argument, where only the error handler reads it
     * to decide whether to try the cache. firstIsOpenMode decides which paging parameters are sent
     * and is also passed to the callback.
     */
    public void load(boolean loadMax, String firstId, boolean firstIsOpenMode, boolean useLogin) {
        getView().showLoadingIfEmpty();
        Single<ArrayList<Status>> producer = fetchTimeline(loadMax, firstId, firstIsOpenMode, useLogin);
        producer.flatMap(AccountManager.<Status, ArrayList<Status>>defaultTransformer())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribeWith(createSubscriber(firstIsOpenMode));
    }

    /**
     * Requests the account token first and only then calls fetchListIds. The token value itself is
     * ignored, so the call exists to order the request after the token is available.
     */
    private Single<StatusResponse> fetchTimelineIds(final String firstId, final boolean refresh) {
        return AccountManager.getTokenObservable().flatMap(new Function<String, SingleSource<StatusResponse>>() {
            @Override
            public SingleSource<StatusResponse> apply(String s) throws Exception {
                return fetchListIds(firstId, refresh);
            }
        });
    }

    /**
     * Chooses the list endpoint for the kind. GROUP_LIST and the default case also pass through
     * groupTransformer; STATUS_PEEP and BILATERAL return the raw response.
     */
    private Single<StatusResponse> fetchListIds(String firstId, boolean refresh) {
        Single<StatusResponse> producer;
        switch (config.getType()) {
            case GROUP_LIST:
                producer = ApiClient.getMainApi().
                        getGroupTimeline(buildParams(firstId, refresh, true))
                        .flatMap(AccountManager.groupTransformer());
                break;
            case STATUS_PEEP: {
                // With second set to false, a refresh keeps since_id at 0. Because put replaces
                // any existing key, the list_id here overrides one taken from the config's group.
                Map<String, String> params = buildParams(firstId, refresh, false);
                params.put("list_id", String.format("10005%s", AccountManager2.getUid()));
                producer = ApiClient.getMainApi().getGroupTimeline(params);
                break;
            }
            case BILATERAL: {
                // Here second is true, so a refresh sends firstId as since_id. list_id is built
                // from the current account uid.
                Map<String, String> params = buildParams(firstId, refresh, true);
                params.put("list_id", String.format("10009%s", AccountManager2.getUid()));
                producer = ApiClient.getMainApi().getGroupTimeline(params);
                break;
            }
            default: {
                Map<String, String> params = buildParams(firstId, refresh, true);
                producer = ApiClient.getMainApi().getFriendsTimeline(params).flatMap(AccountManager.groupTransformer());
                break;
            }
        }
        return producer;
    }


    /**
     * The refresh parameter receives load's loadMax value and is used only for the error handlers.
     */
    private Single<ArrayList<Status>> fetchTimeline(boolean refresh, String firstId,
                                                      final boolean firstIsOpenMode, boolean useLogin) {
        Single<ArrayList<Status>> producer;
        switch (config.getType()) {
            case HOMEPAGE:
            case STATUS_BY_ME:
                // On a fresh open, both since_id and max_id are 0, because buildHomeParams passes
                // second=false. Otherwise, max_id is ApiSigner.getMaxId(firstId).
                Map<String, String> params = buildHomeParams(firstIsOpenMode ? "0" : ApiSigner.getMaxId(firstId),
                        firstIsOpenMode);
                producer = ApiClient.getMainApi().getFriendsTimeline(params)
                        .flatMap(AccountManager.<Status, ArrayList<Status>>statusTransformer())
                        .flatMap(new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
                            @Override
                            public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses)
                                    throws Exception {
                                // drop the first status when it is out of order with the second
                                if (!firstIsOpenMode && statuses.size() >= 2) {
                                    Status first = statuses.get(0);
                                    Status second = statuses.get(1);
                                    if (DataUtils.parseLong(first.getKey())
                                            < DataUtils.parseLong(second.getKey())) {
                                        statuses.remove(0);
                                    }
                                }
                                return Single.just(statuses);
                            }
                        })
                        .onErrorResumeNext(createErrorHandler(refresh, firstId, firstIsOpenMode, useLogin))
                        .onErrorReturn(new Function<Throwable, ArrayList<Status>>() {
                            @Override
                            public ArrayList<Status> apply(Throwable throwable)
                                    throws Exception {
                                throw new Exception(throwable);
                            }
                        });
                break;
            case STATUS_AT_ME:
                // Clears a reminder count in RemindDao only when opening fresh, before the request
                // is built.
                if (firstIsOpenMode) {
                    RemindDao.getInstance().clearCount(114);
                }
                params = buildHomeParams(firstId, firstIsOpenMode);
                producer = ApiClient.getMainApi().getMentionStatuses(params).
                        flatMap(AccountManager.<Status, ArrayList<Status>>statusTransformer())
                        .onErrorResumeNext(createErrorHandler(refresh, firstId, firstIsOpenMode, useLogin));
                break;
            // The comment kinds have no error handler here, so their failures go straight to the
            // subscriber without a cache or fallback attempt. commentTransformer turns the
            // comments into the status list.
            case COMMENT_AT_ME:
                params = buildHomeParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getMentionComments(params).
                        flatMap(
                                AccountManager.<Comment, ArrayList<Status>>commentTransformer()
                        );
                break;
            case COMMENT_TO_ME:
                params = buildHomeParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getCommentsToMe(params)
                        .flatMap(AccountManager.<Comment, ArrayList<Status>>commentTransformer());
                break;
            case COMMENT_BY_ME:
                params = buildHomeParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getCommentsByMe(params).
                        flatMap(AccountManager.<Comment, ArrayList<Status>>commentTransformer());
                break;
            default:
                // Example: on a fresh open with reverse browsing off, ALL sends "0" and GROUP_LIST
                // or STATUS_PEEP send "1". With reverse browsing on and firstId "123", "123" is
                // sent as since_id and createFilterMapper checks the page against 123. A firstId
                // of "0" always disables the reverse strategy.
                boolean isNewCache = "0".equals(firstId);
                boolean useNewStrategy = AppSettings.isReverseBrowseEnabled() && !isNewCache;
                producer = fetchTimelineIds(firstIsOpenMode && !useNewStrategy ?
                                config.getType() == TimelineKind.GROUP_LIST ||
                                        config.getType() == TimelineKind.STATUS_PEEP
                                        ? "1" : "0" : firstId, firstIsOpenMode)
                        .flatMap(createFilterMapper(firstIsOpenMode && useNewStrategy, firstId))
                        .onErrorResumeNext(createErrorHandler(refresh, firstId,
                                firstIsOpenMode, useLogin));
        }
        return producer;
    }

    // marks the last status when the loaded page does not connect to the previous top id
    private Function<StatusResponse, SingleSource<ArrayList<Status>>>
    createFilterMapper(boolean useFirstId, final String firstId) {
        // Without a first id to check, this is just statusTransformer. Otherwise the page is
        // compared against firstId.
        if (!useFirstId) {
            return AccountManager.statusTransformer();
        }
        return new Function<StatusResponse, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(final StatusResponse response) throws Exception {
                ArrayList<Status> statuses = Status.fromResponse(response);
                // Example: if firstId is "123" and response.getLastId() is 123, the page connects
                // and nothing changes. If the last id is 200, the last status is given
                // DATA_TYPE_REPOST.
                if (firstId != null && (firstId.equals(String.valueOf(response.getLastId())))) {
                    AppLog.logDebug("逆序浏览可以连续");
                } else {
                    AppLog.logDebug("逆序浏览不可以连续");
                    AppLog.logDebug("上次微博顶部id : %s， 当前微博尾部id : %s", firstId,
                            Long.valueOf(response.getLastId()));
                    if (!DataUtils.isCollectionEmpty(statuses)) {
                        DataUtils.getLast(statuses).setDataType(Status.DATA_TYPE_REPOST);
                    }
                }
                return Single.just(statuses);
            }
        };
    }

    /**
     * Always passes second=false, so a refresh sends since_id 0 and max_id 0 whatever firstId is.
     */
    private Map<String, String> buildHomeParams(String firstId, boolean refresh) {
        return buildParams(firstId, refresh, false);
    }

    /**
     * Example: if refresh is true, second is true and firstId is "500", the request sends
     * since_id=500 and max_id=0. If refresh is false, it sends since_id=0 and max_id=500. Signing
     * and auth parameters are added before these.
     */
    private Map<String, String> buildParams(String firstId, boolean refresh, boolean second) {
        UrlBuilder builder = new UrlBuilder();
        ApiSigner.sign(builder.getParams());
        ApiSigner.addAuthParams(builder.getParams());
        if (refresh) {
            Object sinceId = second ? firstId : Integer.valueOf(0);
            builder.addParam("since_id", sinceId);
            builder.addParam("max_id", 0);
        } else {
            builder.addParam("since_id", 0);
            builder.addParam("max_id", firstId);
        }
        builder.addParam("feature", 0);
        builder.addParam("lang", "zh_CN");
        builder.addParam("base_app", 0);
        builder.addParam("page", 1);
        builder.addParam("trim_user", 0);

        // A non-empty uid takes precedence, and screenName is sent only when there is no uid.
        if (!TextUtils.isEmpty(uid)) {
            builder.addParam("uid", uid);
        } else if (!TextUtils.isEmpty(screenName)) {
            builder.addParam("screen_name", screenName);
        }
        // list_id is added only when both the group and its uid are non-null. The list kinds may
        // overwrite it afterwards.
        if (config.getGroup() != null) {
            if (config.getGroup().getGroupUid() != null) {
                builder.addParam("list_id", config.getGroup().getGroupUid());
            }
        }

        builder.addParam("count", count);
        return builder.getParams();
    }

    private ListLoadCallback createSubscriber(boolean refresh) {
        return new ListLoadCallback(refresh);
    }

    /**
     * For a network error, cached statuses are served only when refresh and firstIsOpenMode are
     * both true and the cache is non-empty; otherwise the error is rethrown wrapped. Any other
     * error retries the request through fetchPage on the comment API.
     */
    private Function<Throwable, SingleSource<ArrayList<Status>>> createErrorHandler(final boolean refresh,
                                                                                      final String firstId,
                                                                                      final boolean firstIsOpenMode, final boolean useLogin) {
        return new Function<Throwable, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(Throwable throwable)
                    throws Exception {
                if (NetworkErrors.isNetworkError(throwable)) {
                    if (refresh && firstIsOpenMode) {
                        ArrayList<Status> results = readCache();
                        if (!DataUtils.isCollectionEmpty(results)) {
                            return Single.just(results);
                        }
                    }
                    throw new Exception(throwable);
                } else {
                    return fetchPage(firstId, firstIsOpenMode, useLogin);
                }
            }
        };
    }

    /**
     * Returns null when the kind is not cacheable, which createErrorHandler treats the same as an
     * empty cache.
     */
    public ArrayList<Status> readCache() {
        return isCacheable() ? CacheEntry.getCached(getCacheKey(),
                new TypeToken<ArrayList<Status>>() {
                }.getType())
                : null;
    }

    /**
     * The write is limited and asynchronous, through CacheEntry.putListLimitedAsync, and is
     * skipped when isCacheable is false.
     */
    public void writeCache(List<Status> statuses) {
        if (isCacheable()) {
            CacheEntry.putListLimitedAsync(getCacheKey(), statuses);
        }
    }

    /**
     * STATUS_AT_ME is never cached. HOMEPAGE is cached only when uid is valid according to
     * AccountManager2. Every other kind is cached.
     */
    public boolean isCacheable() {
        return config.getType() != TimelineKind.STATUS_AT_ME
                && (config.getType() != TimelineKind.HOMEPAGE
                || AccountManager2.isValidUid(uid));
    }

    private String cacheKey;
    private String cacheUid;

    /**
     * The key is rebuilt only when the signed-in uid changes. Set uid and screenName before the
     * first call, because later changes to them do not alter a key that is already built.
     */
    public String getCacheKey() {
        if (cacheKey == null || cacheUid == null ||
                !cacheUid.equals(AccountManager2.getUid())) {
            cacheUid = AccountManager2.getUid();
            cacheKey = "Status" + cacheUid + "/" + uid + "/" + screenName + "/" + config;
        }
        return cacheKey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sends either since_id or max_id, not both, and adds no signing; fetchPage adds the auth
     * parameters itself for HOMEPAGE. Unlike buildParams, list_id is added whenever a group
     * exists, even if its uid is null.
     */
    private Map<String, String> buildTokenParams(String firstId, boolean refresh) {
        UrlBuilder builder = new UrlBuilder();
        builder.addParam("access_token", AccountManager2.getToken());
        if (refresh) {
            builder.addParam("since_id", firstId);
        } else {
            builder.addParam("max_id", firstId);
        }

        if (!TextUtils.isEmpty(uid)) {
            builder.addParam("uid", uid);
        } else if (!TextUtils.isEmpty(screenName)) {
            builder.addParam("screen_name", screenName);
        }
        if (config.getGroup() != null) {
            builder.addParam("list_id", config.getGroup().getGroupUid());
        }
        builder.addParam("count", count);
        return builder.getParams();
    }

    /**
     * Comment-API counterpart of fetchListIds. Any kind other than GROUP_LIST or BILATERAL gets
     * the friends timeline.
     */
    private Single<StatusResponse> fetchRawTimeline(String firstId, boolean refresh) {
        Single<StatusResponse> producer;
        switch (config.getType()) {
            case GROUP_LIST:
                producer = ApiClient.getCommentApi().getGroupTimeline(buildTokenParams(firstId, refresh));
                break;
            case BILATERAL:
                producer = ApiClient.getCommentApi().getBilateralTimeline(buildTokenParams(firstId, refresh));
                break;
            default:
                producer = ApiClient.getCommentApi().getFriendsTimeline(buildTokenParams(firstId, refresh));
                break;
        }
        return producer;
    }

    /**
     * Fallback path on the comment API, reached from createErrorHandler. STATUS_PEEP and NONE
     * reach the default case and throw.
     */
    private Single<ArrayList<Status>> fetchPage(String firstId, final boolean firstIsOpenMode, boolean useLogin) {
        Single<ArrayList<Status>> producer;
        switch (config.getType()) {
            case HOMEPAGE:
            case STATUS_BY_ME:
                // Same id choice as fetchTimeline: "0" on a fresh open, otherwise the max id
                // derived from firstId. The flag then chooses since_id or max_id.
                firstId = firstIsOpenMode ? "0" : ApiSigner.getMaxId(firstId);
                Map<String, String> params = buildTokenParams(firstId, firstIsOpenMode);
                // Auth parameters are added here because buildTokenParams only sets the access
                // token.
                ApiSigner.addAuthParams(params);
                producer = ApiClient.getCommentApi().getFriendsTimeline(params)
                        .flatMap(AccountManager.<Status, ArrayList<Status>>statusTransformer())
                        .flatMap(new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
                            @Override
                            public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses)
                                    throws Exception {
                                // Same ordering check as in fetchTimeline: on pages after the
                                // first, the first status is dropped when its key is lower than
                                // the second's.
                                if (!firstIsOpenMode && statuses.size() >= 2) {
                                    Status first = statuses.get(0);
                                    Status second = statuses.get(1);
                                    if (DataUtils.parseLong(first.getKey())
                                            < DataUtils.parseLong(second.getKey())) {
                                        statuses.remove(0);
                                    }
                                }
                                return Single.just(statuses);
                            }
                        });
                break;
            case STATUS_AT_ME:
                params = buildTokenParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getMentionStatuses(params).
                        flatMap(AccountManager.<Status, ArrayList<Status>>statusTransformer());
                break;
            case COMMENT_AT_ME:
                params = buildTokenParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getMentionComments(params).
                        flatMap(
                                AccountManager.<Comment, ArrayList<Status>>commentTransformer()
                        );
                break;
            case COMMENT_TO_ME:
                params = buildTokenParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getCommentsToMe(params)
                        .flatMap(AccountManager.<Comment, ArrayList<Status>>commentTransformer());
                break;
            case COMMENT_BY_ME:
                params = buildTokenParams(firstId, firstIsOpenMode);
                producer = ApiClient.getCommentApi().getCommentsByMe(params).
                        flatMap(AccountManager.<Comment, ArrayList<Status>>commentTransformer());
                break;
            case BILATERAL:
            case GROUP_LIST:
            case ALL:
                // Same strategy as fetchTimeline's default case, except that only GROUP_LIST maps
                // to "1" here. The reassigned firstId is also the one createFilterMapper checks
                // against.
                boolean isNewCache = "0".equals(firstId);
                final boolean useNewStrategy = AppSettings.isReverseBrowseEnabled() && !isNewCache;
                firstId = firstIsOpenMode && !useNewStrategy ? config.getType() ==
                        TimelineKind.GROUP_LIST ? "1" : "0" : firstId;
                producer = fetchRawTimeline(firstId, firstIsOpenMode)
                        .flatMap(createFilterMapper(firstIsOpenMode && useNewStrategy, firstId));
                break;
            default:
                throw new RuntimeException("not support");

        }
        return producer;
    }
}
