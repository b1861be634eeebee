/*
 * Loads a user's timeline for the album, either from a per-user cache or from the user API, and
 * delivers each result through an AlbumLoadCallback that updates the view. Both refresh and
 * loadFromCacheThenNetwork run the work on the io scheduler and observe on the main thread.
 * Caching applies only when uid belongs to the current account.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import unnamed.ProfileContentContract.ProfileContentView;

public class AlbumPresenter extends LoadPresenter<ProfileContentView> {
    // Pairs every picture with its status; a status without pictures falls back to its retweeted status
    static ListPair<ArrayList<Status>, ArrayList<ImageLink>> splitPictures(List<Status> statuses) {
        // Null or empty input yields a pair of nulls, which the view receives as null lists.
        if (DataUtils.isCollectionEmpty(statuses)) {
            return new ListPair<>(null, null);
        }

        // Both lists grow together, one status per picture, so index i in each refers to the same
        // picture. For example, A with two pictures, B with none but a retweet with one, and C
        // with neither gives pictures [a1, a2, b1] and statuses [A, A, B]. The retweet's picture
        // is paired with B itself.
        ArrayList<ImageLink> pictures = new ArrayList<>();
        ArrayList<Status> pictureStatuses = new ArrayList<>();

        for (Status status : statuses) {
            if (!DataUtils.isCollectionEmpty(status.getImageUrlList())) {
                for (ImageLink imageLink : status.getImageUrlList()) {
                    pictures.add(imageLink);
                    pictureStatuses.add(status);
                }
            } else {
                if (status.getRetweetedStatus() != null && !DataUtils.isCollectionEmpty(status.getRetweetedStatus().getImageUrlList())) {
                    for (ImageLink imageLink : status.getRetweetedStatus().getImageUrlList()) {
                        pictures.add(imageLink);
                        pictureStatuses.add(status);
                    }
                }
            }
        }

        return new ListPair<>(pictureStatuses, pictures);
    }

    private String uid;

    public AlbumPresenter(ProfileContentView view) {
        super(view);
    }

    public void refresh(boolean useNumberPage, Object since, boolean refresh) {
        getView().showLoadingIfEmpty();

        requestStatuses(useNumberPage, since, refresh)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createCallback(refresh));
    }

    public Single<ArrayList<Status>> requestStatuses(boolean useNumberPage, Object since, boolean refresh) {
        return ApiClient.userApi().getUserTimeline(buildParams(since, refresh))
                .flatMap(AccountManager.statusTransformer())
                .compose(AccountManager.resultTransformer());
    }

    private Map<String, String> buildParams(Object since, boolean refresh) {
        UrlBuilder b = new UrlBuilder();

        ApiSigner.sign(b.getParams());

        // The key arrives as an Object and must be a String, or this cast fails.
        String sinceValue = (String) since;
        // A refresh sends the key as since_id; load-more sends a max_id that ApiSigner derives
        // from it.
        if (refresh) {
            b.addParam("since_id", sinceValue);
        } else {
            b.addParam("max_id", ApiSigner.getMaxId(sinceValue));
        }

        // With no uid set, the request carries no uid parameter.
        if (uid != null) {
            b.addParam("uid", uid);
        }

        b.addParam("feature", "12");
        b.addParam("count", ApiSigner.getPageSize());

        return b.getParams();
    }

    public void loadFromCacheThenNetwork() {
        getView().showLoadingIfEmpty();

        // readCache runs when this line is evaluated, on the calling thread, before subscribeOn
        // takes effect; only the fallback request runs on io. The callback is built with isRefresh
        // true, so whatever arrives is written back to the cache.
        Single.just(readCache())
                .flatMap(new Function<ArrayList<Status>, SingleSource<ArrayList<Status>>>() {
                    @Override
                    public SingleSource<ArrayList<Status>> apply(ArrayList<Status> statuses) throws Exception {
                        if (statuses == null || statuses.isEmpty()) {
                            // An empty cache triggers a refresh-style request starting from cursor
                            // "0".
                            return requestStatuses(false, "0", true);
                        }

                        return Single.just(statuses);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createCallback(true));
    }

    private SingleObserver<ArrayList<Status>> createCallback(boolean isRefresh) {
        return new AlbumLoadCallback(this, isRefresh);
    }

    /**
     * No cache gives an empty list (RxJava 2 carries no null), which the load treats as a miss.
     */
    private ArrayList<Status> readCache() {
        ArrayList<Status> cached = hasCache() ? (ArrayList<Status>) CacheEntry.getCached(getCacheKey(), new TypeToken<ArrayList<Status>>() {
        }.getType()) : null;
        return cached == null ? new ArrayList<Status>() : cached;
    }

    final void writeCache(List<Status> statuses) {
        if (hasCache()) {
            CacheEntry.putList(getCacheKey(), statuses);
        }
    }

    private boolean hasCache() {
        // Only the current account's own album is cached.
        return AccountManager2.isCurrentUser(uid);
    }

    private String cacheKey;

    /**
     * Built from uid on first use and then kept, so setUid must come before any cache access.
     */
    private String getCacheKey() {
        if (cacheKey == null) {
            cacheKey = AlbumPresenter.class.getSimpleName() + uid;
        }

        return cacheKey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
