/*
 * Stacks a video surface, a loading circle, a retry text and the MediaController bar in one frame,
 * and keeps them in step with whichever Player setPlayer attached. One shared listener updates the
 * loading circle and the pause overlay on each state change, and shows the retry text on an error.
 * The Control wrapper lets the controller bar start, pause and seek that same player.
 * onVideoSizeChanged turns the video size into an aspect ratio for the ratio frame.
 * setTogglePlayView may be called before or after setPlayer, since both refresh the overlay.
 */
package com.dalsaza.share.common.media.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.media.MediaController;

import unnamed.Player;
import unnamed.PlayerControl;
import unnamed.PlayerListener;

/**
 * Shows the shared player: the video surface in a ratio frame (R.id.fl_ratio), a loading circle,
 * a retry text after an error, and the MediaController bar driving the player. PlayerManager
 * attaches the player with setPlayer.
 */
public class MediaPlayerView extends FrameLayout {
    private final RatioFrameLayout ratioLayout;
    private final ProgressBar loadingView;
    private final TextView retryView;
    private final MediaController controller;
    private Player player;
    private View togglePlayView;

    /**
     * One listener instance lives as long as the view, so setPlayer can remove exactly the object
     * it added to the previous player.
     */
    private final PlayerListener listener = new PlayerListener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            // The loading circle shows only while playbackState equals 3 and hides on every other
            // state.
            setLoading(playbackState == 3);
            updateTogglePlayView();
        }

        @Override
        public void onError(Exception e) {
            // An error hides the loading circle and shows the retry text; only a tap on that text
            // hides it again.
            setLoading(false);
            retryView.setVisibility(VISIBLE);
        }

        @Override
        public void onReload() {
        }
    };

    public MediaPlayerView(Context context) {
        this(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in drawing order: the ratio frame with its surface at the back, then
        // the centred loading circle and retry text, then the controller bar on top along the
        // bottom edge.
        ratioLayout = new RatioFrameLayout(context);
        ratioLayout.setId(R.id.fl_ratio);
        ratioLayout.addView(new SurfaceView(context));
        addView(ratioLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryView = new TextView(context);
        retryView.setText(R.string.retry);
        retryView.setVisibility(GONE);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap hides the retry text first and then passes the retry to the controller's
                // visibility listener; if no listener is set, the tap only hides the text.
                retryView.setVisibility(GONE);
                if (controller.getVisibilityListener() != null) {
                    controller.getVisibilityListener().onRetry();
                }
            }
        });
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        controller = new MediaController(context);
        controller.setAnchorView(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(Player player) {
        // The old player's listener is removed before the swap, so the old player can no longer
        // change this view.
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        // A null player only detaches; a non-null one gets the listener and a new Control for the
        // bar.
        if (player != null) {
            player.addListener(listener);
            controller.setMediaPlayer(new Control(player));
        }
        updateTogglePlayView();
    }

    public MediaController getController() {
        return controller;
    }

    public void setControllerVisibilityListener(MediaController.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    /** A view shown while the video is paused; a tap on it plays. */
    public void setTogglePlayView(View view) {
        togglePlayView = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        updateTogglePlayView();
    }

    private void updateTogglePlayView() {
        if (togglePlayView != null) {
            // The overlay shows only when a player is attached and is neither playing nor stopped,
            // so a stopped or detached player hides it.
            togglePlayView.setVisibility(player != null && !player.isPlaying() && !player.isStopped() ? VISIBLE : GONE);
        }
    }

    public void togglePlayPause() {
        // Without a player the toggle does nothing; otherwise it flips between playing and paused
        // and refreshes the overlay straight away.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateTogglePlayView();
    }

    public void showController() {
        controller.showDefault();
    }

    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        return controller.dispatchKeyEvent(event);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Ratio = width × pixel aspect / height, so 1920×1080 with square pixels gives about
        // 1.777; a zero height gives 0, and with that ratio the ratio frame measures like a plain
        // frame.
        ratioLayout.setAspectRatio(height == 0 ? 0 : width * pixelWidthHeightRatio / height);
    }

    /** The player as the MediaController bar drives it. */
    private static class Control implements PlayerControl {
        private final Player player;

        Control(Player player) {
            this.player = player;
        }

        public void start() { player.start(); }
        public void pause() { player.pause(); }
        /**
         * A negative player duration is reported as 0 before it is narrowed to int.
         */
        public int getDuration() { return (int) Math.max(player.getDuration(), 0); }
        public int getCurrentPosition() { return (int) player.getCurrentPosition(); }
        public void seekTo(int position) { player.seekTo(position); }
        public boolean isPlaying() { return player.isPlaying(); }
        /**
         * The bar always sees a fully buffered stream that can always pause and seek in both
         * directions; its previous, next and fullscreen requests do nothing.
         */
        public int getBufferPercentage() { return 100; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
        public void playPrevious() { }
        public void playNext() { }
        public void setFullscreen(boolean fullscreen) { }
    }
}
