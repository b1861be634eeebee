/*
 * Loads one page of users from a card container. loadPage waits for an access token and requests
 * the card list with page, count and container id. It then converts the first card's group into
 * Users and delivers them on the main thread to a ListLoadCallback carrying the refresh flag.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class UserListPresenterImpl extends ListPresenter3<User, UserListContract2.UserListView> implements UserListContract2.UserListPresenter {
    String containerId;

    public UserListPresenterImpl(UserListContract2.UserListView view, String containerId) {
        super(view);
        this.containerId = containerId;
    }

    @Override
    public void loadPage(final int page, final int size, boolean refresh) {
        // Asks the view for a loading indicator before the request starts.
        getView().showLoadingIfEmpty();

        AccountManager.getTokenObservable().flatMap(new Function<String, SingleSource<ArrayList<User>>>() {
            @Override
            public SingleSource<ArrayList<User>> apply(String token) throws Exception {
                // The token only gates the request; buildParams adds the auth parameters itself.
                return ApiClient.getPrimaryService().getCardList(buildParams(page, size))
                        .flatMap(createParser());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(refresh));
    }

    /**
     * Cached after first use, since it holds no per-call state.
     */
    private Function<CardListPage, SingleSource<ArrayList<User>>> parser;

    private Function<CardListPage, SingleSource<ArrayList<User>>> createParser() {
        if (parser == null) {
            parser = new Function<CardListPage, SingleSource<ArrayList<User>>>() {
                @Override
                public SingleSource<ArrayList<User>> apply(final CardListPage response) throws Exception {
                    ArrayList<User> data = new ArrayList<>();
                    // Only the first card is read; an empty card list, a null first card or an
                    // empty group yields an empty list, not an error.
                    if (!DataUtils.isCollectionEmpty(response.getCards())) {

                        CardListPage.Card card = response.getCards().get(0);

                        if (card != null && !DataUtils.isCollectionEmpty(card.getCardGroup())) {
                            for (CardListPage.Card member : card.getCardGroup()) {
                                User user = new User();
                                user.setName(member.getTitleSub());
                                user.setAvatar(member.getPic());
                                if (member.getScheme() != null) {
                                    // The uid comes from the scheme's uid query parameter, and a
                                    // scheme without one leaves the uid null.
                                    user.setUid(Uri.parse(member.getScheme()).getQueryParameter("uid"));
                                }
                                data.add(user);
                            }
                        }
                    }
                    return Single.just(data);
                }
            };
        }

        return parser;
    }
    private Map<String, String> buildParams(int page, int size) {
        UrlBuilder params = new UrlBuilder();
        params.addParam("page", page);
        params.addParam("count", size);
        params.addParam("containerid", containerId);
        // Auth and common parameters go into the same map, after page, count and containerid.
        ApiSigner.addAuthParams(params.getParams());
        ApiSigner.addCommonParams(params.getParams());
        return params.getParams();
    }
}
