/*
 * Saves a signed-in account with one stored group, opens GroupListFragment in the generic
 * FragmentActivity, and reads the titles of the laid-out rows. Clicking the group's row and then
 * pausing the activity must leave that row's position in PrefUtil under GroupListSelectPosition.
 * The choice must therefore be written no later than the pause.
 */
package unnamed;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline group list lists the account's groups and remembers the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class GroupListFragmentTest {
    @Test
    public void listsTheGroupsAndKeepsTheChoice() {
        // The account and its groups are saved before the fragment starts, so that they are
        // already in AccountManager2 when the list loads; uid 1001 ties the groups to this
        // account.
        AccessToken token = new AccessToken();
        token.setUid("1001");
        token.setAccessToken("token-alice");
        AccountManager2.saveAccount(token, null, null, null);
        GroupList colleagues = new GroupList();
        colleagues.setGroupUid("3001");
        colleagues.setName("同事");
        AccountManager2.saveGroupList(Collections.singletonList(colleagues), "1001", true);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class,
                FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), GroupListFragment.class, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Measuring and laying out the list creates its row views, whose titles are read below.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // The collected names are the failure message, so a miss shows which titles were on
        // screen.
        assertTrue(names.toString(), names.contains("同事"));
        // The position is taken from the rows rather than fixed, so the test holds wherever the
        // group's row appears.
        int position = names.indexOf("同事");
        list.getChildAt(position).performClick();
        // The preference is read only after the pause, which is the point by which the selection
        // must be stored.
        controller.pause();
        assertEquals(position, PrefUtil.getInt("GroupListSelectPosition", 0));
    }
}
