/*
 * Listeners here hear only state changes and errors, none of ExoPlayer's other events.
 */
package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Player (com.google.android.exoplayer2, not served): its playback
 * states and its event listener, only the members the app calls.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
