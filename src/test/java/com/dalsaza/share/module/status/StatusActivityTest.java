/*
 * Robolectric tests of the main status screen against a signed-in stub server, with four more
 * statuses posted before each test. The helpers row and waitFor pump the main looper until the
 * StatusGroupFragment in R.id.container has its first page. row then lays the list out tall enough
 * that every row is a child view, so tests can find and click a row by its text. The tests check
 * the timeline and its older page, that it survives recreation and is kept for the status history,
 * the refused-token dialog, the copy, unfollow and delete actions, and where a row's links, place
 * and video lead.
 */
package com.dalsaza.share.module.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.media.MediaPlayerActivity;
import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.privacy.StatusHistoryActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.BaseRecyclerAdapter;
import unnamed.GeoLocation;
import unnamed.Status;
import unnamed.StatusGroupFragment;
import unnamed.StatusListAdapter;
import unnamed.User2;

/** The main screen shows alice's home timeline from the stub server, kept for the status history; load more adds the older page; a refused token asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Runs before any activity is built, so the four posts are already on the server when the
     * timeline loads.
     */
    @Before
    public void setUp() throws Exception {
        // alice, bob and carol's 17 seeded statuses and 4 new ones: one page of 20 and an older one.
        for (int i = 0; i < 4; i++) post("新的一天 " + i);
    }

    /**
     * Posts through the API client directly and blocks until the server answers. The signer fills
     * an empty map, which is copied into a map of objects so the status text can be added to it.
     */
    private static void post(String text) {
        Map<String, String> signed = new HashMap<>();
        ApiSigner.sign(signed);
        Map<String, Object> params = new HashMap<String, Object>(signed);
        params.put("status", text);
        ApiClient.getWeicoApi().updateStatus(params).blockingGet();
    }

    /** The home screen's row showing this text, once the timeline has loaded, laid out whole. */
    private static View row(StatusActivity home, String text) throws InterruptedException {
        StatusGroupFragment fragment = (StatusGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits for 20 rows, the full first page, so the wanted row is among them.
        waitFor((StatusListAdapter) fragment.getRecyclerView().getAdapter(), 20);
        RecyclerView list = fragment.getRecyclerView();
        list.measure(0, 0);
        // A 40000-pixel height lets layout bind every row of the page as a child, so the search
        // below sees them all.
        list.layout(0, 0, 600, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.status_text);
            if (shown != null && text.equals(shown.getText().toString())) return list.getChildAt(i);
        }
        // When no child shows the text, the failure message is that text.
        throw new AssertionError(text);
    }

    /** The rows once there are at least {@code count} of them (or after five seconds). */
    private static List<Status> waitFor(StatusListAdapter adapter, int count) throws InterruptedException {
        // At most 500 passes of about 10 ms each (about 5 s); on timeout it returns what it has,
        // and the caller's assertions fail.
        for (int i = 0; i < 500 && adapter.getItems().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass after the count is reached lets posted view updates run.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getItems();
    }

    @Test
    public void showsTheHomeTimelineAndLoadsOlderRows() throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        StatusGroupFragment fragment = (StatusGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        StatusListAdapter adapter = (StatusListAdapter) fragment.getRecyclerView().getAdapter();
        List<Status> rows = waitFor(adapter, 1);
        // The first page's size marks where the older rows begin after load more.
        int firstPage = rows.size();
        assertTrue(firstPage > 0);
        Status first = rows.get(0);
        assertTrue(first.getUserInfo().getName().length() > 0);
        // The first status_text view in the hierarchy belongs to the top row, so it must show the
        // first status.
        TextView text = (TextView) activity.findViewById(R.id.status_text);
        assertEquals(first.getContent(), text.getText().toString());

        // Asks the fragment for the next page directly, as scrolling to the end would.
        fragment.onLoadMore();
        rows = waitFor(adapter, firstPage + 1);
        assertTrue(rows.size() > firstPage);
        // The first row added by load more must have a smaller numeric key than the last row of
        // the first page, so the pages continue in descending key order.
        assertTrue(Long.parseLong(rows.get(firstPage).getKey()) < Long.parseLong(rows.get(firstPage - 1).getKey()));

        // the home timeline is kept: the status history lists it
        RecyclerView kept = null;
        // Rebuilds the history screen every 100 ms, up to 50 tries (about 5 s), until its list is
        // non-empty, since nothing here waits for the timeline to be saved.
        for (int i = 0; i < 50 && (kept == null || kept.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            kept = (RecyclerView) Robolectric.buildActivity(StatusHistoryActivity.class).setup().get().findViewById(R.id.recycler_view);
        }
        // The kept list starts with the same status as the timeline's top row.
        assertEquals(first.getId(), ((Status) ((BaseRecyclerAdapter<?>) kept.getAdapter()).getItems().get(0)).getId());
    }

    @Test
    public void theTimelineStaysWhenTheScreenIsRecreated() throws Exception {
        ActivityController<StatusActivity> screen = Robolectric.buildActivity(StatusActivity.class).setup();
        row(screen.get(), "周五了");
        // recreate destroys the activity and builds a new one on the same controller; the next
        // lookup must find 周五了 again in the new screen's fragment.
        screen.recreate();
        row(screen.get(), "周五了");
    }

    @Test
    public void aRefusedTokenAsksForSignIn() throws Exception {
        User2 alice = AccountManager2.getCurrentUser();
        alice.setToken("refused");
        // The saved user now carries a token that the stub server refuses.
        AccountManager2.saveUser(alice);
        Robolectric.buildActivity(StatusActivity.class).setup();
        // Polls for up to about 5 s until the latest dialog is a MaterialDialog, which the refusal
        // brings up.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.weibo_api_continue_failed_login_required), dialog.getContentView().getText().toString());
    }

    @Test
    public void aRowsCopyActionCopiesItsTextAndSaysSo() throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        StatusGroupFragment fragment = (StatusGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Status first = waitFor((StatusListAdapter) fragment.getRecyclerView().getAdapter(), 1).get(0);
        // Opens the more-actions dialog of the top row, whose status_more is the first in the
        // hierarchy.
        activity.findViewById(R.id.status_more).performClick();
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("复制文字", actions.getItems().get(4).toString());
        // Calls the dialog's item callback directly for position 4, the copy action checked just
        // above.
        actions.onItemSelected(actions, new android.view.View(activity), 4, null, false);
        assertEquals("已复制文字", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the top row's text.
        assertEquals(first.getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aRowsLinksMentionAndTopicOpenTheirScreens() throws Exception {
        // One status with five link kinds, in this order: a plain web link, a weibo p/ link, a
        // p/index link with a containerid, a mention and a topic.
        String text = "看 https://example.org/a https://m.weibo.cn/p/2309404000000000001 https://m.weibo.cn/p/index?containerid=231093_-_selffollowed @bob #读书#";
        // Posted before the screen is built, so the status is on the first page.
        post(text);
        ActivityController<StatusActivity> screen = Robolectric.buildActivity(StatusActivity.class).setup();
        StatusActivity home = screen.get();
        TextView shown = (TextView) row(home, text).findViewById(R.id.status_text);
        List<String> opened = new ArrayList<>();
        // Clicks each span in turn and records the screen it leads to, in span order.
        for (ClickableSpan span : ((Spanned) shown.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(shown);
            screen.pause().resume(); // back on the home screen
            // An intent with a component goes through HttpDispatchActivity, whose own started
            // intent is the real target; an intent without one is resolved through the package
            // manager to its activity class.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next.getComponent() != null) {
                assertEquals(HttpDispatchActivity.class.getName(), next.getComponent().getClassName());
                next = shadowOf(Robolectric.buildActivity(HttpDispatchActivity.class, next).setup().get()).getNextStartedActivity();
            } else {
                next.setClassName(home, home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            }
            // Short class names are relative to the app's package, as the expected list shows.
            opened.add(next.getComponent().getShortClassName());
            if (next.getComponent().getClassName().equals(StatusTopicActivity.class.getName())) {
                // The topic screen's title is the topic without its # marks.
                assertEquals("读书", Robolectric.buildActivity(StatusTopicActivity.class, next).setup().get().getToolBar().getTitle().toString());
            }
        }
        // The web link opens the web view, the p/ link the article, the containerid link the card
        // list, the mention the profile, and the topic the topic screen.
        assertEquals("[.module.util.web.WebViewActivity, .module.article.ArticleActivity, .module.card.list.CardListActivity,"
                + " .module.profile.PersonalHomepageActivity, .module.status.StatusTopicActivity]", opened.toString());
    }

    @Test
    public void aRowsPlaceOpensNearby() throws Exception {
        StatusActivity home = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // The 到了京都 row carries a place named 京都站.
        View place = row(home, "到了京都").findViewById(R.id.status_location);
        assertEquals("京都站", ((TextView) place.findViewById(R.id.location_name)).getText().toString());
        place.performClick();
        Intent nearby = shadowOf(home).getNextStartedActivity();
        assertEquals(NearByActivity.class.getName(), nearby.getComponent().getClassName());
        // The place's GeoLocation travels with the intent under address; its longitude must be
        // 135.7681, within 0.0001.
        assertEquals(135.7681f, ((GeoLocation) nearby.getSerializableExtra("address")).getLongitude(), 0.0001f);
    }

    @Test
    public void aRowsVideoOpensThePlayer() throws Exception {
        // Following 1004 first brings that user's video status, 海边的日落, into the home timeline.
        ApiClient.getWeicoApi().followUser(AccountManager2.getAccessToken(), "1004").blockingGet();
        StatusActivity home = Robolectric.buildActivity(StatusActivity.class).setup().get();
        View video = row(home, "海边的日落").findViewById(R.id.status_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player is told which status to play by its id, 5021.
        assertEquals("5021", player.getStringExtra("statusId"));
    }

    @Test
    public void unfollowingFromARowsMenuChangesTheServerAndTheMenu() throws Exception {
        StatusActivity home = Robolectric.buildActivity(StatusActivity.class).setup().get();
        View bobs = row(home, "周五了");
        // A long click opens the row's menu; for another user's status, item 5 is the unfollow
        // action.
        bobs.performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消关注", menu.getItems().get(5).toString());
        // Calls item 5's callback directly, with the row as its view.
        menu.onItemSelected(menu, bobs, 5, menu.getItems().get(5), false);
        Status bob = null;
        // Looks up the Status shown in bob's row in the adapter, because the unfollow changes that
        // status's user info.
        for (Status s : ((StatusListAdapter) ((RecyclerView) bobs.getParent()).getAdapter()).getItems()) {
            if ("周五了".equals(s.getContent())) bob = s;
        }
        // Waits up to about 5 s until that status's user is no longer followed.
        for (int i = 0; i < 500 && bob.getUserInfo().isFollowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The stub server must no longer have 1001 following 1002.
        assertFalse(signedIn.server.isFollowing(1001, 1002));
        row(home, "周五了").performLongClick();
        // Opened again, the same menu item now offers to follow.
        assertEquals("关注", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().get(5).toString());
    }

    @Test
    public void deletingAnOwnRowTakesItOutOfTheList() throws Exception {
        StatusActivity home = Robolectric.buildActivity(StatusActivity.class).setup().get();
        View own = row(home, "新的一天 0");
        // Keeps the adapter's item list, which is read again after the delete.
        List<Status> rows = ((StatusListAdapter) ((RecyclerView) own.getParent()).getAdapter()).getItems();
        own.performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // For a status the account posted itself, item 5 is delete rather than follow.
        assertEquals(home.getString(R.string.delete), menu.getItems().get(5).toString());
        menu.onItemSelected(menu, own, 5, menu.getItems().get(5), false);
        // Waits up to about 5 s for the list to drop below its 20 rows.
        for (int i = 0; i < 500 && rows.size() == 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(19, rows.size());
        // Exactly that row is gone and the other 19 remain.
        for (Status s : rows) assertFalse("新的一天 0".equals(s.getContent()));
    }
}
