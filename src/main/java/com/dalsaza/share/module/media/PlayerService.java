package com.dalsaza.share.module.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating video player: a window over other apps that the gesture controller moves by its
 * layout params. Only what the gesture controller calls is written; the start that shows the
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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
