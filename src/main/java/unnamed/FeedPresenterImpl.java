/*
 * Builds signed card-list requests for two feed containers, runs them on the io scheduler and
 * delivers results to the view on the main thread. Each successful response first stores its
 * since_id in the caller's FeedState, so the next load-more continues from it. loadFollowed
 * flattens card groups into titles and users and reports through showCards, while loadLatest maps
 * to users through CardMappers and reports through showStatuses. Success always reports state 1;
 * failures send the code from classifyError with null data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FeedPresenterImpl extends BasePresenter<FeedContract.FeedView> implements FeedContract.FeedPresenter {
    /**
     * Cached mapper, created on the first getResponseMapper call and then shared by every
     * instance.
     */
    static Function<CardListPage, SingleSource<ArrayList<Object>>> responseMapper;

    public FeedPresenterImpl(FeedContract.FeedView view) {
        super(view);
    }

    @Override
    public void loadFollowed(final boolean isRefresh, final FeedState state) {
        UrlBuilder urlBuilder = new UrlBuilder();
        ApiSigner.addCommonParams(urlBuilder.getParams());
        ApiSigner.sign(urlBuilder.getParams());
        urlBuilder.addParam("lang", "zh_CN");
        urlBuilder.addParam("containerid", "231093_-_selffollowed");
        urlBuilder.addParam("page", state.getKey(isRefresh));
        urlBuilder.addParam("count", state.getPageSize());
        ApiClient.getService().getCardList(urlBuilder.getParams())
                .doOnSuccess(new Consumer<CardListPage>() {
                    @Override
                    public void accept(CardListPage cardListPage) throws Exception {
                        state.updateSinceId(cardListPage);
                    }
                })
                .flatMap(getResponseMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<ArrayList<Object>>() {
                    @Override
                    public void onSuccess(FeedContract.FeedView view, ArrayList<Object> items) {
                        view.showCards(1, isRefresh, items);
                    }

                    @Override
                    public void onFailure(FeedContract.FeedView view, Throwable throwable) {
                        view.showCards(NetworkErrors.classifyError(throwable), isRefresh, null);
                    }
                });
    }

    @Override
    public void loadLatest(final boolean isRefresh, final FeedState state) {
        UrlBuilder urlBuilder = new UrlBuilder();
        ApiSigner.addCommonParams(urlBuilder.getParams());
        ApiSigner.sign(urlBuilder.getParams());
        urlBuilder.addParam("lang", "zh_CN");
        urlBuilder.addParam("count", state.getPageSize());
        urlBuilder.addParam("containerid", "231093_-_lastmblog");
        // A refresh requests a page by key; load-more instead sends the since_id saved from the
        // previous response, which canLoadMore requires to be non-null.
        if (isRefresh) {
            urlBuilder.addParam("page", state.getKey(isRefresh));
        } else {
            urlBuilder.addParam("since_id", state.getSinceId());
        }
        ApiClient.getService().getCardList(urlBuilder.getParams())
                .doOnSuccess(new Consumer<CardListPage>() {
                    @Override
                    public void accept(CardListPage cardListPage) throws Exception {
                        state.updateSinceId(cardListPage);
                    }
                })
                .flatMap(CardMappers.toUserList())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<List<User>>() {
                    @Override
                    public void onSuccess(FeedContract.FeedView view, List<User> users) {
                        view.showStatuses(1, isRefresh, users);
                    }

                    @Override
                    public void onFailure(FeedContract.FeedView view, Throwable throwable) {
                        view.showStatuses(NetworkErrors.classifyError(throwable), isRefresh, null);
                    }
                });
    }

    /**
     * Flattens a page into headers and users: for each card with a non-empty group, it adds a
     * CardTitle if the card has a title, then one User per group card of type 10 or 30 whose
     * toUser result is non-null. Example: a group titled "A" holding cards of types 10, 9 and 30
     * yields [CardTitle "A", user, user]. A page with no cards yields an empty list, not an error.
     */
    public static Function<CardListPage, SingleSource<ArrayList<Object>>> getResponseMapper() {
        if (responseMapper == null) {
            responseMapper = new Function<CardListPage, SingleSource<ArrayList<Object>>>() {
                @Override
                public SingleSource<ArrayList<Object>> apply(CardListPage cardListPage) throws Exception {
                    ArrayList<Object> cards = new ArrayList<>();
                    List<CardListPage.Card> collection = cardListPage.getCards();
                    if (!DataUtils.isCollectionEmpty(collection)) {
                        for (CardListPage.Card element : collection) {
                            // A card without a group is skipped entirely, its title included.
                            if (!DataUtils.isCollectionEmpty(element.getCardGroup())) {
                                if (!DataUtils.isEmpty(element.getTitle())) {
                                    cards.add(new FeedContract.CardTitle(element.getTitle()));
                                }
                                for (CardListPage.Card card : element.getCardGroup()) {
                                    // only card types 10 and 30 carry a user
                                    if (card.getCardType() == 10
                                            || card.getCardType() == 30) {
                                        ApiResponse item = CardListPage.Card.toUser(card);
                                        if (item != null) {
                                            User user = User.fromUserJson(item);
                                            cards.add(user);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    return Single.just(cards);
                }
            };
        }
        return responseMapper;
    }
}
