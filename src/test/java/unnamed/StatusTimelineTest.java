/*
 * Runs the timeline, channel, profile and user-list presenters against the signed-in stub server
 * and collects their output through three callback classes. Rows keeps statuses in rows, Users
 * fills a given list, and Actions records the results of row actions. Every callback appends to
 * results, so await(n) idles the main looper until n results exist and then asserts exactly n,
 * which also catches an extra result or error. The tests alternate calls and awaits, so each
 * result belongs to one call.
 */
package unnamed;

import android.os.Looper;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home timeline and the row actions of the presenters against the stub server, as alice. */
@RunWith(RobolectricTestRunner.class)
public class StatusTimelineTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);
    /**
     * Shared by every Rows instance in a test; a refresh clears it and a later page appends to it.
     */
    private final List<Status> rows = new ArrayList<>();
    /**
     * One entry per callback: "load", "error:code" for errors that are not of the empty kind, or
     * "like:", "favourite:" and "delete:" followed by the error kind.
     */
    private final List<String> results = new ArrayList<>();

    private void await(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms. The assertEquals afterwards turns a timeout into a failure,
        // and an extra result fails it too.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void homeTimelinePagesOlderStatuses() throws Exception {
        // Page size 4, so the first page fills rows with exactly four statuses.
        UserTimelinePresenter presenter = new UserTimelinePresenter(new Rows(), new StatusGroupFilter(TimelineKind.HOMEPAGE), 4);
        presenter.loadFirstPage("0", true);
        await(1);
        assertEquals(4, rows.size());
        String last = rows.get(3).getKey();
        // Passes the fourth status's key as the starting point. The check below expects the fifth
        // row's key to be numerically smaller than that key.
        presenter.load(false, last, false, true);
        await(2);
        assertEquals(8, rows.size());
        // Keys are compared as numbers through DataUtils.parseLong, since string comparison
        // misorders keys of different lengths.
        assertTrue(DataUtils.parseLong(rows.get(4).getKey()) < DataUtils.parseLong(last));
        // the first page again, without the sign-in fallback: it replaces the rows
        presenter.loadFirstPage("0", false);
        await(3);
        // Four rows again means the refresh cleared the eight paged rows instead of appending to
        // them.
        assertEquals(4, rows.size());
    }

    @Test
    public void aGroupShowsItsMembersStatuses() throws Exception {
        GroupList colleagues = new GroupList();
        // Every row of group 3001 is expected to come from uid 1002.
        colleagues.setGroupUid("3001");
        new UserTimelinePresenter(new Rows(), new StatusGroupFilter(TimelineKind.GROUP_LIST, colleagues), 20)
                .load(true, "0", true, true);
        await(1);
        assertFalse(rows.isEmpty());
        for (Status s : rows) assertEquals("1002", s.getUserInfo().getUid());
    }

    @Test
    public void rowActionsChangeTheServer() throws Exception {
        UserTimelinePresenter timeline = new UserTimelinePresenter(new Rows(), new StatusGroupFilter(TimelineKind.HOMEPAGE), 20);
        timeline.load(true, "0", true, true);
        await(1);
        Status own = null;
        Status other = null;
        for (Status s : rows) {
            // Keeps the last own status (uid 1001) and the last status by anyone else. Both must
            // be in the first 20 rows, or the calls below fail on a null.
            if (s.getUserInfo().getUid().equals("1001")) own = s; else other = s;
        }
        StatusAttitudePresenter actions = new StatusAttitudePresenter(new Actions());
        long id = Long.parseLong(other.getKey());
        // The like count is read from the server before calling favorite, so the change can be
        // measured.
        int likes = signedIn.server.likeCount(id);
        actions.favorite(other);
        await(2);
        // favorite toggles: if the row is liked afterwards the server count rose by one, otherwise
        // it fell by one.
        assertEquals(likes + (other.isLiked() ? 1 : -1), signedIn.server.likeCount(id));
        actions.delete(other);
        await(3);
        // Deleting another user's status must leave it on the server, and its result must not end
        // in ":1", which is what deleting the own status reports below.
        assertTrue("someone else's status stays", signedIn.server.hasStatus(id) && !results.get(2).endsWith(":1"));
        actions.delete(own);
        await(4);
        assertFalse(signedIn.server.hasStatus(Long.parseLong(own.getKey())));
        assertEquals("delete:1", results.get(3));
    }

    @Test
    public void aFavouriteJoinsTheFavouritesChannel() throws Exception {
        // Page 1 of size 10 of the favourites channel; the next check expects exactly one
        // favourite.
        ChannelTimelinePresenter channel = new ChannelTimelinePresenter(new Rows(),
                new ChannelTimelinePresenter.ChannelParams(ChannelTimelinePresenter.ChannelType.FAVORITES), new Paging(1, 10));
        channel.load(true);
        await(1);
        // results is used as the failure message, so any error entry from the load shows up if the
        // row count is wrong.
        assertEquals(results.toString(), 1, rows.size());
        Status favourite = rows.get(0);
        // Actions records onRepostResult as "favourite:". The checks below expect this call to
        // unfavourite the status both locally and on the server.
        new StatusAttitudePresenter(new Actions()).repost(favourite);
        await(2);
        assertEquals("favourite:1", results.get(1));
        assertFalse(favourite.isFavorited());
        channel.load(true);
        await(3);
        // The reload is a refresh, so Rows clears rows first and an empty page leaves the list
        // empty.
        assertTrue(rows.isEmpty());
    }

    @Test
    public void profileAndLikedStatusesComeFromTheirContainers() throws Exception {
        StatusListPresenterImpl profile = new StatusListPresenterImpl(new Rows());
        profile.setUid("1002");
        // Refreshing for uid 1002 must return only that user's statuses, as the loop below checks.
        profile.refreshStatuses(false, new StatusPageState(), true);
        await(1);
        assertFalse(rows.isEmpty());
        for (Status s : rows) assertEquals("1002", s.getUserInfo().getUid());
        new ChannelTimelinePresenter(new Rows(), new ChannelTimelinePresenter.ChannelParams(
                ChannelTimelinePresenter.ChannelType.MY_LIKE), new Paging(1, 10)).load(true);
        await(2);
        assertEquals(1, rows.size());
        // The MY_LIKE channel is expected to hold the single status 5002.
        assertEquals("5002", rows.get(0).getKey());
    }

    @Test
    public void friendsAndFollowersOfAUser() throws Exception {
        final List<User> users = new ArrayList<>();
        // The repository writes into users through Users. The counts 2 and then 4 expect the
        // second call to append another page of two users.
        StatusRepository repository = new StatusRepository(new Users(users), "1001");
        repository.refreshStatuses(true, false, 0, 20);
        await(1);
        assertEquals(2, users.size());
        repository.loadOlderStatuses(false, 0, 20);
        await(2);
        assertEquals(4, users.size());
    }

    class Users implements UserListContract.UserListView {
        final List<User> users;
        Users(List<User> users) { this.users = users; }
        /**
         * Users never clears its list, so a refresh also adds to it; the counts in the test rely
         * on this.
         */
        public void updateData(boolean isRefresh, List<User> data) { users.addAll(data); results.add("load"); }
        public void showResult(boolean isRefresh, int code) {
            // Errors of the empty kind are dropped, so an empty answer adds no entry to results,
            // and an await waiting only on it would time out.
            if (!NetworkErrors.isEmptyKind(code)) results.add("error:" + code);
        }
        public void showLoading() { }
        public void showEmpty() { }
        public void showContent() { }
        public void showLoadingIfEmpty() { }
        public void setPresenter(MvpPresenter presenter) { }
        public void addReleasable(MvpPresenter presenter) { }
    }

    class Rows implements StatusActionCallbacks.ActionCallback, StatusFragmentCallbacks.FragmentCallback,
            StatusListContract.StatusListView {
        public void updateData(boolean isRefresh, List<Status> data) {
            // A refresh replaces rows; a later page appends to them.
            if (isRefresh) rows.clear();
            rows.addAll(data);
            results.add("load");
        }
        public void showResult(boolean isRefresh, int code) {
            if (!NetworkErrors.isEmptyKind(code)) results.add("error:" + code);
        }
        public void showLoading() { }
        public void showEmpty() { }
        public void showContent() { }
        public void showLoadingIfEmpty() { }
        public void setPresenter(MvpPresenter presenter) { }
        public void addReleasable(MvpPresenter presenter) { }
    }

    class Actions implements StatusActionContract2.View2 {
        public void onFavoriteResult(Status status, int errorKind) { results.add("like:" + errorKind); }
        public void onRepostResult(Status status, int errorKind) { results.add("favourite:" + errorKind); }
        public void onDeleteResult(Status status, int errorKind) { results.add("delete:" + errorKind); }
        public void setPresenter(MvpPresenter presenter) { }
        public void addReleasable(MvpPresenter presenter) { }
    }
}
