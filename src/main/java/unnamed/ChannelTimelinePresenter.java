/*
 * Loads pages of statuses for the channel chosen by ChannelParams.type and delivers them to a
 * ListLoadCallback on the main thread. Both load and refresh go through fetchPage, which picks an
 * endpoint and a mapper for the type and turns each response into an ArrayList of Status. Each
 * request gets an error handler that rethrows network failures and retries other failures through
 * buildFallback. refresh can also fall back to readCache. The query and location set through the
 * setters are read by buildPageParam on every request, so they only affect loads started after
 * they are set.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class ChannelTimelinePresenter extends ListPresenter3<Status,
        StatusFragmentCallbacks.FragmentCallback> {
    private ChannelParams params;
    /**
     * Asked for a page number on each request through getPage(refresh), and for the page size
     * through getCount.
     */
    private Paging paging;
    /**
     * Sent as q by buildPageParam when non-empty; for THEME it is also appended unencoded to the
     * containerid value.
     */
    private String query;
    /**
     * When non-null, buildPageParam sends its longitude and latitude with every request that uses
     * it.
     */
    private GeoLocation location;

    public ChannelTimelinePresenter(StatusFragmentCallbacks.FragmentCallback callback,
                                    ChannelParams params, Paging paging) {
        super(callback);
        this.params = params;
        this.paging = paging;
    }

    /**
     * Unlike refresh, this has no cache fallback, so any error left after fetchPage's own handler
     * reaches ListLoadCallback. The refresh flag selects the page number in fetchPage and is also
     * passed to the callback.
     */
    public void load(boolean refresh) {
        Single<ArrayList<Status>> producer = fetchPage(refresh);
        // defaultTransformer runs after the type's own mapper, so it always receives a list and
        // never null, because each mapper wraps its result with orEmpty or builds a new list.
        producer.flatMap(AccountManager.<Status, ArrayList<Status>>defaultTransformer())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(createSubscriber(refresh));
    }


    /**
     * Builds one request per channel type and does not subscribe to it. The caller adds the
     * threading and the subscriber. Every branch attaches createErrorHandler, so non-network
     * failures retry through buildFallback.
     */
    private Single<ArrayList<Status>> fetchPage(boolean refresh) {
        Single<ArrayList<Status>> producer;
        switch (params.type) {
            case THEME: {
                UrlBuilder builder = new UrlBuilder();
                // Signing and auth parameters are added first, and the paging and container
                // parameters follow them.
                ApiSigner.sign(builder.getParams());
                ApiSigner.addAuthParams(builder.getParams());
                builder.addParam("page", paging.getPage(refresh));
                builder.addParam("count", paging.getCount());
                builder.addParam("lang", "zh_CN");
                // The query is joined directly into the container id string with no encoding.
                builder.addParam("containerid", "100303type=1&t=1&q=" + query);
                producer = ApiClient.getMainApi().getCardList(builder.getParams()).flatMap(themeMapper)
                        .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                        .onErrorResumeNext(createErrorHandler(refresh));
                break;
            }
            case MY_LIKE: {
                // Starts from the shared page parameters, then adds a containerid built from the
                // current account uid, so likes always follow the signed-in account.
                Map<String, String> pageParams = buildPageParam(paging.getPage(refresh).intValue());
                pageParams.put("containerid", String.format("230869%s_-_mix", AccountManager2.getUid()));
                producer = ApiClient.getMainApi().getCardList(pageParams)
                        .flatMap(getStatusMapper()).onErrorResumeNext(createErrorHandler(refresh));
                break;
            }
            case NEARBY:
                // Nearby results are filtered by location only when setLocation has supplied a
                // non-null value beforehand.
                producer = ApiClient.getMainApi().getNearbyTimeline(buildPageParam
                        (paging.getPage(refresh).intValue())).flatMap(getNearbyMapper())
                        .onErrorResumeNext(createErrorHandler(refresh));
                break;
            // FAVORITES shares its branch with default, so any type not matched above is loaded as
            // favorites.
            case FAVORITES:
            default:
                producer = ApiClient.getMainApi().getFavorites(buildPageParam(paging.getPage(refresh).intValue()))
                        .flatMap(getFavoritesMapper()).onErrorResumeNext(createErrorHandler(refresh));
                break;
        }

        return producer;
    }

    /**
     * Example: page 2, query "cat" and no location give page=2, q=cat and count, plus whatever
     * ApiSigner.sign adds. The long and lat parameters appear only once a location has been set.
     */
    private Map<String, String> buildPageParam(int page) {
        UrlBuilder builder = new UrlBuilder();
        ApiSigner.sign(builder.getParams());
        builder.addParam("page", page);
        if (!TextUtils.isEmpty(query)) {
            builder.addParam("q", query);
        }
        if (location != null) {
            builder.addParam("long", location.getLongitude());
            builder.addParam("lat", location.getLatitude());
        }
        builder.addParam("count", paging.getCount());
        return builder.getParams();
    }

    private ListLoadCallback createSubscriber(boolean refresh) {
        return new ListLoadCallback(refresh);
    }

    /**
     * Created on first use and then reused for the life of this presenter. The fallback for THEME
     * also uses it, because that endpoint returns a StatusResponse too.
     */
    Function<StatusResponse, SingleSource<ArrayList<Status>>> nearbyMapper;

    private Function<StatusResponse, SingleSource<ArrayList<Status>>> getNearbyMapper() {
        if (nearbyMapper == null) {
            nearbyMapper = new Function<StatusResponse, SingleSource<ArrayList<Status>>>() {
                @Override
                public SingleSource<ArrayList<Status>> apply(StatusResponse response) {
                    return Single.just(orEmpty(Status.fromResponse(response)));
                }
            };
        }
        return nearbyMapper;
    }


    /**
     * Created lazily once per presenter and shared by the main favorites request and the FAVORITES
     * fallback.
     */
    Function<StatusTagsResponse, SingleSource<ArrayList<Status>>> favoritesMapper;

    private Function<StatusTagsResponse, SingleSource<ArrayList<Status>>> getFavoritesMapper() {
        if (favoritesMapper == null) {
            favoritesMapper = new Function<StatusTagsResponse, SingleSource<ArrayList<Status>>>() {
                @Override
                public SingleSource<ArrayList<Status>> apply(StatusTagsResponse response) {
                    return Single.just(orEmpty(CommentMapper.mapStatusTags(response)));
                }
            };
        }
        return favoritesMapper;
    }

    /**
     * Static, so one instance is shared by every presenter and by outside callers of
     * getStatusMapper.
     */
    static Function<CardListPage, SingleSource<ArrayList<Status>>> sStatusMapper;

    public static Function<CardListPage, SingleSource<ArrayList<Status>>> getStatusMapper() {
        if (sStatusMapper == null) {
            sStatusMapper = new Function<CardListPage, SingleSource<ArrayList<Status>>>() {
                @Override
                public SingleSource<ArrayList<Status>> apply(CardListPage page) {
                    return Single.just(orEmpty(Status.fromDataList(CardListPage.extractStatuses(page))));
                }
            };
        }
        return sStatusMapper;
    }

    /**
     * Shows the loading state only when the list is empty, then loads the first page with the
     * refresh flag set.
     */
    public void refresh() {
        getView().showLoadingIfEmpty();
        Single<ArrayList<Status>> producer = fetchPage(true);
        producer.flatMap(AccountManager.<Status, ArrayList<Status>>defaultTransformer())
                .onErrorReturn(new Function<Throwable, ArrayList<Status>>() {
                    @Override

                    public ArrayList<Status> apply(Throwable throwable) throws Exception {
                        // readCache returns null for every type except FAVORITES, so for those
                        // types the original error is rethrown wrapped in an Exception.
                        ArrayList<Status> statuses = readCache();
                        if (statuses == null) {
                            throw new Exception(throwable);
                        } else {
                            return statuses;
                        }
                    }
                }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribeWith(createSubscriber(true));
    }


    /**
     * Network errors are rethrown wrapped in an Exception. Other errors retry through
     * buildFallback with the same refresh flag. For MY_LIKE and NEARBY, buildFallback throws
     * instead, so the stream ends with that exception.
     */
    private Function<Throwable, SingleSource<ArrayList<Status>>> createErrorHandler
            (final boolean refresh) {
        return new Function<Throwable, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(Throwable throwable)
                    throws Exception {
                if (NetworkErrors.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                } else {
                    return buildFallback(refresh);
                }
            }
        };
    }

    /**
     * Only FAVORITES reads from the cache. Gson needs the TypeToken to rebuild the generic list,
     * and the result is cast without a check.
     */
    public ArrayList<Status> readCache() {
        return params.getType() == ChannelType.FAVORITES ?
                (ArrayList<Status>) CacheEntry.getCached(getCacheKey(),
                        new TypeToken<ArrayList<Status>>() {
                        }.getType())
                : null;
    }

    /**
     * Writes for every type except THEME, although readCache only ever reads FAVORITES entries
     * back.
     */
    public void writeCache(List<Status> statuses) {
        if (isCacheable()) {
            CacheEntry.putList(getCacheKey(), statuses);
        }
    }

    public boolean isCacheable() {
        return params.type != ChannelTimelinePresenter.ChannelType.THEME;
    }

    private String cacheKey;
    private String cacheUid;
    private String ownerId;
    private String sourceId;

    /**
     * The key is rebuilt whenever the signed-in uid differs from the one it was built for, so
     * accounts never share entries. For example, account 42 with FAVORITES gives a key that starts
     * with "Status42/" and ends with "/FAVORITES".
     */
    public String getCacheKey() {
        if (cacheKey == null || cacheUid == null ||
                !cacheUid.equals(AccountManager2.getUid())) {
            cacheUid = AccountManager2.getUid();
            cacheKey = "Status" + cacheUid + "/" + ownerId + "/" + sourceId + "/" + params;
        }
        return cacheKey;
    }

    public void setQuery(String query) {
        this.query = query;
    }


    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    /**
     * Walks each card's card group and keeps only the items of type 9. Cards with a null or empty
     * group are skipped. When nothing matches, the result is an empty list, never null.
     */
    Function<CardListPage, SingleSource<ArrayList<Status>>> themeMapper = new Function<CardListPage, SingleSource<ArrayList<Status>>>() {
        @Override
        public SingleSource<ArrayList<Status>> apply(CardListPage cardListPage) throws Exception {
            ArrayList<Status> statuses = new ArrayList<>();
            List<CardListPage.Card> cards = cardListPage.getCards();
            if (!DataUtils.isCollectionEmpty(cards)) {
                for (CardListPage.Card card : cards) {
                    if (!DataUtils.isCollectionEmpty(card.getCardGroup())) {
                        for (CardListPage.Card cardItem : card.getCardGroup()) {
                            // card type 9 carries a status
                            if (cardItem.getCardType() == 9) {
                                statuses.add(Status.fromData(CardListPage.toStatus(cardItem.getMblog(), false)));
                            }
                        }
                    }
                }
            }
            return Single.just(statuses);
        }
    };

    /**
     * Retries a failed request on the comment API, with parameters from buildPageParam. THEME
     * becomes a topic search that uses the same query, mapped by the nearby mapper. FAVORITES
     * calls the comment API's favorites endpoint. Every other type throws.
     */
    private Single<ArrayList<Status>> buildFallback(boolean refresh) {
        switch (params.type) {
            case THEME:
                return ApiClient.getCommentApi().searchTopicStatuses(buildPageParam(paging.getPage(refresh).intValue())).flatMap(getNearbyMapper());
            case FAVORITES:
                return ApiClient.getCommentApi().getFavorites(buildPageParam(paging.getPage(refresh).intValue())).flatMap(getFavoritesMapper());
            default:
                throw new RuntimeException("not support");
        }
    }


    /**
     * Serializable, so it can be passed between components. Its type drives the endpoint, caching
     * and fallback choices in the presenter.
     */
    public static class ChannelParams implements Serializable {
        private ChannelType type;

        public ChannelParams(ChannelType type) {
            this.type = type;
        }

        public ChannelType getType() {
            return type;
        }

        @Override
        public String toString() {
            // The type name becomes the last segment of the cache key, so each channel type caches
            // under its own key.
            return type.toString();
        }

        private static final long serialVersionUID = -5809183018190271012L;
    }

    public enum ChannelType {
        THEME,
        FAVORITES, MY_LIKE, NEARBY
    }

    // An empty page maps to null; RxJava carries no null, so it becomes the empty list.
    private static ArrayList<Status> orEmpty(ArrayList<Status> statuses) {
        return statuses == null ? new ArrayList<Status>() : statuses;
    }
}
