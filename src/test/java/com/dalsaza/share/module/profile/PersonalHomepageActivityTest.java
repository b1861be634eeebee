/*
 * Drives the profile screen under Robolectric against the rule's server, signed in as account
 * 1001. Most tests open the profile the way a timeline row does, through openFromRow. They then
 * poll with waitFor until the separate asynchronous loads have filled the header text and the tab
 * fragments that tab returns. Assertions check both the screen and the server's recorded state
 * (follows, blocks, remarks, profile fields) after menu clicks, dialogs and child activities.
 * Results from those child activities are handed back by hand with receiveResult, because
 * separately built activities do not deliver them to each other.
 */
package com.dalsaza.share.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.photoedit.CropImageActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.ui.widget.PersonalHomePageToolbarLayout;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AccountManager2;
import unnamed.ApiResponse;
import unnamed.JsonUtil;
import unnamed.MediaItem;
import unnamed.ProfileTabsFragment;
import unnamed.RecyclerFragment;
import unnamed.Status;
import unnamed.StatusHeaderHolder;
import unnamed.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile against the stub server, as alice (1001), opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageActivityTest {
    /**
     * Every test reads this rule's server field to check what the screen's actions changed on the
     * server side.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule(true);

    /**
     * Polls up to 300 rounds. Each round advances the main looper's clock by 100 ms and sleeps 10
     * ms of real time so background threads can post back. It stops as soon as done holds. The
     * final assertTrue turns a timeout into a test failure, so the condition must hold within
     * about 30 s of looper time and about 3 s of real sleep.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A timeline row's avatar tap, as StatusListAdapter hands it on. */
    static PersonalHomepageActivity openFromRow(String uid, String name) {
        // A plain FragmentActivity hosts the avatar view so the header click has a real context
        // and an attached view to start from.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View avatar = new View(home);
        home.setContentView(avatar);
        // The user is built from JSON holding only idstr and name, so everything else on the
        // profile must come from the server load.
        User user = User.fromUserJson(JsonUtil.fromJsonClass("{\"idstr\":\"" + uid + "\",\"name\":\"" + name + "\"}", ApiResponse.class));
        // The click is expected to start an activity rather than show anything itself;
        // getNextStartedActivity reads that recorded intent, and the assert fails if the tap
        // targets another screen.
        StatusHeaderHolder.onHeaderClick(home, null, avatar, 0, user);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), started.getComponent().getClassName());
        // The profile is built from the exact intent the tap produced, so whatever extras the tap
        // put on it are what the screen reads.
        return Robolectric.buildActivity(PersonalHomepageActivity.class, started).setup().get();
    }

    /**
     * Returns null while no tabs fragment sits in R.id.container yet, so waitFor conditions can
     * test for null instead of throwing. In these tests position 1 holds statuses and position 2
     * the album.
     */
    static RecyclerFragment tab(PersonalHomepageActivity profile, int position) {
        ProfileTabsFragment tabs = (ProfileTabsFragment) profile.getSupportFragmentManager().findFragmentById(R.id.container);
        return tabs == null ? null : (RecyclerFragment) tabs.getFragment(position);
    }

    @Test
    public void aRowAvatarOpensTheUsersProfileAndStatuses() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1002", "bob");
        final TextView fans = (TextView) profile.findViewById(R.id.tv_status_count);
        // Header and list load separately and either may arrive first, so the wait needs both the
        // follower text and a non-empty tab 1.
        waitFor(() -> "粉丝 1".equals(fans.getText().toString()) && tab(profile, 1) != null && !tab(profile, 1).getAdapter().getItems().isEmpty());
        for (Object s : tab(profile, 1).getAdapter().getItems()) {
            assertEquals("1002", ((Status) s).getUserInfo().getUid());
            assertEquals("5002".equals(((Status) s).getKey()), ((Status) s).isLiked()); // alice liked only this one
        }
        final PullToRefreshLayout pull =
                (PullToRefreshLayout) profile.findViewById(R.id.pull_refresh_layout);
        // A refresh started by hand must end on its own once the reload returns; waitFor fails if
        // isRefreshing stays true.
        pull.setRefreshing(true);
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void theOriginalsFilterLeavesTheRepostsOut() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1003", "carol");
        // Status 5019 must be loaded first, so that its later absence proves the filter removed it
        // rather than that the list never had it.
        waitFor(() -> tab(profile, 1) != null && keys(tab(profile, 1)).contains("5019"));
        final RecyclerView list = tab(profile, 1).getRecyclerView();
        // Measure and layout give the RecyclerView real bounds; without them it creates no child
        // views and getChildAt(0) returns null. Child 0 is the row whose click opens the filter
        // dialog.
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        list.getChildAt(0).performClick();
        // The filter is the most recently shown dialog. Option 1 is the originals choice, and its
        // list needs the same measure and layout pass before its rows exist.
        MaterialDialog filter = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView options = filter.getRecyclerView();
        options.measure(0, 0);
        options.layout(0, 0, 600, 1000);
        options.getChildAt(1).performClick();
        // Passes only once the reloaded list is non-empty and lacks 5019, so an empty list seen
        // mid-reload does not count as success.
        waitFor(() -> !keys(tab(profile, 1)).isEmpty() && !keys(tab(profile, 1)).contains("5019"));
    }

    /**
     * Collects the keys in adapter order; every item is cast to Status, so any other item type
     * would throw ClassCastException.
     */
    private static java.util.List<String> keys(RecyclerFragment tab) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        for (Object s : tab.getAdapter().getItems()) keys.add(((Status) s).getKey());
        return keys;
    }

    @Test
    public void aMentionLinkOpensTheProfileByName() throws Exception {
        // The mention URI carries only a name after the @, so the screen has to resolve the user
        // by name instead of by uid.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.share.mention:@carol"))
                .setClass(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class);
        final PersonalHomepageActivity profile = Robolectric.buildActivity(PersonalHomepageActivity.class, link).setup().get();
        final TextView friends = (TextView) profile.findViewById(R.id.tv_followers);
        // The header's following count reaches 1 only after the by-name lookup has returned the
        // user's profile.
        waitFor(() -> "关注 1".equals(friends.getText().toString()));
    }

    @Test
    public void followMenuHeaderAndBlockChangeTheServerAndTheHeader() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1002", "bob");
        final TextView follow = (TextView) profile.findViewById(R.id.tv_follow);
        // Users 1001 and 1002 start out following each other, so the button first shows the
        // mutual-follow label.
        waitFor(() -> tab(profile, 1) != null && "互相关注".equals(follow.getText().toString()));
        // Opening the overflow menu builds followMenuItem, whose title must read the unfollow text
        // while the follow is active.
        shadowOf(profile).clickMenuItem(R.id.action_more);
        assertEquals("取消关注", profile.followMenuItem.getTitle().toString());
        // Order: unfollow through the menu, follow again through the header button, then block.
        // Each step waits for both the server state and the button text. After the block the
        // button falls back to the plain follow label.
        shadowOf(profile).clickMenuItem(R.id.menu_follow);
        waitFor(() -> !stub.server.isFollowing(1001, 1002) && "关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> stub.server.isFollowing(1001, 1002) && "互相关注".equals(follow.getText().toString()));
        shadowOf(profile).clickMenuItem(R.id.menu_block_user);
        waitFor(() -> stub.server.isBlocked(1001, 1002) && "关注".equals(follow.getText().toString()));
    }

    @Test
    public void editingTheOwnProfileChangesTheServerAndTheHeader() throws Exception {
        // Only the own profile, uid 1001, is used here, and the edit menu item is clicked on it.
        final PersonalHomepageActivity profile = openFromRow("1001", "alice");
        waitFor(() -> tab(profile, 1) != null);
        shadowOf(profile).clickMenuItem(R.id.menu_edit);
        // editIntent is kept so the editor's result can later be delivered against that same
        // request.
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        // the server refuses an empty nickname; the screen stays
        ((TextView) edit.findViewById(R.id.nickname_text)).setText("");
        // With an empty nickname the save fails. The test waits for the failure toast, then checks
        // that the server still holds the old screen_name and that the editor stays open.
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        waitFor(() -> ShadowToast.showedToast(edit.getString(R.string.error_request_failed)));
        assertEquals("alice", stub.server.userOf(1001).get("screen_name").getAsString());
        assertFalse(edit.isFinishing());
        ((TextView) edit.findViewById(R.id.nickname_text)).setText("alicia");
        // A valid name plus the male radio button saves screen_name and gender "m" to the server,
        // finishes the editor and updates the cached current account.
        edit.findViewById(R.id.male_radio_button).performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        waitFor(edit::isFinishing);
        assertEquals("alicia", stub.server.userOf(1001).get("screen_name").getAsString());
        assertEquals("m", stub.server.userOf(1001).get("gender").getAsString());
        assertEquals("alicia", AccountManager2.getCurrentUser().getProfile().getScreenName());
        // The editor's result is passed back by hand. The toolbar title is then expected to be the
        // new name with one leading space.
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(" alicia", ((PersonalHomePageToolbarLayout)
                profile.findViewById(R.id.personal_homepage_toolbar)).getTitle().toString());
    }

    /**
     * Native graphics mode makes Bitmap create and compress a real PNG that the crop screen can
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAvatarIsCroppedAndUploaded() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1001", "alice");
        // The test waits for the current account's profile to load before opening the editor.
        waitFor(() -> AccountManager2.getCurrentUser().getProfile() != null);
        shadowOf(profile).clickMenuItem(R.id.menu_edit);
        ActivityController<EditProfileActivity> editor = Robolectric.buildActivity(
                EditProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        EditProfileActivity edit = editor.get();
        // Both permissions are granted before the avatar tap so the picker starts without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        edit.findViewById(R.id.avatar_view).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 600x500 PNG is written into the cache directory for the picker result to point at.
            Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor is paused before the result and resumed after it, following the lifecycle of
        // a real return. The idle then lets the result handler start the crop screen.
        editor.pause();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("single_photo", new MediaItem(picked.getPath(), null, 0)));
        editor.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        editor.pause();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // crop_done finishes CropImageActivity with its own result code and intent, which are
        // handed to the editor against the crop request.
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        editor.resume();
        // The upload counts as done when the server's avatar_hd contains avatar-1001-; after that
        // the cached account must carry that same URL.
        waitFor(() -> stub.server.userOf(1001).get("avatar_hd").getAsString().contains("avatar-1001-"));
        String avatar = stub.server.userOf(1001).get("avatar_hd").getAsString();
        waitFor(() -> avatar.equals(AccountManager2.getCurrentUser().getProfile().getAvatarHdUrl()));
        String returned = ((User) shadowOf(edit).getResultIntent().getSerializableExtra("userInfo")).getAvatarHD();
        assertEquals(avatar.substring(avatar.indexOf(':')), returned.substring(returned.indexOf(':')));
    }

    @Test
    public void anAlbumPictureOpensTheAlbumPagerAndItsStatus() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1004", "dave");
        // User 1004's album must show exactly three items in tab 2 before one is clicked.
        waitFor(() -> tab(profile, 2) != null && tab(profile, 2).getAdapter().getItems().size() == 3);
        // Clicking the second album item starts the photo pager inside the app's FragmentActivity
        // host.
        tab(profile, 2).getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity pager = Robolectric.buildActivity(com.dalsaza.share.module.util.FragmentActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final TextView indicator = (TextView) pager.findViewById(R.id.photo_page_indicator);
        // The page indicator fills in once the pager has loaded; clicking it starts the detail
        // screen of that picture's status.
        waitFor(() -> indicator.getText().length() > 0);
        indicator.performClick();
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theUserMenuSetsARemark() throws Exception {
        final PersonalHomepageActivity profile = openFromRow("1002", "bob");
        shadowOf(profile).clickMenuItem(R.id.menu_share_profile);
        MaterialDialog menu =
                (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the share-profile list dialog is the remark entry, selected by calling
        // onItemSelected directly instead of clicking a row.
        menu.onItemSelected(menu, new View(profile), 0, menu.getItems().get(0), false);
        MaterialDialog remark =
                (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) remark.getCustomView()).setText("老鲍");
        // The positive button sends the remark, and the test waits until the server stores it for
        // the pair 1001 and 1002.
        remark.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "老鲍".equals(stub.server.remarkOf(1001, 1002)));
    }
}
