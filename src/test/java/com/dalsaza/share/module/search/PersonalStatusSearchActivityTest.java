/*
 * Robolectric tests of the personal status search screen, opened with the uid extra "1002" against
 * the stub server's signed-in rule. The first test submits the keyword box through its editor
 * action, first empty and then with "了", and reads the rows back through ScreenRows, which pumps
 * the main looper until the list fragment has them. The second test registers a back-press handler
 * on the activity's lifecycle dispatcher and checks that the screen's back button sends exactly
 * one back through it.
 */
package com.dalsaza.share.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.profile.PersonalStatusSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.Status;

/**
 * Search in one user's statuses, as the profile's search item opens it (with the user's uid): the matches of that user only; an empty keyword is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalStatusSearchActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void findsTheUsersOwnStatuses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalStatusSearchActivity.class).putExtra("uid", "1002");
        FragmentActivity activity = Robolectric.buildActivity(PersonalStatusSearchActivity.class, intent).setup().get();
        // Gives the screen about 0.2 s of looper passes (20 idles of 10 ms each) to settle before
        // the first search.
        ScreenRows.idle(2);
        EditText box = (EditText) activity.findViewById(R.id.searchEditText);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With nothing typed, the search is refused and only this toast is shown.
        assertEquals(activity.getString(R.string.search_keyword_nonnull), ShadowToast.getTextOfLatestToast());

        box.setText("了");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits up to about 5 s for at least three rows, then one more tenth; asserting exactly 3
        // also rules out rows that arrive during that last tenth.
        List<Status> rows = ScreenRows.of(ScreenRows.in(activity, R.id.container_search), 3);
        assertEquals(3, rows.size());
        for (Status s : rows) {
            // Every match must belong to the uid passed in the intent, not to any other user.
            assertEquals("1002", s.getUserInfo().getUid());
            assertTrue(s.getContent().contains("了"));
        }
    }

    @Test
    public void theBackButtonGoesBackOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalStatusSearchActivity.class).putExtra("uid", "1002");
        PersonalStatusSearchActivity activity = Robolectric.buildActivity(PersonalStatusSearchActivity.class, intent).setup().get();
        // A one-element array, so the lambda can count its own calls.
        final int[] backs = {0};
        // something on the screen takes the first back, as a fragment's open state does
        activity.getLifecycleDispatcher().addBackPressHandler(() -> backs[0]++ == 0);
        // The handler returns true only on its first call (backs goes from 0 to 1, and 0 == 0
        // holds); one press must reach it exactly once and, once taken, leave the activity open.
        activity.findViewById(R.id.searchBackButton).performClick();
        assertEquals(1, backs[0]);
        assertFalse(activity.isFinishing());
    }
}
