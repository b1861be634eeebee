/*
 * Sends drafts of each kind through the publish screen and checks what the rule's server recorded.
 * The send helper opens the screen on a draft, types the text, presses send, and pumps the main
 * looper until a toast appears, since both success and failure end with one. Tests compare the
 * server's comments on 5001 and its newest status before and after. Because the wait keys on the
 * toast count, any test that sends more than once must call ShadowToast.reset in between. The last
 * test checks that a failed send keeps the draft and that it reopens with its text.
 */
package com.dalsaza.share.module.publish;

import android.os.Looper;
import android.widget.EditText;

import com.dalsaza.share.R;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Comment;
import unnamed.Status;
import unnamed.StatusDraft;
import unnamed.StatusDraftHelper;
import unnamed.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The publish screen sends each kind of draft to the stub server as alice. */
@RunWith(RobolectricTestRunner.class)
public class StatusPublishActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Builds a status carrying only its id, which is all the draft helpers here receive as a
     * target.
     */
    private static Status status(String id) {
        Status status = new Status();
        status.setStatusId(id);
        return status;
    }

    /** Opens the screen on the draft, types the text, sends it and waits for the answer. */
    private StatusPublishActivity send(StatusDraft draft, String text) throws InterruptedException {
        StatusPublishActivity activity = Robolectric.buildActivity(StatusPublishActivity.class,
                StatusPublishActivity.getStartIntent(RuntimeEnvironment.getApplication(), draft)).setup().get();
        ((EditText) activity.findViewById(R.id.publish_text)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // Gives up after 500 rounds of about 10 ms each, roughly 5 s, without failing; callers
        // judge the outcome from isFinishing and the server state.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void aCommentJoinsTheStatus() throws Exception {
        int before = signedIn.server.commentsOn(5001).size();
        // A draft from fromRepostStatus ends up as a comment on 5001, appended at index before.
        assertTrue(send(StatusDraftHelper.fromRepostStatus(status("5001")), "好看").isFinishing());
        assertEquals(before + 1, signedIn.server.commentsOn(5001).size());
        assertEquals("好看", signedIn.server.commentsOn(5001).get(before));
    }

    /**
     * Builds a reply draft to comment 9001 by bob on status 5001; its text is also stored among
     * 5001's comments.
     */
    private static StatusDraft replyToBob() {
        Comment comment = new Comment();
        comment.setId("9001");
        User bob = new User();
        bob.setName("bob");
        comment.setUserInfo(bob);
        return StatusDraftHelper.fromStatusComment(status("5001"), comment);
    }

    @Test
    public void aReplyJoinsTheStatusComments() throws Exception {
        int before = signedIn.server.commentsOn(5001).size();
        assertTrue(send(replyToBob(), "谢谢").isFinishing());
        assertEquals("谢谢", signedIn.server.commentsOn(5001).get(before));
    }

    @Test
    public void theServerRefusesAnEmptyCommentReplyOrStatus() throws Exception {
        int comments = signedIn.server.commentsOn(5001).size();
        String newest = signedIn.server.newestStatus().get("id").getAsString();
        // Each of the three draft kinds is sent with empty text. ShadowToast.reset before each
        // send makes the helper wait for that send's own toast.
        for (StatusDraft draft : new StatusDraft[]{StatusDraftHelper.fromRepostStatus(status("5001")), replyToBob(), StatusDraftHelper.fromText("")}) {
            ShadowToast.reset();
            assertFalse(send(draft, "").isFinishing());
        }
        // Neither the comment count nor the newest status id changed, so the server took none of
        // the three.
        assertEquals(comments, signedIn.server.commentsOn(5001).size());
        assertEquals(newest, signedIn.server.newestStatus().get("id").getAsString());
    }

    @Test
    public void aRepostAndANewStatusBecomeStatuses() throws Exception {
        // fromStatus makes a repost recorded with retweeted_status id 5001, while fromText makes a
        // plain status without retweeted_status.
        assertTrue(send(StatusDraftHelper.fromStatus(status("5001")), "转一下").isFinishing());
        assertEquals("转一下", signedIn.server.newestStatus().get("text").getAsString());
        assertEquals("5001", signedIn.server.newestStatus().getAsJsonObject("retweeted_status").get("id").getAsString());
        ShadowToast.reset();
        assertTrue(send(StatusDraftHelper.fromText(""), "新鲜事").isFinishing());
        assertEquals("新鲜事", signedIn.server.newestStatus().get("text").getAsString());
        assertFalse(signedIn.server.newestStatus().has("retweeted_status"));
    }

    @Test
    public void aFailedSendKeepsTheDraftThatOpensAgain() throws Exception {
        // Counts the drafts queryDrafts returns with a null filter. Sending to the unknown status
        // 404 fails, and the count must rise by one.
        int before = StatusDraftHelper.queryDrafts((Integer[]) null).size();
        assertFalse(send(StatusDraftHelper.fromRepostStatus(status("404")), "丢了").isFinishing());
        assertEquals(before + 1, StatusDraftHelper.queryDrafts((Integer[]) null).size());
        // The kept draft is taken from index 0, loaded by its id, and the reopened screen must
        // show the typed text again.
        StatusDraft kept = StatusDraftHelper.load(StatusDraftHelper.queryDrafts((Integer[]) null).get(0).getDraftId());
        StatusPublishActivity reopened = Robolectric.buildActivity(StatusPublishActivity.class,
                StatusPublishActivity.getStartIntent(RuntimeEnvironment.getApplication(), kept)).setup().get();
        assertEquals("丢了", ((EditText) reopened.findViewById(R.id.publish_text)).getText().toString());
    }
}
