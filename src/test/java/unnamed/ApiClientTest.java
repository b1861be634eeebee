/*
 * Calls the REST interfaces behind ApiClient directly against the stub server, checking paging,
 * likes, favourites and how errors are mapped. Most calls sign a fresh parameter map with
 * ApiSigner before adding their own keys. blockingGet waits for each reply, while the error tests
 * subscribe and collect the Throwable, then pass it to ApiErrorHandler to read the code it maps
 * to.
 */
package unnamed;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The API through ApiClient against the stub server, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Requests one page of the home timeline, 10 statuses at most, older than maxId; "0" asks for
     * the newest page.
     */
    private StatusResponse homePage(String maxId) {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("count", "10");
        params.put("max_id", maxId);
        return ApiClient.getMainApi().getFriendsTimeline(params).blockingGet();
    }

    @Test
    public void homeTimelinePagesContinue() throws Exception {
        StatusResponse first = homePage("0");
        // statusTransformer turns the raw response into Status objects, here for the 10 newest,
        // with 5019 first.
        ArrayList<Status> page1 = Single.just(first).flatMap(AccountManager.statusTransformer()).blockingGet();
        assertEquals(10, page1.size());
        assertEquals("5019", page1.get(0).getId());
        assertEquals("carol", page1.get(0).getUserInfo().getName());
        assertEquals("到了京都", page1.get(0).getRetweetedStatus().getContent());

        String last = page1.get(9).getId();
        // The response's last id must equal what ApiSigner.getMaxId derives from the last shown
        // status id, so passing it back continues just below that status.
        assertEquals(ApiSigner.getMaxId(last), String.valueOf(first.getLastId()));
        ArrayList<Status> page2 = Status.fromResponse(homePage(String.valueOf(first.getLastId())));
        Set<String> ids = new HashSet<>();
        for (Status s : page1) ids.add(s.getId());
        for (Status s : page2) {
            assertTrue(Long.parseLong(s.getId()) < Long.parseLong(last));
            // The second page holds only older ids and repeats none from the first: set add
            // returns false on a duplicate.
            assertTrue(ids.add(s.getId()));
        }
        // alice, bob and carol post 17 statuses; dave is not followed.
        assertEquals(7, page2.size());
    }

    @Test
    public void likeChangesTheServersCount() {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", "5005");
        // Reads the count from the server itself, so the check does not depend on the client's
        // copy.
        int before = signedIn.server.likeCount(5005);
        ApiClient.getWeiboApi().setLike(params).blockingGet();
        assertEquals(before + 1, signedIn.server.likeCount(5005));
        ApiClient.getWeiboApi().cancelLike(params).blockingGet();
        assertEquals(before, signedIn.server.likeCount(5005));
    }

    @Test
    public void favouriteComesBackFavorited() {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", "5006");
        assertTrue(Status.fromData(ApiClient.getWeiboApi().createFavorite(params).blockingGet()).isFavorited());
        // Creating and removing a favourite go through different interfaces, and each returns the
        // status with its new favourite flag.
        assertFalse(Status.fromData(ApiClient.getWeicoApi().destroyFavorite(params).blockingGet()).isFavorited());
    }

    @Test
    public void badTokenIsTheSignInError() {
        Map<String, String> params = new HashMap<>();
        // Unsigned, with only an expired token, so the request fails at the server.
        params.put("access_token", "expired");
        List<Throwable> errors = new ArrayList<>();
        ApiClient.getWeicoApi().getFriendsTimeline(params).subscribe(s -> { }, errors::add);
        // The handler maps the HTTP failure to code 21332 and marks it retryable.
        WeiboException exception = ApiErrorHandler.getInstance().handleError(errors.get(0));
        assertNotNull(exception);
        assertEquals("21332", exception.getErrorCode());
        assertTrue(exception.isRetryable());
    }

    @Test
    public void unknownStatusIsAnError() {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", "1");
        List<Throwable> errors = new ArrayList<>();
        ApiClient.getWeiboApi().getStatus(params).subscribe(s -> { }, errors::add);
        // Id 1 is not a status on the server, and the handler maps the failure to code 20101.
        assertEquals("20101", ApiErrorHandler.getInstance().handleError(errors.get(0)).getErrorCode());
    }
}
