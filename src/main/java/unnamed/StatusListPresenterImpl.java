/*
 * Loads one user's statuses for a profile list and hands each result to a ListLoadCallback on the
 * main thread. Without number paging, refreshStatuses waits for a token and requests a card list.
 * It then drops statuses by other users, may drop title type 1 and an out-of-order first item, and
 * recovers from errors through the local cache or the cache API. With number paging it asks the
 * cache API directly. loadFirstPage tries the local cache before the network. The local cache is
 * used only for the signed-in account's uid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class StatusListPresenterImpl extends ListPresenter3<Status, StatusListContract.StatusListView> implements StatusListContract.StatusListPresenter {
    /**
     * Set through setUid and read by the status filter, the request params, the cache check and
     * the cache key.
     */
    private String uid;
    /**
     * Built from uid on first use and then kept, so a later setUid with another uid still reads
     * and writes under the first key.
     */
    private String cacheKey;

    public StatusListPresenterImpl(StatusListContract.StatusListView view) {
        super(view);
    }

    @Override
    public void refreshStatuses(boolean isFirst, StatusPageState pager, boolean useCache) {
        final StatusListContract.StatusListView view = getView();
        if (view != null) {
            view.showLoadingIfEmpty();
        }

        // Obtain the raw data source
        final Single<ArrayList<Status>> rawDataSource = createStatusObservable(isFirst, pager, useCache).compose(AccountManager.resultTransformer());

        // Add the cache writer, otherwise keep the raw data source
        final Single<ArrayList<Status>> dataSource;
        // The cache is written only for the signed-in user's profile with no filter. A page state
        // value of 2, for example, selects the picture container, and its results never replace
        // the cached list.
        if (useCache && isCacheEnabled() && pager.getPageSizeValue() == 0) {
            dataSource = rawDataSource.flatMap(createCacheSaveFunction());
        } else {
            dataSource = rawDataSource;
        }

        // Subscribe on IO thread, post observing on the main thread
        dataSource
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(createSubscriber(useCache));
    }

    @Override
    public void loadContainerStatuses(String keyword, StatusPageState pager, boolean isRefresh) {
        final StatusListContract.StatusListView view = getView();
        view.showLoadingIfEmpty();

        // A refresh or a missing key means page 1. Otherwise the key must be an Integer, such as 3
        // for page 3, which StatusPageState.getNextKey returns only when number paging or
        // refreshing is set.
        Object key = pager.getKey(isRefresh);
        final int page = !isRefresh && key != null ? (Integer) key : 1;

        final UrlBuilder u = new UrlBuilder();
        ApiSigner.sign(u.getParams());
        ApiSigner.sign(u.getParams());
        u.addParam("containerid", "100303" + "type=401&t=0&q=" + keyword);
        // container_ext limits the search to this profile's uid.
        u.addParam("container_ext", "profile_uid:" + uid);
        u.addParam("page", page);
        // The count comes from getPageSize, the page state's count field, not from the filter
        // value.
        u.addParam("count", pager.getPageSize());

        ApiClient.api().getCardList(u.getParams())
                .flatMap(CardPresenter.STATUSES)
                .compose(AccountManager.resultTransformer())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(createSubscriber(isRefresh));
    }

    private Single<ArrayList<Status>> createStatusObservable(boolean isFirst, StatusPageState pager, boolean useCache) {
        // The filter value, not a request size, travels on as count; fetchStatuses uses it to
        // choose the container id.
        final Object key = pager.getKey(useCache);
        final int count = pager.getPageSizeValue();

        return fetchStatuses(isFirst, pager.isUseNumberPage(), key, count, useCache);
    }

    private Single<ArrayList<Status>> fetchStatuses(boolean isFirst, boolean useNumberPage, Object key, int count, boolean searchNativeLike) {
        if (!useNumberPage) {
            // If not using the page number parameter, start from the account source
            return AccountManager.getTokenObservable()
                    // Then perform a request to fetch the statuses
                    .flatMap(new Function<String, SingleSource<ArrayList<Status>>>() {
                        @Override
                        public SingleSource<ArrayList<Status>> apply(String s) throws Exception {
                            // The token itself is unused; the request only starts once the token
                            // source emits.
                            return ApiClient.api().getCardList(buildUserParams(key, count, searchNativeLike))
                                    .flatMap(CardPresenter.STATUSES)
                                    .compose(AccountManager.resultTransformer());
                        }
                    })
                    // Filter the fetched statuses
                    .flatMap(new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
                        @Override
                        public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses) throws Exception {
                            // Removing through the iterator lets the list shrink while it is
                            // walked; a for-each loop would throw ConcurrentModificationException.
                            for (Iterator<Status> iter = statuses.iterator(); iter.hasNext(); ) {
                                // Remove mismatched user entries
                                final Status status = iter.next();
                                // Statuses with no user info are kept. The continue skips the
                                // second check, since calling iter.remove twice on one element
                                // throws IllegalStateException.
                                if (status.getUserInfo() != null && !uid.equals(status.getUserInfo().getUid())) {
                                    iter.remove();
                                    continue;
                                }
                                // On loads outside cache mode, statuses whose title type
                                // is 1 are dropped as well.
                                if (!searchNativeLike && status.getTitle() != null && status.getTitle().getType() == 1) {
                                    iter.remove();
                                }
                            }
                            return Single.just(statuses);
                        }
                    })
                    // Compare the first two statuses
                    .flatMap(createOrderFunction(searchNativeLike))
                    // Error handling
                    .onErrorResumeNext(createErrorHandler(isFirst, count, searchNativeLike));
        } else {
            // If using the page number parameter, fetch from the cache api
            return ApiClient.cacheApi().getContainerIndex(buildContainerParams(key, count, searchNativeLike))
                    .flatMap(CardPresenter.STATUSES);
        }
    }

    @Override
    public void loadFirstPage() {
        final StatusListContract.StatusListView view = getView();
        // readCachedStatuses runs right here on the calling thread, because Single.just takes a
        // ready value. subscribeOn moves only the network fallback to the IO scheduler.
        view.showLoadingIfEmpty();

        // Obtain cached statuses
        Single.just(readCachedStatuses())
                .flatMap(new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
                    @Override
                    public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses) throws Exception {
                        // Use them if any, otherwise fetch from network like a refresh
                        if (statuses != null && !statuses.isEmpty()) {
                            return Single.just(statuses);
                        } else {
                            // The fallback acts like an unfiltered cache-mode fetch: key "0" and
                            // count 0 give page 1 of the default container. No cache save step is
                            // attached, so this result is not written.
                            return fetchStatuses(false, false, "0", 0, true);
                        }
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createSubscriber(true));
    }

    /**
     * direction is the filter value. For uid 42 and direction 1, the container id is the ORI
     * template with 42 put in place of %s.
     */
    private Map<String, String> buildUserParams(Object key, int direction, boolean searchNativeLike) {
        final UrlBuilder u = new UrlBuilder();
        ApiSigner.sign(u.getParams());

        final int currentPage;
        // Outside cache mode the key is cast to int, so it must then be an Integer; in cache mode
        // page 1 is always used.
        if (!searchNativeLike && key != null) {
            currentPage = (int) key;
        } else {
            currentPage = 1;
        }
        u.addParam("page", currentPage);

        if (uid != null) {
            u.addParam("uid", uid);
            u.addParam("containerid", String.format(getContainerIdTemplate(direction), uid));
        }

        u.addParam("v_p", 49);
        u.addParam("count", ApiSigner.getPageSize());
        return u.getParams();
    }

    /**
     * Directions 1, 2 and 3 choose the ORI, PIC and VIDEO variants; 0 and every other value choose
     * the plain template.
     */
    private static String getContainerIdTemplate(int direction) {
        final String containerId;
        switch (direction) {
            case 1:
                containerId = "230413%s_-_WEIBO_SECOND_PROFILE_WEIBO_ORI";
                break;

            case 2:
                containerId = "230413%s_-_WEIBO_SECOND_PROFILE_WEIBO_PIC";
                break;

            case 3:
                containerId = "230413%s_-_WEIBO_SECOND_PROFILE_WEIBO_VIDEO";
                break;

            default:
                containerId = "230413%s_-_WEIBO_SECOND_PROFILE_WEIBO";
                break;
        }
        return containerId;
    }

    private Map<String, String> buildContainerParams(Object key, int count, boolean searchNativeLike) {
        final int page;
        if (!searchNativeLike && key != null) {
            page = (int) key;
        } else {
            page = 1;
        }

        final UrlBuilder u = new UrlBuilder();
        u.addParam("containerid", String.format(getContainerIdTemplate(count), uid));
        u.addParam("page", page);

        return u.getParams();
    }

    /**
     * Outside cache mode every error is rethrown. In cache mode, a network error on the first load
     * serves a non-empty local cache, for example five cached statuses, and is rethrown otherwise.
     * Any other error is logged, and the cache API's first page of the same container is tried
     * instead.
     */
    private Function<Throwable, SingleSource<ArrayList<Status>>> createErrorHandler(
            final boolean isFirst, final int count, final boolean useCache) {
        return new Function<Throwable, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(Throwable e) throws Exception {
                if (!useCache || NetworkErrors.isNetworkError(e)) {
                    if (isFirst && useCache) {
                        final ArrayList<Status> cachedStatuses = readCachedStatuses();
                        if (!DataUtils.isCollectionEmpty(cachedStatuses)) {
                            return Single.just(cachedStatuses);
                        }
                    }
                    // The original error becomes the cause of the new Exception that the
                    // subscriber receives.
                    throw new Exception(e);
                } else {
                    AppLog.logException(e);
                    return ApiClient.cacheApi().getContainerIndex(buildContainerParams(null, count, true))
                            .flatMap(CardPresenter.STATUSES);
                }
            }
        };
    }

    /**
     * Outside cache mode, when the first key parses to a smaller number than the second, the first
     * item is dropped. Keys 100 and 205 lose 100, keys 205 and 100 keep both, and lists shorter
     * than two pass through.
     */
    private Function<ArrayList<Status>, SingleSource<ArrayList<Status>>> createOrderFunction(final boolean useCacheLike) {
        return new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses) throws Exception {
                if (!useCacheLike && statuses.size() >= 2) {
                    // When there are at least two statuses, pick the first two
                    final Status first = statuses.get(0);
                    final Status second = statuses.get(1);
                    // Compare their IDs numerically, check if the first is smaller
                    final long firstId = DataUtils.parseLong(first.getKey());
                    final long secondId = DataUtils.parseLong(second.getKey());
                    if (firstId < secondId) {
                        // The first item satisfies the condition; remove it
                        statuses.remove(0);
                    }
                }
                return Single.just(statuses);
            }
        };
    }

    /**
     * Writes the whole list, which does nothing for other users, then passes it on unchanged.
     */
    private Function<ArrayList<Status>, SingleSource<ArrayList<Status>>> createCacheSaveFunction() {
        return new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses) throws Exception {
                writeCachedStatuses(statuses);
                return Single.just(statuses);
            }
        };
    }

    private ListLoadCallback createSubscriber(boolean isRefresh) {
        return new ListLoadCallback(isRefresh);
    }

    private ArrayList<Status> readCachedStatuses() {
        if (isCacheEnabled()) {
            // The anonymous TypeToken subclass keeps the full ArrayList<Status> generic type,
            // which a plain class literal cannot carry.
            return CacheEntry.getCached(getCacheKey(), new TypeToken<ArrayList<Status>>(){}.getType());
        } else {
            return null;
        }
    }

    private void writeCachedStatuses(List<Status> statuses) {
        if (isCacheEnabled()) {
            CacheEntry.putList(getCacheKey(), statuses);
        }
    }

    private boolean isCacheEnabled() {
        return AccountManager2.isCurrentUser(uid);
    }

    private String getCacheKey() {
        if (cacheKey == null) {
            // For uid 42 the key is StatusAlbum-42.
            cacheKey = "StatusAlbum" + "-" + uid;
        }

        return cacheKey;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }
}
