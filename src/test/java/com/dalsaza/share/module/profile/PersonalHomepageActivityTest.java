package com.dalsaza.share.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ApiResponse;
import unnamed.JsonUtil;
import unnamed.ProfileTabsFragment;
import unnamed.RecyclerFragment;
import unnamed.Status;
import unnamed.StatusHeaderHolder;
import unnamed.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile against the stub server, as alice (1001), opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(true);

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A timeline row's avatar tap, as StatusListAdapter hands it on. */
    static PersonalHomepageActivity openFromRow(String uid, String name) {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View avatar = new View(home);
        home.setContentView(avatar);
        User user = User.fromUserJson(JsonUtil.fromJsonClass("{\"idstr\":\"" + uid + "\",\"name\":\"" + name + "\"}", ApiResponse.class));
        StatusHeaderHolder.onHeaderClick(home, null, avatar, 0, user);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalHomepageActivity.class, started).setup().get();
    }

    static RecyclerFragment tab(PersonalHomepageActivity profile, int position) {
        ProfileTabsFragment tabs = (ProfileTabsFragment) profile.getSupportFragmentManager().findFragmentById(R.id.container);
        return tabs == null ? null : (RecyclerFragment) tabs.getFragment(position);
    }

    @Test
    public void aRowAvatarOpensTheUsersProfileAndStatuses() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1002", "bob");
        final TextView fans = (TextView) profile.findViewById(R.id.tv_status_count);
        waitFor(() -> "粉丝 1".equals(fans.getText().toString()) && tab(profile, 1) != null && tab(profile, 1).getItemCount() > 0);
        for (Object s : tab(profile, 1).getAdapter().getItems()) {
            assertEquals("1002", ((Status) s).getUserInfo().getUid());
        }
    }

    @Test
    public void aMentionLinkOpensTheProfileByName() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.share.mention:@carol"))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class);
        final PersonalHomepageActivity profile = Robolectric.buildActivity(PersonalHomepageActivity.class, link).setup().get();
        final TextView friends = (TextView) profile.findViewById(R.id.tv_followers);
        waitFor(() -> "关注 1".equals(friends.getText().toString()));
    }

    @Test
    public void followChangesTheServerAndTheButton() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1004", "dave");
        final TextView follow = (TextView) profile.findViewById(R.id.tv_follow);
        waitFor(() -> tab(profile, 1) != null);
        String before = follow.getText().toString();
        follow.performClick();
        waitFor(() -> !before.equals(follow.getText().toString()));
        assertTrue(stub.server.isSpecial(1001, 1004));
        shadowOf(profile).clickMenuItem(R.id.menu_follow);
        waitFor(() -> stub.server.isFollowing(1001, 1004));
    }

    @Test
    public void editingTheOwnProfileChangesTheServerAndTheHeader() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1001", "alice");
        waitFor(() -> tab(profile, 1) != null);
        shadowOf(profile).clickMenuItem(R.id.menu_edit);
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        ((TextView) edit.findViewById(R.id.nickname_text)).setText("alicia");
        edit.findViewById(R.id.male_radio_button).performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        waitFor(edit::isFinishing);
        assertEquals("alicia", stub.server.userOf(1001).get("screen_name").getAsString());
        assertEquals("m", stub.server.userOf(1001).get("gender").getAsString());
        assertEquals("alicia", unnamed.AccountManager2.getCurrentUser().getProfile().getScreenName());
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(" alicia", ((com.dalsaza.share.ui.widget.PersonalHomePageToolbarLayout)
                profile.findViewById(R.id.personal_homepage_toolbar)).getTitle().toString());
    }
}
