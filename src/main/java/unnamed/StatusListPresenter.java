/*
 * Loads pages of users for one status and hands them to the status list view. loadPage signs the
 * parameter map, adds id, page and count, and calls getStatusUsers. It maps each UserListResult to
 * an array of users and total count, runs the request on the io scheduler and delivers on the main
 * thread to a LoadSubscriber, which unpacks that array.
 */
package unnamed;

import java.util.List;

public class StatusListPresenter extends LoadPresenter<StatusListContract.View> implements StatusListContract.Presenter {

    public StatusListPresenter(StatusListContract.View view) {
        super(view);
    }

    @Override
    public void loadPage(boolean isRefresh, String id, int page, int count) {
        final UrlBuilder urlBuilder = new UrlBuilder();
        // Signing runs on the parameter map before id, page and count are added to it.
        ApiSigner.sign(urlBuilder.getParams());
        urlBuilder.addParam("id", id);
        urlBuilder.addParam("page", page);
        urlBuilder.addParam("count", count);

        ApiClient.getService().getStatusUsers(urlBuilder.getParams())
                .flatMap(getTransformer())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSubscriber(this, isRefresh));
    }

    RxFunction<UserListResult, RxObservable<Object[]>> commentsTransformer;

    private RxFunction<UserListResult, RxObservable<Object[]>> getTransformer() {
        // The mapping function is built on first use and reused by every later load.
        if(commentsTransformer == null){
            commentsTransformer = new RxFunction<UserListResult, RxObservable<Object[]>>() {
                @Override
                public RxObservable<Object[]> apply(UserListResult t) throws Exception {
                    final List<User> users = User.fromUserList(t.getUsers());
                    // Index 0 holds the converted users and index 1 the total count, the order
                    // LoadSubscriber reads them in.
                    return RxHelper.just(ResultArrays.of(users, t.getTotalNumber()));
                }
            };
        }

        return commentsTransformer;
    }
}
