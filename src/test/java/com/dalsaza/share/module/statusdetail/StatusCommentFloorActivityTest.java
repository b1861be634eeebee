/*
 * Robolectric test of the comment floor screen with a signed-in stub server. It opens status
 * 5001's detail through StatusDetailActivityTest's helpers and takes the second comment from the
 * first comment page. It then starts the floor screen for that comment and sends a reply with
 * sendFrom. Finally it uses until to wait for the reply to show in the floor's R.id.floor_replies
 * list.
 */
package com.dalsaza.share.module.statusdetail;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Comment;
import unnamed.CommentListFragment;
import unnamed.CommentPagerAdapter;
import unnamed.StatusCommentAdapter;

import static com.dalsaza.share.module.statusdetail.StatusDetailActivityTest.sendFrom;
import static com.dalsaza.share.module.statusdetail.StatusDetailActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A reply sent from a comment's floor appears on that floor. */
@RunWith(RobolectricTestRunner.class)
public class StatusCommentFloorActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void aReplyAppearsOnItsCommentsFloor() throws Exception {
        StatusDetailActivity detail = StatusDetailActivityTest.openFromRow("5001");
        // Page 0 of the detail screen's comment pager holds the status's comments.
        StatusCommentAdapter comments = ((CommentListFragment) ((CommentPagerAdapter) ((ViewPager) detail
                .findViewById(R.id.view_pager)).getAdapter()).getFragment(0)).getCommentAdapter();
        // The first comment page of status 5001 must hold two comments before one is picked.
        until(() -> comments.getItemCount() == 2);
        Comment comment = comments.getItem(1);
        // start records its intent on the detail screen; the floor activity is then built from
        // that intent by hand.
        StatusCommentFloorActivity.start(detail, comment.getStatus(), null, comment);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        StatusCommentFloorActivity floor = Robolectric.buildActivity(StatusCommentFloorActivity.class, intent).setup().get();
        StatusCommentAdapter replies = ((CommentListFragment) floor.getSupportFragmentManager()
                .findFragmentById(R.id.floor_replies)).getCommentAdapter();

        sendFrom(floor, R.id.floor_reply, "谢谢");
        // The floor shows no reply before this one, so the new reply becomes the only item.
        until(() -> replies.getItemCount() == 1);
        assertEquals("谢谢", replies.getItem(0).getContent());
    }
}
