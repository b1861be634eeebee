package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

public class UserListPresenterImpl extends ListPresenter3<Status2, UserListContract2.UserListView> implements UserListContract2.UserListPresenter {
    String containerId;

    public UserListPresenterImpl(UserListContract2.UserListView view, String containerId) {
        super(view);
        this.containerId = containerId;
    }

    @Override
    public void loadPage(final int page, final int size, boolean refresh) {
        // The loading state shows only while the list is empty.
        getView().showLoadingIfEmpty();

        Transformers.getToken().a(new cfv<String, cfb<ArrayList<Status2>>>() {
            @Override
            public cfb<ArrayList<Status2>> a(String containerId) throws Exception {
                return ApiClient.getPrimaryService().getContainer(buildParams(page, size))
                        .a(createParser());
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ListLoadCallback(refresh));
    }

    private cfv<FeedResponse, cfb<ArrayList<Status2>>> parser;

    /**
     * Built once and reused across loads.
     */
    private cfv<FeedResponse, cfb<ArrayList<Status2>>> createParser() {
        if (parser == null) {
            parser = new cfv<FeedResponse, cfb<ArrayList<Status2>>>() {
                @Override
                public cfb<ArrayList<Status2>> a(final FeedResponse response) throws Exception {
                    ArrayList<Status2> data = new ArrayList<>();
                    // Only the first card's group is read. A null first card or an empty group
                    // yields an empty list, not an error.
                    if (!CollectionUtils.isCollectionEmpty(response.getCards())) {

                        FeedResponse.FeedCard card = response.getCards().get(0);

                        if (card != null && !CollectionUtils.isCollectionEmpty(card.getCardGroup())) {
                            for (FeedResponse.FeedCard card2 : card.getCardGroup()) {
                                Status2 status = new Status2();
                                status.setName(card2.getTitleSub());
                                status.setAvatar(card2.getPic());
                                if (card2.getScheme() != null) {
                                    status.setUid(Uri.parse(card2.getScheme()).getQueryParameter("uid"));
                                }
                                data.add(status);
                            }
                        }
                    }
                    return ObservableHelper.of(data);
                }
            };
        }

        return parser;
    }
    /**
     * Session and client parameters are added after the page fields.
     */
    private Map<String, String> buildParams(int page, int size) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("count", size);
        params.put("containerid", containerId);
        RequestHelper.addSessionParams(params.getParams());
        RequestHelper.addClientParams(params.getParams());
        return params.getParams();
    }
}
