/*
 * Checks StatusHistoryActivity for account 1001. The test fills CacheEntry with three status
 * lists, two for this account that share status 99 and one for account 1002, and expects the
 * history to list 100, 99 and 7. It then opens StatusHistorySearchActivity from the search menu
 * and expects a lowercase query to narrow the list to 99.
 */
package com.dalsaza.share.module.privacy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.BaseRecyclerAdapter;
import unnamed.CacheEntry;
import unnamed.Status;
import unnamed.User2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusHistoryActivityTest {

    /**
     * Only id and text are set, which is all the listing and search look at in this test.
     */
    private static Status status(String id, String text) {
        Status status = new Status();
        status.setStatusId(id);
        status.setContent(text);
        return status;
    }

    /**
     * Reads ids from the adapter's items instead of from laid-out views, so the list needs no
     * measure or layout.
     */
    private static List<String> shown(android.app.Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<String> ids = new ArrayList<>();
        for (Object status : ((BaseRecyclerAdapter<?>) list.getAdapter()).getItems()) {
            ids.add(((Status) status).getId());
        }
        return ids;
    }

    @Test
    public void listsTheAccountsKeptStatusesAndSearchNarrowsThem() {
        User2 account = new User2();
        account.setUid("1001");
        // Makes uid 1001 the current account, whose cached lists the history gathers.
        AccountManager2.updateUser(account, true);
        CacheEntry.putList("Status1001/1001/me/home", Arrays.asList(status("99", "Hello Robolectric"), status("7", "old news")));
        CacheEntry.putList("Status1001/42/bob/profile", Arrays.asList(status("100", "from bob"), status("99", "Hello Robolectric")));
        // A list whose key starts with Status1002 must not appear in account 1001's history.
        CacheEntry.putList("Status1002/1002/other/home", Arrays.asList(status("500", "another account")));

        StatusHistoryActivity history = Robolectric.buildActivity(StatusHistoryActivity.class).setup().get();
        // Status 99, present in two lists, appears once, and the three ids are in descending
        // order.
        assertEquals(Arrays.asList("100", "99", "7"), shown(history, R.id.recycler_view));

        shadowOf(history).clickMenuItem(R.id.action_search);
        Intent next = shadowOf(history).getNextStartedActivity();
        StatusHistorySearchActivity search = Robolectric.buildActivity(StatusHistorySearchActivity.class, next).setup().get();
        EditText box = ((SearchView) search.findViewById(R.id.search_view)).getSearchEditText();
        box.setText("robolectric");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The lowercase query matches "Hello Robolectric", so the match ignores case; the shared
        // status is still listed once.
        assertEquals(Arrays.asList("99"), shown(search, R.id.recycler_view));
    }
}
