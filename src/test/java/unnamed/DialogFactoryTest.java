/*
 * Builds DialogFactory's action menus for a status, a generic item and a share text, and checks
 * the item labels each one gets. The status menu reflects the status's counts, its like state and
 * the author's follow state, and its sixth item depends on the final boolean. A click on an item
 * reaches the listener with that item's index. items() turns any returned dialog into plain
 * strings for comparison.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    /**
     * The activity and the picked list are rebuilt for each test, because JUnit creates a new
     * instance for every test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> picked = new ArrayList<>();
    /**
     * Records the which index of each click, so a test can check which item reached it.
     */
    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            picked.add(which);
        }
    };

    private static List<String> items(Object dialog) {
        List<String> texts = new ArrayList<>();
        for (CharSequence item : ((MaterialDialog) dialog).getItems()) {
            texts.add(item.toString());
        }
        return texts;
    }

    @Test
    public void statusMenuCountsAndFollowState() {
        Status status = new Status();
        status.setCommentsCount(12);
        // 34567 reposts are expected as 3.5万, so large counts are abbreviated; liked set to true
        // turns the like item into its undo form, still with the count.
        status.setRepostsCount(34567);
        status.setAttitudesCount(5);
        status.setLiked(true);
        User author = new User();
        author.setFollowing(false);
        status.setUserInfo(author);

        MaterialDialog dialog = (MaterialDialog) DialogFactory.showTrackActions(activity, listener, status, false);
        assertEquals(Arrays.asList("评论 12", "转发 3.5万", "取消赞 5", "收藏", "复制文字", "关注"), items(dialog));
        // With true as the last argument, the sixth item becomes 删除 in place of 关注.
        assertEquals("删除", items(DialogFactory.showTrackActions(activity, listener, status, true)).get(5));

        dialog.show();
        // The dialog is shown before the selection, and index 4 is expected to reach the listener
        // unchanged.
        dialog.onItemSelected(dialog, new android.view.View(activity), 4, "复制文字", false);
        assertEquals(Arrays.asList(4), picked);
    }

    @Test
    public void simpleAndShareMenus() {
        assertEquals(4, items(DialogFactory.showSimpleActions(activity, false, listener)).size());
        assertEquals("删除", items(DialogFactory.showSimpleActions(activity, true, listener)).get(4));
        // A null share text gives no dialog; a text using the mention scheme puts 提及他 first.
        assertEquals(null, DialogFactory.showShareMenu(activity, null, listener));
        assertEquals("提及他", items(DialogFactory.showShareMenu(activity, "com.example.share.mention:@a", listener)).get(0));
    }
}
