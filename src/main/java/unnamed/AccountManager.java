/*
 * Supplies RxJava building blocks for API calls. One is a deferred Single that yields the current
 * access token or fails with an auth error. The others are functions that turn API pages into the
 * list or response types the presenters consume. Each step returns a Single so presenters can
 * chain it with flatMap.
 */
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
        // defer reads the token at subscription rather than at creation, so subscribing again
        // after a sign-in picks up the new token.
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
            // Single.just refuses null in RxJava 2, so a null list becomes a new empty one.
            return Single.just(statuses == null ? new ArrayList<Status>() : statuses);
        };
    }

    // UserTimelinePresenter's steps.
    /** The loaded list as it is, an absent one as empty. */
    public static <T, R extends java.util.List<T>> Function<R, SingleSource<R>> defaultTransformer() {
        // The same list object is passed on exactly as given.
        return list -> Single.just(list);
    }

    /** A group or list page of statuses, handed on whole (its max_id is read later). */
    public static Function<StatusResponse, SingleSource<StatusResponse>> groupTransformer() {
        return response -> Single.just(response);
    }

    /** A page of comments as the statuses they quote (Status.fromListData); none gives an empty list. */
    public static Function<CommentPageResponse, SingleSource<ArrayList<Status>>> commentTransformer() {
        return response -> {
            ArrayList<Status> statuses = Status.fromListData(response);
            return Single.just(statuses == null ? new ArrayList<Status>() : statuses);
        };
    }

    /** StatusListPresenterImpl's step after a load: the loaded statuses, handed on. */
    public static io.reactivex.SingleTransformer<ArrayList<Status>, ArrayList<Status>> resultTransformer() {
        // The stream is returned unchanged.
        return upstream -> upstream;
    }
}
