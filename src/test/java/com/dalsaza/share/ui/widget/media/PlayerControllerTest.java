/*
 * Drives PlayerController with synthetic swipes and records the gesture callbacks in order. A
 * vertical swipe on the left half sets window brightness, one on the right raises the music
 * volume, and a horizontal swipe seeks. The starting brightness 100 and volume 2 give the left and
 * right swipes something to raise, and the expected string fixes which callbacks each gesture
 * fires.
 */
package com.dalsaza.share.ui.widget.media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    /**
     * Collects callback names in call order, separated by spaces, so one string comparison checks
     * both the set and the order.
     */
    private final StringBuilder heard = new StringBuilder();

    /**
     * A down at 0 ms, one move at 10 ms and an up at 20 ms. The move and the up share the end
     * point, so each swipe is one step.
     */
    private void swipe(PlayerController controller, float x, float y, float toX, float toY) {
        controller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        controller.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        controller.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void swipesSetBrightnessOnTheLeftVolumeOnTheRightAndSeekAcross() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        PlayerController controller = new PlayerController(activity);
        activity.setContentView(controller);
        // Lets the layout pass run so getWidth and getHeight below are the controller's real size,
        // not 0.
        shadowOf(Looper.getMainLooper()).idle();
        controller.setController(new PlayerController.PlayerGestureListener() {
            public void onSingleTap() { heard.append("tap "); }
            public void onDoubleTap() { heard.append("double "); }
            public void onVolumeChanged(float change, int volume) { heard.append("volume "); }
            public void onBrightnessChangeEnd() { heard.append("brightness-end "); }
            public void onBrightnessChanged(int percent) { heard.append("brightness "); }
            public void onVolumeChangeEnd() { heard.append("volume-end "); }
            public void onSeekChanged(float p) { heard.append("seek "); }
            public void onSeekEnd(float p) { heard.append("seek-end ").append(p).append(' '); }
        });
        int width = controller.getWidth();
        int height = controller.getHeight();

        // Upward by 90 px at a quarter of the width: brightness must rise above the starting
        // 100/255 while staying at most 1.
        swipe(controller, width * 0.25f, height * 0.6f, width * 0.25f, height * 0.6f - 90);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 100 / 255f && brightness <= 1f);

        swipe(controller, width * 0.75f, height * 0.6f, width * 0.75f, height * 0.6f - 90);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        // Left to right across the middle, from a quarter to three quarters of the width, that is
        // half of it. The expected string shows each vertical swipe ending with both end callbacks
        // and the horizontal one ending with seek-end 0.5.
        swipe(controller, width * 0.25f, height * 0.5f, width * 0.75f, height * 0.5f);
        assertEquals("brightness volume-end brightness-end volume volume-end brightness-end seek seek-end 0.5 ", heard.toString());
    }
}
