/*
 * Drives GroupManageActivity against a signed-in stub server, where uid 1001 starts with two
 * lists. The first test adds, renames and deletes lists through menu, row buttons and dialogs,
 * checking the server after each step. It then reorders the adapter's items directly and presses
 * back, confirming the save dialog, and expects the new order on the server and in
 * AccountManager2. The second test opens a list's members in the FragmentActivity host.
 */
package com.dalsaza.share.module.groupmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import unnamed.AccountManager2;
import unnamed.ManageListAdapter;

/** Group management against the stub server: create, rename, delete, then reorder and save on leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Polls up to about 5 s for the adapter count, then measures and lays the list out at
     * 600x2000, because findViewHolderForAdapterPosition only returns holders that a layout pass
     * has bound.
     */
    private static void settle(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Fills the name of the dialog showing now and confirms it. */
    private static void submit(String name) {
        // Runs first so that a dialog opened by the preceding click is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null name means a plain confirmation dialog with no input field, as used for delete
        // and save.
        if (name != null) {
            EditText input = dialog.findViewById(R.id.dialog_input_name);
            input.setText(name);
        }
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void managesTheListsOnTheServer() throws Exception {
        GroupManageActivity activity = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        settle(list, 2);

        shadowOf(activity).clickMenuItem(R.id.item_list_add);
        submit("家人");
        settle(list, 3);
        // A new list is appended after the existing ones.
        assertEquals(Arrays.asList("同事", "旅行", "家人"), signedIn.server.groupNames(1001));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_manage_list_edit).performClick();
        submit("出游");
        // A rename keeps the row count, so this polls the server directly instead of the adapter;
        // it only sleeps, since the check does not need the looper.
        for (int i = 0; i < 500 && !signedIn.server.groupNames(1001).contains("出游"); i++) Thread.sleep(10);
        assertEquals(Arrays.asList("同事", "出游", "家人"), signedIn.server.groupNames(1001));

        // Deletes the first row, so the renamed list moves to position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_manage_list_delete).performClick();
        submit(null);
        settle(list, 2);
        assertEquals(Arrays.asList("出游", "家人"), signedIn.server.groupNames(1001));

        ManageListAdapter adapter = (ManageListAdapter) list.getAdapter();
        // Swapping the backing list stands in for a drag and leaves the server unaware until the
        // order is saved.
        Collections.swap(adapter.getItems(), 0, 1);
        // Remembered so that the wait below can tell when back press has shown a new dialog
        // instead of the old delete one.
        Dialog deleteDialog = ShadowDialog.getLatestDialog();
        // With an unsaved order, back asks for confirmation; submit(null) below accepts it, and
        // the activity finishes only after the save.
        activity.onBackPressed();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == deleteDialog; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        submit(null);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server now holds the swapped order.
        assertEquals(Arrays.asList("家人", "出游"), signedIn.server.groupNames(1001));
        // the stored order, which the timeline's group choice lists, is the saved one too
        assertEquals("家人", AccountManager2.getGroups().get(0).getName());
    }

    @Test
    public void aListOpensItsMembers() throws Exception {
        // Clicking a row, not its edit or delete button, starts the members screen; the host built
        // from that intent lists one member for the first list.
        GroupManageActivity activity = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        settle(list, 2);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, members).setup().get();
        settle((RecyclerView) host.findViewById(R.id.recycler_view), 1);
    }
}
