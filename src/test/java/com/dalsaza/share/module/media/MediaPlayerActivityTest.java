/*
 * Tests MediaPlayerActivity against a stub server without a saved account. The first test seeds
 * brightness and volume, opens the video for status 5021, waits for PlayerManager's player to
 * play, and swipes the touch controller to change brightness, volume and position; reopening by id
 * must reuse that player. The others check where ActivityLauncher2.downloadVideo files a video
 * whose path has no extension, and that a media key after an error dialog is cancelled does not
 * close the screen.
 */
package com.dalsaza.share.module.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalsaza.share.R;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import unnamed.ActivityLauncher2;
import unnamed.AppSettings;
import unnamed.Player;
import unnamed.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen plays the status's video from the lookup, and swipes set brightness, volume and position. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(false);

    /**
     * One DOWN, a single MOVE 10 ms later and an UP at 20 ms give the controller the whole
     * distance in one step; coordinates are in the view's own space.
     */
    private static void swipe(View view, float x, float y, float toX, float toY) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheStatusVideoAndSwipesControlIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A known start of 100/255, about 0.39, lets the check below prove that the swipe raised
        // brightness.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 2 so that a raise shows as any value above 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class,
                MediaPlayerActivity.createIntent(app, "5021", null)).setup().get();
        // Waits up to about 5 s for both the play params and actual playback, since the lookup and
        // the start finish on other threads.
        for (int i = 0; i < 500 && (PlayerManager.getInstance().getPlayParams() == null
                || !PlayerManager.getInstance().getPlayer().isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The stub serves the video at its own url plus "video/5021.mp4".
        assertEquals(stub.server.url() + "video/5021.mp4", PlayerManager.getInstance().getPlayParams().url);
        Player player = PlayerManager.getInstance().getPlayer();
        assertTrue(player.isPlaying());
        assertEquals(30000, player.getDuration());

        View touch = activity.findViewById(R.id.touch_controller);
        int width = touch.getWidth();
        int height = touch.getHeight();
        // An upward swipe of 90 px on the left quarter, at 60% of the height, is expected to
        // change window brightness to a value above the starting 100/255.
        swipe(touch, width * 0.25f, height * 0.6f, width * 0.25f, height * 0.6f - 90);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 100 / 255f && brightness <= 1f);

        // The same swipe on the right quarter is expected to raise music volume.
        swipe(touch, width * 0.75f, height * 0.6f, width * 0.75f, height * 0.6f - 90);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        long before = player.getCurrentPosition();
        // A horizontal drag across half the width must move playback forward at least 14000 ms of
        // the 30000 ms clip.
        swipe(touch, width * 0.25f, height * 0.5f, width * 0.75f, height * 0.5f);
        assertTrue(player.getCurrentPosition() >= before + 14000);

        // Opened again by status id alone while its video is loaded: the same player plays on.
        Robolectric.buildActivity(MediaPlayerActivity.class, MediaPlayerActivity.createIntent(app, "5021", null)).setup();
        // Reference equality shows that the second screen kept the running player instead of
        // creating a new one.
        assertTrue(PlayerManager.getInstance().getPlayer() == player && player.isPlaying());
    }

    @Test
    public void aVideoWithNoExtensionDownloadsIntoTheVideoFolderAsMp4() {
        ActivityLauncher2.downloadVideo("https://f.video.weibocdn.com/o0/5021hd?label=mp4_hd");
        ShadowDownloadManager manager = shadowOf((android.app.DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests accumulate on the shadow manager, so the last one belongs to this call.
        File file = new File(shadowOf(manager.getRequest(manager.getRequestCount() - 1)).getDestination().getPath());
        assertEquals(AppSettings.getVideoDir(), file.getParentFile());
        // Without an extension in the source path, the file still ends in "_.mp4" and lands in
        // AppSettings.getVideoDir().
        assertTrue(file.getName().endsWith("_.mp4"));
    }

    @Test
    public void aKeyAfterTheCancelledErrorDialogLeavesTheScreenOpen() throws Exception {
        // Without a status id the views are never set up; for a status with no video they are, but
        // the player never comes.
        for (String statusId : new String[]{null, "5001"}) {
            MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class,
                    MediaPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), statusId, null)).setup().get();
            // Waits up to about 5 s for the error dialog, which for "5001" only appears after the
            // lookup returns.
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Cancel, as opposed to pressing a dialog button, is the path under test.
            ShadowDialog.getLatestDialog().cancel();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            assertFalse(activity.isFinishing());
            // Without the reset, the next iteration would find this dialog and skip its wait.
            ShadowDialog.reset();
        }
    }
}
