package unnamed;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * The Rx steps the presenters put around API calls: the current account's token as the start of
 * a request, and the mapping of an API page to the app's models.
 */
public class AccountManager {
    /** The code ApiErrorHandler answers with the sign-in dialog (the API's "auth failed"). */
    static final String NOT_SIGNED_IN = "21301";

    /**
     * Emits the current account's access token when subscribed; with no account signed in it
     * fails with the API's auth error, so the error handling asks for a sign-in.
     */
    public static Single<String> getTokenObservable() {
        return Single.defer(() -> {
            String token = AccountManager2.getAccessToken();
            if (DataUtils.isEmpty(token)) {
                WeiboException e = new WeiboException();
                e.setErrorCode(NOT_SIGNED_IN);
                e.setError("not signed in");
                return Single.error(e);
            }
            return Single.just(token);
        });
    }

    /** A page of statuses as Status objects; an empty page gives an empty list. */
    public static Function<StatusResponse, SingleSource<ArrayList<Status>>> statusTransformer() {
        return response -> {
            ArrayList<Status> statuses = Status.fromResponse(response);
            return Single.just(statuses == null ? new ArrayList<Status>() : statuses);
        };
    }
}
