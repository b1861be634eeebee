/*
 * Opens card-based screens against the rule's server and reads their rows through ScreenRows,
 * which finds the fragment in a container and returns its statuses. It covers a user's liked
 * statuses, a card list opened by its cardId extra, the same kind of page opened from a link and
 * shared, and an article opened from a link. An article link without an id must make the screen
 * close during setup.
 */
package com.dalsaza.share.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.article.ArticleActivity;
import com.dalsaza.share.module.card.list.CardListActivity;
import com.dalsaza.share.module.profile.PersonalLikedStatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.RecyclerFragment;
import unnamed.Status;
import unnamed.User;

/** Card pages: a user's liked statuses, a card page from its link; an article from its link. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void likedStatusesOfAUser() throws Exception {
        User bob = new User();
        bob.setUid("1002");
        // The intent carries only bob's uid, and his liked statuses come back as the single status
        // 5001.
        Intent intent = PersonalLikedStatusActivity.createIntent(RuntimeEnvironment.getApplication(), bob);
        PersonalLikedStatusActivity activity = Robolectric.buildActivity(PersonalLikedStatusActivity.class, intent).setup().get();
        List<Status> rows = ScreenRows.of(ScreenRows.in(activity, R.id.fragment_container), 1);
        assertEquals(1, rows.size());
        assertEquals("5001", rows.get(0).getKey());
    }

    @Test
    public void aPictureRowScrolledAwayAndBackIsDrawn() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .putExtra("cardId", "2304131004_-_WEIBO_SECOND_PROFILE_WEIBO");
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, page).setup().get();
        RecyclerFragment list = (RecyclerFragment) ScreenRows.in(activity, R.id.fragment_container);
        // Asks ScreenRows for nine rows of the card list and checks that the ninth is status 5020.
        assertEquals("5020", ScreenRows.of(list, 9).get(8).getKey());
        // Scrolling 10000 px down and then 200 px back makes the list rebind rows that left the
        // screen, including the picture row.
        list.getRecyclerView().scrollBy(0, 10000);
        ScreenRows.idle(1);
        list.getRecyclerView().scrollBy(0, -200);
        View screen = activity.getWindow().getDecorView();
        // Drawing the whole window into a bitmap runs every visible row's draw code; the test
        // passes as long as that does not throw.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void anArticleOpensFromItsLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weibo.com/p/2309404000000000001"))
                .setClass(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, link).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.article_title);
        // Polls up to 50 single idle rounds until the title has loaded.
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) ScreenRows.idle(1);
        assertEquals("写给新手的代码评审指南", title.getText().toString());
        assertEquals("bob", ((TextView) activity.findViewById(R.id.article_author)).getText().toString());

        // This link has no article id, so the screen finishes during setup.
        Intent none = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weibo.com/ttarticle/p/show"))
                .setClass(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        assertEquals(true, Robolectric.buildActivity(ArticleActivity.class, none).setup().get().isFinishing());
    }

    @Test
    public void aCardPageOpensFromItsLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://cardlist?containerid=2304131003_-_WEIBO_SECOND_PROFILE_WEIBO&title=carol"))
                .setClass(RuntimeEnvironment.getApplication(), CardListActivity.class);
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, link).setup().get();
        // The link's containerid selects user 1003's page: all six rows belong to 1003, and the
        // title parameter becomes the toolbar title.
        List<Status> rows = ScreenRows.of(ScreenRows.in(activity, R.id.fragment_container), 1);
        assertEquals(6, rows.size());
        for (Status s : rows) assertEquals("1003", s.getUserInfo().getUid());
        assertEquals("carol", activity.getToolBar().getTitle().toString());
        // the page says it may be shared: its share item shows and sends the page's link
        activity.invalidateOptionsMenu(); // a menu made after the page's data offers share too
        // The idle lets the rebuilt menu reach the toolbar before the share item is read.
        ScreenRows.idle(1);
        android.view.MenuItem share = activity.getToolBar().getMenu().findItem(R.id.share);
        assertTrue(share.isVisible());
        activity.onOptionsItemSelected(share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Only the container id is checked inside the shared text, not the whole link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("2304131003_-_WEIBO_SECOND_PROFILE_WEIBO"));
    }
}
