/*
 * Turns touches on a player surface into gesture callbacks on a PlayerGestureListener. A swipe
 * past the touch slop locks to one axis. Vertical swipes change window brightness on the left half
 * and music volume on the right half, while horizontal swipes report seek offsets as fractions of
 * the view width. Touches that don't become swipes are counted and resolved after the double-tap
 * timeout into one single- or double-tap callback. After setPlayerService, and when the service
 * allows it, a long press turns the gesture into dragging the floating window whose layout params
 * the service owns.
 */
package com.dalsaza.share.ui.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.dalsaza.share.module.media.PlayerService;

import unnamed.DeviceUtils;

public class PlayerController extends View {

    /**
     * Receives every gesture callback; each notify method does nothing while it is null.
     */
    private PlayerGestureListener controller;

    /**
     * Seek offsets are swipe distances divided by the view width; volume and brightness values are
     * percentages computed in adjustVolumeOrBrightness.
     */
    public interface PlayerGestureListener {
        void onSingleTap();

        void onDoubleTap();

        void onVolumeChanged(float change, int volume);

        void onBrightnessChangeEnd();

        void onBrightnessChanged(int percent);

        void onVolumeChangeEnd();

        void onSeekChanged(float offset);

        void onSeekEnd(float offset);
    }

    /**
     * Screen size in pixels, read in init and again by setFullscreen. It picks the
     * brightness/volume half and scales swipe distances.
     */
    protected int screenWidth, screenHeight;
    protected int initialVolume;
    protected AudioManager audioManager;
    protected boolean volumeAdjusting, brightnessAdjusting;
    /**
     * Brightness at swipe start on a 0–255 scale, taken from the window or, if that is unset, from
     * the system setting.
     */
    protected float initialBrightness;
    PlayerService playerService;
    WindowManager.LayoutParams windowParams;
    private int scrollAxis;//0 尚未确定X/Y,1 Y轴 2 X轴
    private float horizontalStart;//水平滚动起始值
    private float verticalStart;//垂直滚动起始值
    /**
     * Taps counted so far; TapResolver reads and resets it.
     */
    private int tapCount;
    private boolean scrolling, windowMoving, longPressed;
    private int touchSlop;
    /**
     * Down position in view coordinates, the base for swipe deltas.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Screen coordinates of the last point, advanced on each window move so moves are applied as
     * increments.
     */
    private float rawDownX;
    private float rawDownY;
    private TapResolver tapResolver;
    private Activity activity;

