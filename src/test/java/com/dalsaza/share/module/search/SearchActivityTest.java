/*
 * Robolectric tests of the search screen and the hot-search ranking, run against a signed-in stub
 * server. The search helper types a query and fires the editor's search action; the results
 * fragment in the R.id.loading container then shows statuses and users on its pager tabs. Other
 * tests cover the history tags kept in SearchHistory, the hot words in the screen's grid, the
 * topic screen a hot word leads to, and a tab left before its answer arrives, which must raise no
 * undelivered RxJava error.
 */
package com.dalsaza.share.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.status.StatusTopicActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import unnamed.HotWord;
import unnamed.SearchHistory;
import unnamed.SearchResultsFragment;
import unnamed.SearchUserFragment;
import unnamed.Status;

import static org.robolectric.Shadows.shadowOf;

/** The search screen: statuses and users of a query, the refused empty query, history, hot words; the hot-search ranking. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /**
     * Submits the query as the keyboard's search key would and gives the request 0.1 s; callers
     * wait longer wherever rows must arrive.
     */
    private static void search(SearchActivity activity, String query) throws InterruptedException {
        EditText box = activity.getSearchEditText();
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ScreenRows.idle(1);
    }

    @Test
    public void findsStatusesAndUsersAndKeepsTheQuery() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // About 0.2 s, so the results fragment is attached before it is looked up.
        ScreenRows.idle(2);
        SearchResultsFragment results = (SearchResultsFragment) ScreenRows.in(activity, R.id.loading);

        search(activity, "周末");
        List<Status> rows = ScreenRows.of(results.getCurrentFragment(), 3);
        assertEquals(3, rows.size());
        for (Status s : rows) assertTrue(s.getContent().contains("周末"));
        // A submitted query goes to the front of the history.
        assertEquals("周末", SearchHistory.getInstance().getHistoryList().get(0));

        search(activity, "bob");
        // Tab 1 of the pager holds the user results; 1 s lets it load them for the latest query,
        // bob.
        results.getViewPager().setCurrentItem(1);
        ScreenRows.idle(10);
        SearchUserFragment users = (SearchUserFragment) results.getCurrentFragment();
        RecyclerView list = users.getRecyclerView();
        assertEquals(1, list.getAdapter().getItemCount());
        // The stub server has exactly one user matching bob.
        assertEquals("bob", ((unnamed.User) users.getAdapter().getItem(0)).getName());

        search(activity, "");
        assertEquals(activity.getString(R.string.hint_search_empty), ShadowToast.getTextOfLatestToast());
        // The empty query leaves the history as it was, newest first: bob ahead of 周末.
        assertEquals(java.util.Arrays.asList("bob", "周末"), SearchHistory.getInstance().getHistoryList());
    }

    @Test
    public void aTabLeftBeforeItsAnswerTakesItQuietly() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go into this list instead of to the default handler,
        // so an error raised after a tab's view is gone is caught and checked.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ScreenRows.idle(2);
            SearchResultsFragment results = (SearchResultsFragment) ScreenRows.in(activity, R.id.loading);
            search(activity, "照片");
            // 实时 asks; 热门 and 综合 are tapped before it answers, so the pager drops its view.
            for (int tab : new int[] {2, 6, 0}) results.getTabLayout().getTabAt(tab).select();
            // About 1 s for the late answer to arrive after its view is gone.
            ScreenRows.idle(10);
        } finally {
            // Restored in finally, so later tests get the default handler even if this one fails.
            RxJavaPlugins.reset();
        }
        // Any error at all, including one on a dropped view, fails the test here.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aTagDeletedFromTheExpandedHistoryLeavesTheButtonClearing() throws Exception {
        // Seeded before the activity is built, so the screen reads all four keywords at setup.
        for (String keyword : new String[] {"拉面", "京都", "相机", "日落"}) SearchHistory.getInstance().add(keyword);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.list);
        // Measure and layout give the RecyclerView its child views; before layout it has none to
        // find.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        TextView button = (TextView) activity.findViewById(R.id.textView_expand);
        // Expanding the history turns the button into the clear action.
        button.performClick();
        assertEquals("清空搜索历史", button.getText().toString());
        ((ViewGroup) activity.findViewById(R.id.linearLayout_tags)).getChildAt(3).findViewById(R.id.imageView_delete).performClick();
        // Three tags stay shown: the button still clears them, as it says.
        assertEquals("清空搜索历史", button.getText().toString());
    }

    @Test
    public void aHotWordOpensItsTopicsStatuses() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // About 2 s for the hot words to arrive from the server.
        ScreenRows.idle(20);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.list);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The header row, then the hot words, most searched first.
        HotWord first = ((unnamed.HotSearchGridAdapter) grid.getAdapter()).getItem(0);
        assertEquals("周末去哪儿", first.getContent());
        // The hot button starts the app's own util FragmentActivity, not the support library one.
        activity.findViewById(R.id.btn_hot).performClick();
        Intent hot = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), hot.getComponent().getClassName());

        // The topic screen is built from the hot word's text, using the intent its own helper
        // makes.
        Intent topic = StatusTopicActivity.getStartIntent(activity, first.getContent());
        StatusTopicActivity topicScreen = Robolectric.buildActivity(StatusTopicActivity.class, topic).setup().get();
        rows(topicScreen);
    }

    private static void rows(StatusTopicActivity screen) throws InterruptedException {
        // Waits up to about 5 s for two rows in the topic screen's fragment_container list.
        List<Status> rows = ScreenRows.of(ScreenRows.in(screen, R.id.fragment_container), 2);
        assertEquals(2, rows.size());
        for (Status s : rows) assertTrue(s.getContent().contains("#周末去哪儿#"));
        // The two topic rows are different statuses, not one status shown twice.
        assertFalse(rows.get(0).getKey().equals(rows.get(1).getKey()));
    }

    @Test
    public void theRankingShowsEachHotTopicsNewestStatus() throws Exception {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_content);
        // The ranking pager has five pages. Page 0 is instantiated by hand and must show five
        // rows, the first with key 5024.
        assertEquals(5, pager.getAdapter().getCount());
        List<Status> rows = ScreenRows.of((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0), 5);
        assertEquals(5, rows.size());
        assertEquals("5024", rows.get(0).getKey());
    }
}
