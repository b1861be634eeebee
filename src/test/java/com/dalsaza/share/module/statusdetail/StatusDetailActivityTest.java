/*
 * Drives the status detail screen against the stub server started by the rule, signed in. Each
 * test builds a status from the server's own JSON and opens the detail screen on it. It then polls
 * with until until the tab adapters have loaded. Sending goes through sendFrom, which plays the
 * publish screen the detail button starts and feeds its result back to the caller, so the caller
 * can react as it would after a real send. until is public and static because other test classes
 * import it.
 */
package com.dalsaza.share.module.statusdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.status.StatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.CommentListFragment;
import unnamed.CommentPagerAdapter;
import unnamed.Status;
import unnamed.StatusCommentAdapter;
import unnamed.StatusGroupFragment;
import unnamed.StatusListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail of a timeline status shows it and its comments from the server; its comment and
 * repost buttons send through the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailActivityTest {
    /**
     * Starts the stub server for each test with a signed-in account, and exposes it as
     * signedIn.server so tests can check what it stored.
     */
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Gives the main looper up to 500 rounds of idle plus a 10 ms sleep, about five seconds.
     * Background network results posted to the main thread get delivered this way. The condition
     * is checked before each round, so a condition that already holds returns at once.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Rechecks after the loop so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The publish screen the button started for a result: types the text, sends, hands the result back. */
    public static void sendFrom(Activity caller, int button, String text) throws InterruptedException {
        caller.findViewById(button).performClick();
        // The click starts the publish screen for a result. The recorded intent is both what the
        // publish screen is built from and the request the result is later matched to.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        StatusPublishActivity publish = Robolectric.buildActivity(StatusPublishActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_text)).setText(text);
        // Clears earlier toasts, so a toast read after this call comes from this send.
        ShadowToast.reset();
        shadowOf(publish).clickMenuItem(R.id.action_send);
        // Sending is asynchronous; the publish screen finishes only after the server answers, so
        // its result code is read after that.
        until(publish::isFinishing);
        // Hands back only the result code with no data, which is what the caller sees when the
        // publish screen returns. Without this step the detail screen would never learn of the
        // send.
        shadowOf(caller).receiveResult(intent, shadowOf(publish).getResultCode(), null);
    }

    /**
     * Fetches a status by id through the signed API and converts the raw response with
     * Status.fromData, blocking until the stub server replies.
     */
    static Status fromServer(String id) {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", id);
        return Status.fromData(ApiClient.getWeiboApi().getStatus(params).blockingGet());
    }

    /**
     * Opens the detail screen the way a timeline row does, through the intent
     * StatusDetailActivity.start returns.
     */
    static StatusDetailActivity openFromRow(String id) {
        return Robolectric.buildActivity(StatusDetailActivity.class,
                StatusDetailActivity.start(RuntimeEnvironment.getApplication(), null, fromServer(id), false)).setup().get();
    }

    /**
     * Opens the detail screen on the given tab index and returns that tab's comment adapter. The
     * tests use 0 for comments, 1 for reposts and 2 for likes. The assertion checks that the pager
     * really starts on the requested tab before its fragment is read.
     */
    private static StatusCommentAdapter tab(String id, int tab) {
        StatusDetailActivity activity = Robolectric.buildActivity(StatusDetailActivity.class, StatusDetailActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), null, fromServer(id), false, tab)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(tab, pager.getCurrentItem());
        return ((CommentListFragment) ((CommentPagerAdapter) pager.getAdapter()).getFragment(tab)).getCommentAdapter();
    }

    @Test
    public void theRepostsAndLikesTabs() throws Exception {
        StatusCommentAdapter reposts = tab("5003", 1);
        StatusCommentAdapter likes = tab("5001", 2);
        // Both screens load at the same time, so one wait covers both: one repost on 5003 and two
        // likes on 5001.
        until(() -> reposts.getItemCount() == 1 && likes.getItemCount() == 2);
        assertEquals("下一站去哪", reposts.getItem(0).getContent());
        assertEquals("carol", reposts.getItem(0).getUserInfo().getName());
        assertEquals("bob", likes.getItem(0).getUserInfo().getName());
        for (StatusCommentAdapter tab : new StatusCommentAdapter[]{reposts, likes}) { // no reply to a repost or a like
            // A RecyclerView creates row views only when it is laid out, so measure and layout at
            // 600 by 2000 are needed before getChildAt(0) returns a row.
            RecyclerView rows = tab.getRecyclerView();
            rows.measure(0, 0);
            rows.layout(0, 0, 600, 2000);
            assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.comment_header).getVisibility());
        }
    }

    @Test
    public void aScrollToTheEndLoadsTheNextPageOfComments() throws Exception {
        // Adds ten comments so that, with the two the fixture already holds on 5001, there are 12,
        // more than the first page of 10 shows.
        for (int i = 0; i < 10; i++) {
            Map<String, String> params = new HashMap<>();
            ApiSigner.sign(params);
            params.put("id", "5001");
            params.put("comment", "第" + i);
            ApiClient.getWeiboApi().createComment(params).blockingGet();
        }
        StatusCommentAdapter comments = tab("5001", 0);
        until(() -> comments.getDataCount() == 10);
        // Scrolling far past the end triggers loading the next page. 10 plus the remaining 2 gives
        // 12, and the last item, index 11, is the oldest fixture comment.
        comments.getRecyclerView().scrollBy(0, 10000);
        until(() -> comments.getDataCount() == 12);
        assertEquals("拍得好", comments.getItem(11).getContent());
    }

    @Test
    public void showsTheStatusAndItsCommentsAndASentOne() throws Exception {
        StatusDetailActivity activity = openFromRow("5001");
        assertEquals("早上好", ((TextView) activity.findViewById(R.id.detail_text)).getText().toString());
        CommentPagerAdapter tabs = (CommentPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        StatusCommentAdapter comments = ((CommentListFragment) tabs.getFragment(0)).getCommentAdapter();
        // The fixture has two comments on 5001, newest first.
        until(() -> comments.getItemCount() == 2);
        assertEquals("在哪里", comments.getItem(0).getContent());
        assertEquals("拍得好", comments.getItem(1).getContent());

        sendFrom(activity, R.id.detail_comment, "好看");
        // The sent comment is inserted at the top, index 0, which makes three. The server-side
        // check proves it was really posted, not only shown locally.
        until(() -> comments.getItemCount() == 3);
        assertEquals("好看", comments.getItem(0).getContent());
        assertTrue(signedIn.server.commentsOn(5001).contains("好看"));
    }

    @Test
    public void aRepostTopsTheHomeTimeline() throws Exception {
        // A repost sent from the detail of 5002 must appear at the head of a freshly opened home
        // timeline, pointing back to 5002 through its retweeted status.
        sendFrom(openFromRow("5002"), R.id.detail_repost, "转给大家");
        StatusActivity home = Robolectric.buildActivity(StatusActivity.class).setup().get();
        StatusListAdapter rows = (StatusListAdapter) ((StatusGroupFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getRecyclerView().getAdapter();
        until(() -> !rows.getItems().isEmpty());
        assertEquals("转给大家", rows.getItems().get(0).getContent());
        assertEquals("5002", rows.getItems().get(0).getRetweetedStatus().getId());
    }
}