    public PlayerController(Context context) {
        this(context, null);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void init(Context context) {
        // touchSlop is how far a finger must move before a touch counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action ignores pointer-index bits. Events not listed here, such as extra
        // pointers, fall through and are consumed.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears every mode left over from the previous one.
                scrolling = false;
                windowMoving = false;
                volumeAdjusting = false;
                brightnessAdjusting = false;

                touchDownX = event.getX();
                touchDownY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();

                // Window dragging can start only if the finger stays within the slop until the
                // long-press timeout.
                startLongPressTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float deltaX = moveX - touchDownX;
                float deltaY = moveY - touchDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // Either axis beyond the slop starts a swipe. The axis is chosen once per gesture
                // by the larger delta, and later moves stay on it.
                if (absDeltaX > touchSlop | absDeltaY > touchSlop) {
                    if (!scrolling && !windowMoving) {
                        cancelLongPressTimer();
                        scrolling = true;
                        if (absDeltaY > absDeltaX) {
                            // volume
                            scrollAxis = 1;
                            verticalStart = touchDownY + touchSlop;
                        } else {
                            // Seek
                            scrollAxis = 2;
                            horizontalStart = touchDownX + touchSlop;
                        }
                    }
                }

                // With the controller disabled the swipe is still tracked but not applied.
                if (scrolling && enableController) {
                    if (scrollAxis == 1) {
                        adjustVolumeOrBrightness(deltaY);
                    } else {
                        seekBy(deltaX);
                    }
                } else if (windowMoving) {
                    // Raw coordinates are used because the window moves under the finger, which
                    // would shift view coordinates.
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float dx = x - rawDownX;
                    float dy = y - rawDownY;
                    rawDownX = x;
                    rawDownY = y;
                    moveWindow((int) dx, (int) dy);
                } else {
                    // Moves within the slop aren't consumed.
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the long press already fired, its task has run and there is nothing to
                // cancel.
                if (!longPressed) {
                    cancelLongPressTimer();
                }
                if (scrolling) {
                    scrolling = false;
                    if (!enableController) {
                        // The swipe changed nothing, so nothing ends.
                    } else if (scrollAxis == 1) {
                        notifyVolumeChangeEnd();
                        notifyBrightnessChangeEnd();
                    } else {
                        // Final offset as a fraction of the width: ending 270 px right of the down
                        // point on a 1080 px view reports 0.25.
                        notifySeekEnd((event.getX() - touchDownX) / getWidth());
                    }
                } else if (windowMoving) {
                    windowMoving = false;
                } else {
                    // A gesture that neither swiped nor moved the window counts as a tap.
                    handleTapUp();
                }
                return false;
        }

        return true;
    }

    //手指上下滑动的时候调节亮度和音量
    private void adjustVolumeOrBrightness(float y) {
        //判断是左屏幕 还是右屏幕 如果是左屏幕 就调节亮度, 右屏幕调节音量
        if (!volumeAdjusting && !brightnessAdjusting && Math.abs(y) > 80) {
            // The mode is chosen once the swipe passes 80 px and is then kept. It depends on
            // whether the finger went down left or right of half of screenWidth.
            if (touchDownX < screenWidth * 0.5f) {
                brightnessAdjusting = true;
                WindowManager.LayoutParams attributes = getWindowManagerLayoutParams();
                // A negative window brightness means the window follows the system level, so the
                // 0–255 system setting is the start value.
                if (attributes.screenBrightness < 0) {
                    try {
                    //系统屏幕亮度范围为（0-255），窗口亮度未设置时为负值
                    @SuppressWarnings("deprecation")
                    float current = Settings.System.getInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                    initialBrightness = current;
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Window brightness is 0–1, scaled here to 0–255.
                    initialBrightness = attributes.screenBrightness * 255f;
                }

            } else {
                volumeAdjusting = true;
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }

        if (volumeAdjusting) {
            // Negated so an upward swipe (negative deltaY) raises the level. Only one of the two
            // modes is set per gesture, so y is negated once.
            y = -y;
            int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: max 15, swiping up 400 px on a 1920 px screen gives 15×400×3/1920 = 9.375,
            // so 9 steps above the start. Flags 0 shows no system volume UI.
            int vol = (int) ((maxVolume * y * 3) / screenHeight);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume + vol, 0);
            // Percent example: a start of 5 of 15 gives 33 (integer division), plus 400×300/1920 =
            // 62.5, reported as 95.
            notifyVolumeChanged(-y, (int) (initialVolume * 100 / maxVolume + y * 3 * 100 / screenHeight));

        }

        if (brightnessAdjusting) {
            y = -y;
            // Same scaling on 0–255: from 128, a 320 px upward swipe on 1920 px adds 127, so
            // (127+128)/255 = 1.
            int brightnessChange = (int) (255 * y * 3 / screenHeight);
            WindowManager.LayoutParams params = getWindowManagerLayoutParams();
            // Window brightness is clamped to the range 0.01–1.
            if ((brightnessChange + initialBrightness) / 255 >= 1) {
                params.screenBrightness = 1f;
            } else if ((brightnessChange + initialBrightness) / 255 <= 0) {
                params.screenBrightness = 0.01f;
            } else {
                params.screenBrightness = (brightnessChange + initialBrightness) / 255;
            }
            setWindowParams(params);
            // The reported percent uses the same sum without the clamp.
            notifyBrightnessChanged((int) (y * 3 * 100 / screenHeight + initialBrightness * 100 / 255));
        }
    }

    private void seekBy(float deltaX) {
        // Distance from the down point as a fraction of the view width; 540 px on a 1080 px view
        // gives 0.5.
        notifySeek(deltaX / getWidth());
    }

    private void notifySingleTap() {
        if (controller != null) {
            controller.onSingleTap();
        }
    }

    private void notifyDoubleTap() {
        if (controller != null) {
            controller.onDoubleTap();
        }
    }

    /**
     * Each tap restarts the delay, so taps closer together than the double-tap timeout are
     * grouped.
     */
    private void handleTapUp() {
        if (tapResolver == null) {
            tapResolver = new TapResolver();
        } else {
            PlayerController.this.removeCallbacks(tapResolver);
        }
        tapCount++;
        PlayerController.this.postDelayed(tapResolver, ViewConfiguration.getDoubleTapTimeout());
    }

    final class TapResolver implements Runnable {
        @Override
        public void run() {
            // Two or more grouped taps give one double-tap callback, and one gives a single tap;
            // the count resets either way.
            if (tapCount >= 2) {
                notifyDoubleTap();
            } else {
                notifySingleTap();
            }
            tapCount = 0;
        }
    }

    /**
     * Set by setPlayerService; the long press is armed only once it is true.
     */
    protected boolean playerReady = false;

    private void startLongPressTimer() {
        // Also requires the service to report the window as movable at touch-down.
        if (playerReady && isPlayerReady()) {
            longPressed = false;
            if (longPressTask == null) {
                longPressTask = new LongPressTask();
            }
            PlayerController.this.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
        }
    }

    private LongPressTask longPressTask;

    private void cancelLongPressTimer() {
        if (longPressTask != null) {
            PlayerController.this.removeCallbacks(longPressTask);
        }
    }

    final class LongPressTask implements Runnable {
        @Override
        public void run() {
            if (playerReady) {
                // After haptic feedback, later moves drag the window instead of swiping.
                DeviceUtils.performLongPressFeedback();
                windowMoving = true;
                longPressed = true;
            }
        }
    }

    /**
     * dx and dy are offsets since the previous move event; the service is asked to relayout after
     * each change.
     */
    private void moveWindow(int dx, int dy) {
        // Reached only in window-move mode, which the long press enables only after
        // setPlayerService.
        ensureWindowParams();
        if (windowParams != null) {
            windowParams.x += dx;
            windowParams.y += dy;

            if (playerService != null) {
                playerService.updateWindowLayout();
            }
        }
    }

    public void notifyVolumeChanged(float change, int volume) {
        if (controller != null) {
            controller.onVolumeChanged(change, volume);
        }
    }

    public void notifyBrightnessChangeEnd() {
        if (controller != null) {
            controller.onBrightnessChangeEnd();
        }
    }

    public void notifyBrightnessChanged(int percent) {
        if (controller != null) {
            controller.onBrightnessChanged(percent);
        }
    }

    public void notifyVolumeChangeEnd() {
        if (controller != null) {
            controller.onVolumeChangeEnd();
        }
    }

    public void notifySeek(float deltaX) {
        if (controller != null) {
            controller.onSeekChanged(deltaX);
        }
    }

    public void notifySeekEnd(float offset) {
        if (controller != null) {
            controller.onSeekEnd(offset);
        }
    }

    public void setController(PlayerGestureListener controller) {
        this.controller = controller;
    }

    /**
     * Returns the window params used to adjust the player's brightness.
     *
     * @return
     */
    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        // A floating player uses the service's window params; otherwise the hosting activity
        // window's attributes are used.
        if (playerService != null) {
            return playerService.getWindowLayoutParams();
        } else {
            return findActivity(getContext()).getWindow().getAttributes();
        }
    }

    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        // With a service, the params take effect by asking it to relayout; otherwise they are
        // written back to the activity window.
        if (playerService != null) {
            playerService.updateWindowLayout();
        } else {
            findActivity(getContext()).getWindow().setAttributes(windowParams);
        }
    }

