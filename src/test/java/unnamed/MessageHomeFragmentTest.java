/*
 * Opens MessageHomeFragment as the stub server's signed-in user and follows one session. The
 * adapter loads two conversations, and the laid-out rows show the peer's name, last message and
 * unread count. A tap opens DirectMessageChatActivity with the peer as a User extra, and the
 * delete in the long-press menu removes a conversation from both the list and the server. The
 * header's badges are filled later by the periodic poll, so await allows up to 1500 rounds of 10
 * ms while idling the main looper.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message home as alice: the unread counts RemindScheduler polls become the row badges, the
 * conversations are listed, a row opens the chat, a long press deletes a conversation on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHomeFragmentTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(true);

    /**
     * About fifteen seconds in all, long enough for the poll that starts five seconds in; the last
     * call reports a condition that never became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * A hidden view reads as empty text, so a badge with nothing to show compares equal to "".
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void badgesConversationsChatAndDelete() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, FragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), MessageHomeFragment.class, null)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        final MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        await(() -> adapter.getItems().size() == 2);
        // Layout creates the rows: child 0 is the header with the badges, and the conversations
        // follow from child 1.
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        View header = list.getChildAt(0);
        View carolRow = list.getChildAt(1);
        assertEquals("carol", text(carolRow, R.id.nameView));
        assertEquals("照片发我一份", text(carolRow, R.id.contentTextView));
        assertEquals("1", text(carolRow, R.id.unreadCountView));

        // Tapping the third child's content opens a chat whose Serializable User extra must carry
        // uid 1002.
        list.getChildAt(2).findViewById(R.id.contentTextView).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectMessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((User) chat.getSerializableExtra("user")).getUid());

        // Long-pressing carol's row shows a menu whose first item is 删除; selecting it must empty
        // the messages between 1001 and 1003 on the server and drop the list to one row.
        carolRow.performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", menu.getItems().get(0).toString());
        menu.onItemSelected(menu, carolRow, 0, menu.getItems().get(0), false);
        await(() -> adapter.getItems().size() == 1);
        assertTrue(stub.server.messagesBetween(1001, 1003).isEmpty());

        // Two comments and two likes on alice's status: the first poll comes 5 s after the start
        // (and reloads the conversations, so the delete above goes first).
        final View comments = ((android.view.ViewGroup) header).getChildAt(2);
        // Only the comments badge is waited for; the likes badge is read straight after, because
        // the same poll is expected to fill both.
        await(() -> "2".equals(text(comments, R.id.unreadCountView)));
        assertEquals("2", text(((android.view.ViewGroup) header).getChildAt(4), R.id.unreadCountView));
    }
}
