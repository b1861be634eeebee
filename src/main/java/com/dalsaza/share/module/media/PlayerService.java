package com.dalsaza.share.module.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import unnamed.PlayerManager;
import unnamed.VideoUrl;

/**
 * The floating video player: a window over other apps that the gesture controller moves by its
 * layout params; it also keeps the video screen's video playing as sound only. Only what the
 * gesture controller and the video screen call is written; the start that shows the
 * window with a status's video (StatusListAdapter's start(context, key, Status.VideoInfo)) needs
 * the status model and comes with it.
 */
public class PlayerService extends Service {
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            android.graphics.PixelFormat.TRANSLUCENT);
    private View window;

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowParams;
    }

    public void updateWindowLayout() {
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).updateViewLayout(window, windowParams);
        }
    }

    /**
     * The window can be dragged while it is shown.
     */
    public boolean isWindowMovable() {
        return window != null;
    }

    /**
     * Plays a status's video on in the background; with audio set, as sound only (no window),
     * which is how the video screen hands its playing video over.
     */
    public static Intent createIntent(Context context, String statusId, VideoUrl media, boolean audio) {
        return new Intent(context, PlayerService.class)
                .putExtra("statusId", statusId)
                .putExtra("url", media)
                .putExtra("audio", audio);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The shared player keeps the status's video going; it is started again when it was
        // paused on the way here.
        if (intent != null && intent.getBooleanExtra("audio", false)
                && PlayerManager.getInstance().isCurrentStatus(intent.getStringExtra("statusId"))) {
            PlayerManager.getInstance().getPlayer().start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A status row's video: the video screen looks it up by the status id and plays it.
     */
    public static void start(Context context, String statusId, unnamed.Status.VideoInfo video) {
        MediaPlayerActivity.start(context, statusId, null);
    }
}
