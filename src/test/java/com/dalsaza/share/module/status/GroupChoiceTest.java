/*
 * Robolectric test of the group action on the main status screen, with a signed-in stub server.
 * choose opens the action's dialog, clicks the named item and waits for the timeline fragment in
 * R.id.container to show rows and for the title to change. A list saved for uid 1001 before the
 * screen is built becomes one of the dialog's choices.
 */
package com.dalsaza.share.module.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.GroupList;
import unnamed.Status;
import unnamed.StatusGroupFragment;
import unnamed.StatusListAdapter;

/** The group action of the main screen switches the timeline to a list, then to the mutual follows. */
@RunWith(RobolectricTestRunner.class)
public class GroupChoiceTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Clicks the group action and idles so the dialog appears, then finds the named item's
     * position. It lays out the dialog's list so that row has a view holder, clicks it, and polls
     * for up to about 5 s until the timeline is non-empty; the title must then equal the name.
     */
    private static List<Status> choose(StatusActivity activity, String name) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_status_group);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A name missing from the dialog gives -1; then no view holder is found and the test fails
        // at the click.
        int index = dialog.getItems().indexOf(name);
        RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StatusGroupFragment fragment = (StatusGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        StatusListAdapter adapter = (StatusListAdapter) fragment.getRecyclerView().getAdapter();
        for (int i = 0; i < 500 && adapter.getItems().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(name, activity.getTitle().toString());
        return adapter.getItems();
    }

    @Test
    public void theGroupChoiceSwitchesTheTimeline() throws Exception {
        GroupList colleagues = new GroupList();
        colleagues.setGroupUid("3001");
        colleagues.setName("同事");
        // Saved for uid 1001 before the activity is built, so the dialog lists 同事 beside its other
        // choices.
        AccountManager2.saveGroupList(Collections.singletonList(colleagues), "1001", true);
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();

        List<Status> rows = choose(activity, "同事");
        assertFalse(rows.isEmpty());
        // In the stub, the 3001 list holds only statuses from 1002.
        for (Status s : rows) assertEquals("1002", s.getUserInfo().getUid());

        // 好友圈 shows the mutual follows, which here are also only 1002.
        rows = choose(activity, "好友圈");
        assertFalse(rows.isEmpty());
        for (Status s : rows) assertEquals("1002", s.getUserInfo().getUid());
    }
}
