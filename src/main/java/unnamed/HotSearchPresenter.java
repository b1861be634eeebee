/*
 * Loads the hot-search word list for the view, serving the cached copy while the cache is
 * unexpired and non-empty and fetching it otherwise. A fetch waits for an account token, requests
 * a card-list page and maps it to HotWord items. On any error that is not a network error, it
 * falls back to a separate hot-search topic endpoint. Non-empty results are cached, and every
 * result reaches the view on the main thread with a state code. The loading flag stops overlapping
 * calls from starting a second request.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Map;

public class HotSearchPresenter extends BasePresenter<HotSearchContract.HotSearchViewApi>
        implements HotSearchContract.HotSearchPresenterApi {

    HotSearchCache cache = new HotSearchCache();
    /**
     * Built lazily by getSearchMapper and reused across loads; hotMapper is built the same way by
     * getHotMapper.
     */
    Function<CardListPage, SingleSource<ArrayList<HotWord>>> searchMapper;
    Function<TitleList, SingleSource<ArrayList<HotWord>>> hotMapper;
    /**
     * True from the start of a network load until either callback runs; while it is set,
     * loadHotSearches returns without telling the view.
     */
    boolean loading;

    public HotSearchPresenter(HotSearchContract.HotSearchViewApi view) {
        super(view);
    }

    @Override
    public void loadHotSearches() {

        if (loading)
            return;

        if (!cache.isExpired()) {
            final ArrayList<HotWord> cachedData = cache.getHotSearches();
            if (!DataUtils.isCollectionEmpty(cachedData)) {
                AppLog.logDebug("getHotSearch cache");
                // A cache hit passes the literal state code 1, whereas the network path computes
                // its code with NetworkErrors.classifyData.
                getView().onHotSearchesLoaded(cachedData, 1);
                return;
            }
        }

        // Set before subscribing so that a second call made during the request is ignored.
        loading = true;
        AccountManager.getTokenObservable().flatMap(new Function<String, SingleSource<ArrayList<HotWord>>>() {
            @Override
            public SingleSource<ArrayList<HotWord>> apply(String s) throws Exception {
                // The token string is not used; the token stream only holds back the card-list
                // request until it emits.
                return ApiClient.getWeiboService().getCardList(buildParams()).flatMap(getSearchMapper());
            }
        }).onErrorResumeNext(errorFallback()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ResultCallback<ArrayList<HotWord>>() {
            @Override
            public void onSuccess(HotSearchContract.HotSearchViewApi view, ArrayList<HotWord> hotSearches) {
                if (!DataUtils.isCollectionEmpty(hotSearches)) {
                    // Empty results still reach the view but are not cached, so the next call
                    // fetches again.
                    cache.save(hotSearches);
                }
                view.onHotSearchesLoaded(hotSearches, NetworkErrors.classifyData(hotSearches));
                loading = false;
            }

            @Override
            public void onFailure(HotSearchContract.HotSearchViewApi view, Throwable error) {
                // A failure passes a null list to the view and leaves the cache as it was.
                view.onHotSearchesLoaded(null, NetworkErrors.classifyError(error));
                loading = false;
            }
        });
    }

    private Map<String, String> buildParams() {
        final UrlBuilder urlBuilder = new UrlBuilder();
        // Common and auth parameters go into the same map before the container id is added.
        ApiSigner.addCommonParams(urlBuilder.getParams());
        ApiSigner.addAuthParams(urlBuilder.getParams());

        urlBuilder.addParam("containerid", "106003type=25&t=3&disable_hot=1&filter_type=realtimehot");

        return urlBuilder.getParams();
    }

    // 网络错误直接抛出，其余错误改用热搜榜接口
    private Function<Throwable, SingleSource<ArrayList<HotWord>>> errorFallback() {
        return new Function<Throwable, SingleSource<ArrayList<HotWord>>>() {
            @Override
            public SingleSource<ArrayList<HotWord>> apply(Throwable throwable) throws Exception {
                // Wrapping the error means onFailure receives the new Exception rather than the
                // original throwable when it classifies the error.
                if (NetworkErrors.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                }
                // Any other error, including one from the token step, is covered by
                // onErrorResumeNext and triggers this fallback request.
                return ApiClient.getHotSearchService().getSearchTopic().flatMap(getHotMapper());
            }
        };
    }

    private Function<CardListPage, SingleSource<ArrayList<HotWord>>> getSearchMapper() {
        if (searchMapper == null) {
            searchMapper = new Function<CardListPage, SingleSource<ArrayList<HotWord>>>() {
                @Override
                public SingleSource<ArrayList<HotWord>> apply(CardListPage page) {
                    return Single.just(HotWord.fromCardResponse(page));
                }
            };
        }
        return searchMapper;
    }

    private Function<TitleList, SingleSource<ArrayList<HotWord>>> getHotMapper() {
        if (hotMapper == null) {
            hotMapper = new Function<TitleList, SingleSource<ArrayList<HotWord>>>() {
                @Override
                public SingleSource<ArrayList<HotWord>> apply(TitleList titleList) {
                    return Single.just(HotWord.fromSearchResponse(titleList));
                }
            };
        }
        return hotMapper;
    }
}
