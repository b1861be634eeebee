/*
 * Loads pages of users near a location, filtered by gender, for the list view. loadPage builds the
 * query map, calls the nearby-users endpoint and turns each response into an ArrayList<User> with
 * a cached function. The work runs on the io scheduler and ListLoadCallback receives the result on
 * the main thread, with the refresh flag. buildParams reads the setter fields each time it runs,
 * so a later setGender or setLocation applies to the next load.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Map;

public class ListPresenter2 extends ListPresenter3<User, ListContract2.View2> implements ListContract2.Presenter {
    private float longitude;
    private float latitude;
    private int gender;
    /**
     * A default pager that setPager replaces; the fragment passes its own so both share page
     * state.
     */
    private Pager pager = new PageCounter();
    Function<UserListResult, Single<ArrayList<User>>> loader;

    public ListPresenter2(ListContract2.View2 view) {
        super(view);
    }

    @Override
    public void loadPage(final boolean refresh) {
        this.getView().showLoadingIfEmpty();
        ApiClient.getService().getNearbyUsers(buildParams(refresh))
                .flatMap(getLoader())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(refresh));
    }

    private Map<String, String> buildParams(boolean refresh) {
        final UrlBuilder params = UrlBuilder.create();
        ApiSigner.sign(params.getParams());
        params.addParam("long", longitude)
                .addParam("lat", latitude)
                .addParam("count", 30)
                .addParam("page", pager.getKey(refresh))
                .addParam("gender", gender);
        return params.getParams();
    }

    private Function<UserListResult, Single<ArrayList<User>>> getLoader() {
        // Built on first use and then reused for every later load.
        if (loader == null) {
            loader = new Function<UserListResult, Single<ArrayList<User>>>() {
                @Override
                public Single<ArrayList<User>> apply(UserListResult response) throws Exception {
                    ArrayList<User> people = User.fromUserList(response.getUsers());
                    return Single.just(people);
                }
            };
        }
        return loader;
    }

    @Override
    public void setLocation(float longitude, float latitude) {
        setLongitude(longitude);
        setLatitude(latitude);
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public void setPager(Pager pager) {
        this.pager = pager;
    }

    private void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    private void setLatitude(float latitude) {
        this.latitude = latitude;
    }
}
