/*
 * Runs FavoritesFragment inside the generic FragmentActivity against StubServerRule's signed-in
 * server, waits for the favourites to load, then taps a row's favourite toggle. Loading and
 * removal finish off the main thread, so await polls the adapter while idling the looper. The test
 * checks both that the row disappears and that the server no longer holds the favourite.
 */
package unnamed;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** alice's favourites: the server's list; taking a favourite back removes its row and the server's. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(true);

    /**
     * Polls up to 500 times with 10 ms pauses, about five seconds, and idles the main looper each
     * round so posted results reach the adapter. The final assertion reports the size if the
     * expected count never arrived.
     */
    private static void await(StatusListAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 500 && adapter.getItems().size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, adapter.getItems().size());
    }

    @Test
    public void listsFavouritesAndFollowsAToggle() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, FragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), FavoritesFragment.class, null)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StatusListAdapter adapter = (StatusListAdapter) list.getAdapter();
        await(adapter, 1);
        assertEquals("5003", adapter.getItems().get(0).getKey());

        // A RecyclerView creates no child views until it is measured and laid out; the tall layout
        // leaves room for the row that is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        list.getChildAt(0).findViewById(R.id.status_favorite).performClick();
        await(adapter, 0);
        assertFalse(stub.server.isFavorite(1001, 5003));
    }
}
