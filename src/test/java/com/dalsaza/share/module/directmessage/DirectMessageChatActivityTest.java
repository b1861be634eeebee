/*
 * Checks a direct-message chat between uid 1001, signed in by the rule, and uid 1002. A bare
 * Activity calls DirectMessageChatActivity.start, and the intent it records is used to build the
 * chat, which loads two messages from the stub server. Sending a typed text must then add a third
 * row and reach the server in order.
 */
package com.dalsaza.share.module.directmessage;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** alice's chat with bob: the messages oldest first; a sent one reaches the server and the list. */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageChatActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(true);

    /**
     * Idles the main looper up to 500 times with 10 ms sleeps, about 5 s, so that replies from
     * worker threads get posted. It stops once count rows exist, and the exact assert also fails
     * if more rows arrive than expected.
     */
    private static void await(LinearLayout messages, int count) throws InterruptedException {
        for (int i = 0; i < 500 && messages.getChildCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, messages.getChildCount());
    }

    @Test
    public void showsTheConversationAndSends() throws Exception {
        User bob = new User();
        bob.setUid("1002");
        bob.setName("bob");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric this only records the intent, carrying whatever extras start() adds
        // for the user, which the next line replays.
        DirectMessageChatActivity.start(home, bob);
        DirectMessageChatActivity chat = Robolectric.buildActivity(DirectMessageChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        LinearLayout messages = chat.findViewById(R.id.chat_messages);
        await(messages, 2);
        // The first row carries the sender prefix "bob: " and the second carries none.
        assertEquals("bob: 周末一起吃饭？", ((TextView) messages.getChildAt(0)).getText().toString());
        assertEquals("好啊", ((TextView) messages.getChildAt(1)).getText().toString());

        ((EditText) chat.findViewById(R.id.chat_input)).setText("七点见");
        chat.findViewById(R.id.chat_send).performClick();
        await(messages, 3);
        assertEquals("七点见", ((TextView) messages.getChildAt(2)).getText().toString());
        // The server's stored list must have the sent text appended after the two it served.
        assertEquals(Arrays.asList("周末一起吃饭？", "好啊", "七点见"), stub.server.messagesBetween(1001, 1002));
    }
}