    public void setPlayerService(PlayerService playerService) {
        this.playerService = playerService;
        // Marks that long-press window moving may now be armed.
        playerReady = true;
    }

    private boolean isPlayerReady() {
        if (playerService != null) {
            return playerService.isWindowMovable();
        } else {
            return false;
        }
    }

    private void ensureWindowParams() {
        // Cached on first use, so later moves keep adjusting the same params object.
        if (windowParams == null) {
            windowParams = playerService.getWindowLayoutParams();
        }
    }

    public Activity findActivity(Context context) {
        // The first Activity found is cached and returned on later calls, whatever context is
        // passed.
        if (activity != null) {
            return activity;
        }

        // Walks ContextWrapper base contexts and caches the first Activity found. Returns
        // null if the chain never reaches one.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
            return activity;
        } else if (context instanceof ContextWrapper) {
            activity = findActivity(((ContextWrapper) context).getBaseContext());
            return activity;
        }
        return null;
    }

    private boolean enableController = true;

    /** With the controller off, swipes change nothing; taps still reach the listener. */
    public void setEnableController(boolean enableController) {
        this.enableController = enableController;
    }

    /** The screen turned: its size is read again, the longer side across in fullscreen. */
    public void setFullscreen(boolean fullscreen) {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080×1920 display in fullscreen gives width 1920 and height 1080; otherwise
        // 1080 and 1920.
        screenWidth = fullscreen ? Math.max(width, height) : Math.min(width, height);
        screenHeight = fullscreen ? Math.min(width, height) : Math.max(width, height);
    }
}
