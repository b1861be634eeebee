/*
 * Loads pages of statuses for one card container and hands them to a CardView2. Each load waits
 * for an account token, requests the page with signed parameters, turns the response into statuses
 * through STATUSES and delivers them on the main thread to a ListLoadCallback. The page's card
 * data is kept in a field as the response arrives and passed to the view together with the
 * statuses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CardPresenter extends ListPresenter3<Status, CardContract.CardView2> implements CardContract.Presenter {

    String cardId;
    int pageSize;

    public CardPresenter(CardContract.CardView2 view, String cardId, int pageSize) {
        super(view);
        this.cardId = cardId;
        this.pageSize = pageSize;
    }

    @Override
    public void loadPage(final int page, boolean isRefresh) {

        getView().showLoadingIfEmpty();

        // The token value itself is unused; the request starts once the token observable emits.
        // Work runs on the io scheduler and results arrive on the main thread, where setCardData
        // and the callback touch the view. doOnSuccess records the page's card data before
        // STATUSES keeps only the statuses.
        AccountManager.getTokenObservable().flatMap(new Function<String, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(String oauth) throws Exception {
                return ApiClient.getService().getCardList(buildRequestParams(page)).doOnSuccess(keepCardData).flatMap(STATUSES);
            }
        }).onErrorResumeNext(createErrorFallback(page)).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .doOnSuccess(new Consumer<ArrayList<Status>>() {
                    @Override
                    public void accept(ArrayList<Status> statuses) {
                        // What the page says about itself (title, share) goes to the view with its statuses.
                        if (cardData != null && getView() != null) getView().setCardData(cardData);
                    }
                }).subscribe(new ListLoadCallback(isRefresh));
    }

    //网络错误直接抛出，其他错误重新请求一次
    private Function<Throwable, SingleSource<ArrayList<Status>>> createErrorFallback(final int page) {
        return new Function<Throwable, SingleSource<ArrayList<Status>>>() {
            @Override
            public SingleSource<ArrayList<Status>> apply(Throwable t) throws Exception {
                // A network error is rethrown wrapped in an Exception and reaches the callback's
                // error path; any other error requests the same page once more, and a failure of
                // that retry is not retried again.
                if (NetworkErrors.isNetworkError(t)) {
                    throw new Exception(t);
                } else {
                    return ApiClient.getService().getCardList(buildRequestParams(page)).flatMap(STATUSES);
                }
            }
        };
    }

    /** The statuses of a card page as their mblogs say (liked or not), ads and recommendations left out. */
    static final Function<CardListPage, SingleSource<ArrayList<Status>>> STATUSES = new Function<CardListPage, SingleSource<ArrayList<Status>>>() {
        @Override
        public SingleSource<ArrayList<Status>> apply(CardListPage page) {
            ArrayList<Status> statuses = Status.fromDataList(CardListPage.toStatusList(page, false));
            return Single.just(statuses == null ? new ArrayList<Status>() : statuses);
        }
    };

    /**
     * Written on the io thread by keepCardData and read on the main thread in loadPage, hence
     * volatile.
     */
    private volatile CardData cardData;

    private final Consumer<CardListPage> keepCardData = new Consumer<CardListPage>() {
        @Override
        public void accept(CardListPage page) {
            cardData = page.getCardlistInfo();
        }
    };

    /**
     * Example: page 2 with the pager's size 20 gives page=2, count=20 and containerid=cardId, plus
     * the common and auth parameters ApiSigner adds to the same map.
     */
    private Map<String, String> buildRequestParams(int page) {
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.addParam("page", page);
        urlBuilder.addParam("count", pageSize);
        urlBuilder.addParam("containerid", cardId);
        ApiSigner.addCommonParams(urlBuilder.getParams());
        ApiSigner.addAuthParams(urlBuilder.getParams());
        return urlBuilder.getParams();
    }
}
