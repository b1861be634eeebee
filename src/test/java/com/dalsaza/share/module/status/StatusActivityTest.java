package com.dalsaza.share.module.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.dalsaza.share.R;
import com.dalsaza.share.module.privacy.StatusHistoryActivity;

import org.junit.Before;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.BaseRecyclerAdapter;
import unnamed.Status;
import unnamed.StatusGroupFragment;
import unnamed.StatusListAdapter;
import unnamed.User2;

/** The main screen shows alice's home timeline from the stub server, kept for the status history; load more adds the older page; a refused token asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Before
    public void setUp() throws Exception {
        // alice, bob and carol's 17 seeded statuses and 4 new ones: one page of 20 and an older one.
        for (int i = 0; i < 4; i++) {
            Map<String, String> signed = new HashMap<>();
            ApiSigner.sign(signed);
            Map<String, Object> params = new HashMap<String, Object>(signed);
            params.put("status", "新的一天 " + i);
            ApiClient.getWeicoApi().updateStatus(params).blockingGet();
        }
    }

    /** The rows once there are at least {@code count} of them (or after five seconds). */
    private static List<Status> waitFor(StatusListAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 500 && adapter.getItems().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getItems();
    }

    @Test
    public void showsTheHomeTimelineAndLoadsOlderRows() throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        StatusGroupFragment fragment = (StatusGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        StatusListAdapter adapter = (StatusListAdapter) fragment.getRecyclerView().getAdapter();
        List<Status> rows = waitFor(adapter, 1);
        int firstPage = rows.size();
        assertTrue(firstPage > 0);
        Status first = rows.get(0);
        assertTrue(first.getUserInfo().getName().length() > 0);
        TextView text = (TextView) activity.findViewById(R.id.status_text);
        assertEquals(first.getContent(), text.getText().toString());

        fragment.onLoadMore();
        rows = waitFor(adapter, firstPage + 1);
        assertTrue(rows.size() > firstPage);
        assertTrue(Long.parseLong(rows.get(firstPage).getKey()) < Long.parseLong(rows.get(firstPage - 1).getKey()));

        // the home timeline is kept: the status history lists it
        RecyclerView kept = null;
        for (int i = 0; i < 50 && (kept == null || kept.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            kept = (RecyclerView) Robolectric.buildActivity(StatusHistoryActivity.class).setup().get().findViewById(R.id.recycler_view);
        }
        assertEquals(first.getId(), ((Status) ((BaseRecyclerAdapter<?>) kept.getAdapter()).getItems().get(0)).getId());
    }

    @Test
    public void aRefusedTokenAsksForSignIn() throws Exception {
        User2 alice = AccountManager2.getCurrentUser();
        alice.setToken("refused");
        AccountManager2.saveUser(alice);
        Robolectric.buildActivity(StatusActivity.class).setup();
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.weibo_api_continue_failed_login_required), dialog.getContentView().getText().toString());
    }

    @Test
    public void aRowsCopyActionCopiesItsTextAndSaysSo() throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        StatusGroupFragment fragment = (StatusGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Status first = waitFor((StatusListAdapter) fragment.getRecyclerView().getAdapter(), 1).get(0);
        activity.findViewById(R.id.status_more).performClick();
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("复制文字", actions.getItems().get(4).toString());
        actions.onItemSelected(actions, new android.view.View(activity), 4, null, false);
        assertEquals("已复制文字", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
