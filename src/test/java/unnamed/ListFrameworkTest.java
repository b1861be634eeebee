/*
 * Exercises BaseListFragment through a minimal WordsFragment whose adapter shows plain strings,
 * wired to a PageCounter and a ListDataUpdater. updateData appends or replaces items and moves the
 * pager. showResult picks the status layout from the result kind and from whether the list has
 * items, and NetworkErrors maps exceptions and data to those kinds. show() starts the fragment in
 * the generic FragmentActivity, so onViewCreated has wired the adapter, pager and updater before
 * any test calls updateData.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListFrameworkTest {

    /**
     * The smallest concrete list: every item is a bare TextView, and one PageCounter instance is
     * given to both the fragment and the updater, so they share its page state.
     */
    public static class WordsFragment extends BaseListFragment<String> {
        @Override
        public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The adapter starts with a fresh empty list; getBasicItemCount in the tests reads how
            // many words it holds.
            BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(getContext(), new ArrayList<String>()) {
                @Override
                public BaseHolder createHolder(ViewGroup parent, int viewType) {
                    return new BaseHolder<String>(new TextView(parent.getContext()));
                }
            };
            setAdapter(adapter);
            PageCounter pager = new PageCounter();
            setPager(pager);
            setUpdater(new ListDataUpdater<>(adapter, pager));
        }
    }

    private static List<String> words(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add("w" + i);
        }
        return list;
    }

    private static WordsFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(com.dalsaza.share.module.util.FragmentActivity.class,
                com.dalsaza.share.module.util.FragmentActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                        WordsFragment.class, null)).setup().get();
        // The fragment is looked up by its container id once setup has let the FragmentActivity
        // add it.
        return (WordsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void pagesAppendAndAShortPageEndsLoading() {
        WordsFragment fragment = show();
        // Before any data arrives, the refresh key is page 1.
        assertEquals(1, fragment.getPager().getKey(true));
        // Worked run: refreshing with 20 items leaves loading on and the next key at 2. Appending
        // 20 more gives 40 items and key 3. Appending 9, fewer than half of 20, gives 49 items and
        // turns loading off.
        fragment.updateData(true, words(20));
        assertEquals(20, fragment.getAdapter().getBasicItemCount());
        assertTrue(fragment.getRefreshLayout().isLoadEnabled());
        assertEquals(2, fragment.getPager().getKey(false));

        fragment.updateData(false, words(20));
        assertEquals(40, fragment.getAdapter().getBasicItemCount());
        assertEquals(3, fragment.getPager().getKey(false));

        // fewer than half a page: the list has ended
        fragment.updateData(false, words(9));
        assertEquals(49, fragment.getAdapter().getBasicItemCount());
        assertFalse(fragment.getRefreshLayout().isLoadEnabled());

        // a refresh starts again from the first page
        fragment.updateData(true, words(3));
        assertEquals(3, fragment.getAdapter().getBasicItemCount());
        // The next key is back to 2 even though the refresh brought only 3 items.
        assertEquals(2, fragment.getPager().getKey(false));
    }

    @Test
    public void resultOfAnEmptyListShowsItsState() {
        WordsFragment fragment = show();
        // With no items, each kind gives its own status: NETWORK gives 4, ERROR gives 5 and
        // SUCCESS gives 3.
        fragment.showResult(true, NetworkErrors.NETWORK);
        assertEquals(4, fragment.statusLayoutManager.getStatus());
        fragment.showResult(true, NetworkErrors.ERROR);
        assertEquals(5, fragment.statusLayoutManager.getStatus());
        fragment.showResult(true, NetworkErrors.SUCCESS);
        assertEquals(3, fragment.statusLayoutManager.getStatus());

        // Once the list holds items, a network failure gives status 1 in place of the empty-list
        // 4.
        fragment.updateData(true, words(2));
        fragment.showResult(true, NetworkErrors.NETWORK);
        assertEquals(1, fragment.statusLayoutManager.getStatus());
    }

    @Test
    public void errorsAreClassified() {
        // A SocketTimeoutException wrapped as the cause still counts as NETWORK, so causes are
        // looked through; a plain IOException is NETWORK and other exceptions are ERROR.
        assertEquals(NetworkErrors.NETWORK, NetworkErrors.classifyError(new RuntimeException(new SocketTimeoutException())));
        assertEquals(NetworkErrors.NETWORK, NetworkErrors.classifyError(new IOException()));
        assertEquals(NetworkErrors.ERROR, NetworkErrors.classifyError(new IllegalStateException()));
        // Null and an empty list both count as EMPTY; isEmptyKind is true for SUCCESS as well as
        // EMPTY, and false for NETWORK.
        assertEquals(NetworkErrors.EMPTY, NetworkErrors.classifyData(Collections.emptyList()));
        assertEquals(NetworkErrors.EMPTY, NetworkErrors.classifyData(null));
        assertEquals(NetworkErrors.SUCCESS, NetworkErrors.classifyData(Arrays.asList(1)));
        assertTrue(NetworkErrors.isEmptyKind(NetworkErrors.SUCCESS));
        assertTrue(NetworkErrors.isEmptyKind(NetworkErrors.EMPTY));
        assertFalse(NetworkErrors.isEmptyKind(NetworkErrors.NETWORK));
    }
}
