/*
 * Opens each user list the way the app does: it calls the list's start method or preference
 * listener on a plain activity, then builds the activity named in the started intent with
 * startNext. The rows helper reads the names shown in the list. The tests run against the
 * signed-in stub server and cover followers paging, the friends screen with its titled sections,
 * unfollowing, the search menu, user search, and the blocked users reached from privacy settings.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.profile.UserSearchActivity;
import com.dalsaza.share.module.profile.myfriend.MyFriendActivity;
import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The user lists against the stub server, as alice, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(true);

    /** The names in the rows of a list, once it shows count of them. */
    private static List<String> rows(RecyclerView list, int count, int nameId) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Loops up to 500 rounds of 10 ms until the number of names equals count exactly. Each
        // round idles the main looper, lays the list out again so newly loaded items become child
        // views, and collects the names afresh.
        for (int i = 0; i < 500 && names.size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list.measure(0, 0);
            // The 20000 px height lets every loaded row become a child view. Children without a
            // nameId view are skipped, which is how the same list yields its section titles in one
            // call and its names in another.
            list.layout(0, 0, 600, 20000);
            names.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(nameId);
                if (name != null) names.add(name.getText().toString());
            }
        }
        // names is used as the failure message, so a timeout shows what the list held.
        assertEquals(names.toString(), count, names.size());
        return names;
    }

    private static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the activity class named in the intent's component with the intent itself, so
            // its extras reach the activity as they would in the app.
            return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void followersPageByPage() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        FansListFragment.start(profile, "1005");
        FragmentActivity host = (FragmentActivity) startNext(profile);
        assertEquals("粉丝", host.getToolBar().getTitle().toString());
        RecyclerView list = host.findViewById(R.id.recycler_view);
        assertEquals("fan01", rows(list, 20, R.id.tv_list_layout_name).get(0));
        // Shrinking the list to 400 px before scrolling lets scrollBy reach the end, which is
        // expected to load the next page. fan22 as the 22nd row means the second page added two
        // users to the first 20.
        list.layout(0, 0, 600, 400);
        list.scrollBy(0, 10000);
        assertEquals("fan22", rows(list, 22, R.id.tv_list_layout_name).get(21));
    }

    @Test
    public void myFriendsShowsTitledFollowsAndUnfollowsOne() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        FriendsListFragment.start(profile, "1001");
        MyFriendActivity friends = (MyFriendActivity) startNext(profile);
        ViewPager pager = friends.findViewById(R.id.vp_viewpager);
        // Both pager pages show the same followed users in different orders; only the first has
        // section titles and lists bob twice.
        RecyclerView mixed = pager.getChildAt(0).findViewById(R.id.recycler_view);
        assertEquals("[特别关注, 全部关注]", rows(mixed, 2, R.id.title).toString());
        assertEquals("[bob, bob, carol]", rows(mixed, 3, R.id.tv_list_layout_name).toString());
        RecyclerView latest = pager.getChildAt(1).findViewById(R.id.recycler_view);
        assertEquals("[carol, bob]", rows(latest, 2, R.id.tv_list_layout_name).toString());
        // a followed user's favourite icon unfollows (StatusActionPresenter) and the row goes
        mixed.getChildAt(4).findViewById(R.id.iv_list_layout_collection).performClick();
        // The click on the fifth child is expected to hit carol's row; this loop then polls, for
        // up to about five seconds, until the stub server no longer has 1001 following 1003.
        for (int i = 0; i < 500 && stub.server.isFollowing(1001, 1003); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(stub.server.isFollowing(1001, 1003));
        // With carol gone, only the two bob rows remain.
        assertEquals("[bob, bob]", rows(mixed, 2, R.id.tv_list_layout_name).toString());

        // A RoboMenuItem with the search id simulates a click on that toolbar menu item.
        friends.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(UserSearchActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userSearchFindsByPartOfTheName() throws Exception {
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        EditText input = search.getSearchEditText();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // "RI" is expected to match erin, so the search must ignore case and match inside the
        // name.
        input.setText("RI");
        assertEquals("[erin]", rows(list, 1, R.id.tv_list_layout_name).toString());
        input.setText("");
        // An empty query must clear the list; rows asserts that no names remain.
        rows(list, 0, R.id.tv_list_layout_name);
    }

    @Test
    public void privacyOpensTheBlockedUsers() throws Exception {
        // open is used for its toolbar-title check; the fragment's activity is the
        // SettingChildActivity that starts the blocked-users list.
        SettingChildActivity settings = (SettingChildActivity) SettingsScreensTest.open(PrivacySettingsFragment.class).getActivity();
        android.preference.PreferenceFragment privacy = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.appbar);
        android.preference.Preference blacklist = privacy.findPreference("blacklist");
        // Calls the blacklist row's click listener directly; it is expected to start the activity
        // that startNext then builds.
        blacklist.getOnPreferenceClickListener().onPreferenceClick(blacklist);
        FragmentActivity host = (FragmentActivity) startNext(settings);
        // The blocked list is expected to hold only dave.
        assertEquals("[dave]", rows((RecyclerView) host.findViewById(R.id.recycler_view), 1, R.id.tv_list_layout_name).toString());
    }
}
