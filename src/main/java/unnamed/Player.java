/*
 * Wraps one SimpleExoPlayer: start and pause only flip play-when-ready, while the state queries
 * read ExoPlayer's playback state directly. App listeners are adapted one by one into ExoPlayer
 * event listeners and kept in a map so they can be removed again, with ExoPlayer states turned
 * into the screen's numbers by toState. Muting remembers the last audible volume so that unmuting
 * can restore it.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's video player over ExoPlayer: start/pause, position, speed and mute, with the states
 * the video screen reads (1 idle, 3 buffering, 4 ready, 6 ended).
 */
public class Player {
    private final SimpleExoPlayer player;
    /**
     * Keyed by the app listener so removeListener can find the ExoPlayer wrapper it was registered
     * as.
     */
    private final Map<PlayerListener, com.google.android.exoplayer2.Player.EventListener> listeners = new HashMap<>();
    /**
     * The volume to restore on unmute; starts at full volume, 1.
     */
    private float volume = 1f;

    public Player(SimpleExoPlayer player) {
        this.player = player;
    }

    void prepare(String url) {
        player.prepare(new ExtractorMediaSource.Factory().createMediaSource(Uri.parse(url)));
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Buffering with play-when-ready set counts as not playing, since only STATE_READY passes.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady() && player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY;
    }

    public boolean isStopped() {
        return player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_IDLE;
    }

    public boolean isCompleted() {
        return player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public void setSpeed(float speed) {
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    public boolean isMuted() {
        return player.getVolume() == 0f;
    }

    /**
     * Example: at volume 0.6, setMuted(true) stores 0.6 and sets 0; a second setMuted(true) sees
     * isMuted and keeps 0.6; setMuted(false) restores 0.6.
     */
    public void setMuted(boolean muted) {
        if (muted && !isMuted()) {
            volume = player.getVolume();
        }
        player.setVolume(muted ? 0f : volume);
    }

    /** The stand-in renderer draws no frames, so no video size is known. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void addListener(final PlayerListener listener) {
        // The wrapper forwards errors unchanged and passes state changes through toState.
        com.google.android.exoplayer2.Player.EventListener l = new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                listener.onStateChanged(playWhenReady, toState(playbackState));
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                listener.onError(error);
            }
        };
        listeners.put(listener, l);
        player.addListener(l);
    }

    public void removeListener(PlayerListener listener) {
        com.google.android.exoplayer2.Player.EventListener l = listeners.remove(listener);
        if (l != null) {
            player.removeListener(l);
        }
    }

    /**
     * STATE_IDLE and any value not listed both map to 1.
     */
    private static int toState(int exoState) {
        switch (exoState) {
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                return 3;
            case com.google.android.exoplayer2.Player.STATE_READY:
                return 4;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                return 6;
            default:
                return 1;
        }
    }
}
