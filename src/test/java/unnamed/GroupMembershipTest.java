/*
 * Opens the group chooser for user 1003 from a StatusActivity with the stub server signed in,
 * waits for its multi-choice AlertDialog, and checks which lists come pre-checked. Toggling both
 * rows and confirming sends the change. The test then waits for the confirmation toast and asks
 * the server which lists now hold the user. Both waits poll the main looper because the server
 * calls complete off it.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.status.StatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "To group" for carol: her lists come checked as on the server, and the choice moves her between them. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembershipTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void movesAUserBetweenLists() throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // The return value is unused; the dialog is looked for afterwards as the latest dialog.
        GroupDetailFragment.newInstance(activity.getSupportFragmentManager(), "1003");
        // Waits up to about five seconds for an AlertDialog to be the latest dialog; an earlier
        // dialog of another type does not end the wait.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("同事", dialog.getListView().getAdapter().getItem(0).toString());
        assertFalse(dialog.getListView().isItemChecked(0));
        assertTrue(dialog.getListView().isItemChecked(1));

        // Clicking row 0 checks it and clicking row 1 unchecks it, inverting the starting state
        // asserted above.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("分组已修改", ShadowToast.getTextOfLatestToast());
        // The server is queried directly, which proves the change was sent and not only shown.
        assertTrue(signedIn.server.isInGroup(1001, "同事", 1003));
        assertFalse(signedIn.server.isInGroup(1001, "旅行", 1003));
    }
}
