/*
 * Opens the notification screen at tab index 2, the same index the message home passes, and checks
 * that the two lists it pages load from the stub server. Tab 2 lists comments addressed to the
 * signed-in account, each linked to the status it was made on. Tab 1 lists comments mentioning the
 * account. Both load concurrently, and the shared until from the detail test waits for both
 * counts.
 */
package com.dalsaza.share.module.statusnotify;

import android.support.v4.view.ViewPager;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CommentListFragment;
import unnamed.CommentPagerAdapter;
import unnamed.StatusCommentAdapter;

import static com.dalsaza.share.module.statusdetail.StatusDetailActivityTest.until;
import static org.junit.Assert.assertEquals;

/** Opened on the comments tab as the message home opens it: the comments to alice, and the one mentioning her. */
@RunWith(RobolectricTestRunner.class)
public class StatusNotifyActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void showsTheCommentsToTheAccount() throws Exception {
        StatusNotifyActivity activity = Robolectric.buildActivity(StatusNotifyActivity.class,
                StatusNotifyActivity.getStartIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The start intent's index must select the pager page, not merely be carried along.
        assertEquals(2, pager.getCurrentItem());
        CommentPagerAdapter tabs = (CommentPagerAdapter) pager.getAdapter();
        StatusCommentAdapter toMe = ((CommentListFragment) tabs.getFragment(2)).getCommentAdapter();
        StatusCommentAdapter mentions = ((CommentListFragment) tabs.getFragment(1)).getCommentAdapter();
        // Waits for two comments to the account and one mention together, since the two fragments
        // fetch independently.
        until(() -> toMe.getItemCount() == 2 && mentions.getItemCount() == 1);
        assertEquals("在哪里", toMe.getItem(0).getContent());
        assertEquals("早上好", toMe.getItem(0).getStatus().getContent());
        assertEquals("@alice 你也来吗", mentions.getItem(0).getContent());
    }
}
