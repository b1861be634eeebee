/*
 * Holds one lazily created Player for the whole process, so playback survives screens coming and
 * going. setContext must run before the first getPlayer or play, because the ExoPlayer is built
 * from that context. A view borrows the player through attachView and gives it back through
 * detachView, and at most one view holds it at a time. Resume positions live only in memory, keyed
 * by status id.
 */
package unnamed;

import android.content.Context;

import com.dalsaza.share.common.media.player.ui.MediaPlayerView;
import com.google.android.exoplayer2.ExoPlayerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The one video player of the app, which outlives the screens showing it: it plays PlayParams,
 * shows in the view attached to it, and keeps each status's resume position. Play mode 1 plays
 * the video again from the start when it ends.
 */
public class PlayerManager {
    private static PlayerManager instance;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private final Map<String, Long> positions = new HashMap<>();
    private Context context;
    private Player player;
    private PlayParams params;
    private MediaPlayerView view;
    private int playMode;

    /**
     * Registered once, when the player is created; on the ended state it seeks back to 0 only
     * while play mode is 1, so other modes leave the video finished.
     */
    private final PlayerListener repeat = new PlayerListener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == 6 && playMode == 1) {
                player.seekTo(0);
            }
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onReload() {
        }
    };

    public void setContext(Context context) {
        // The application context is kept, so the long-lived singleton never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public Player getPlayer() {
        if (player == null) {
            player = new Player(ExoPlayerFactory.newSimpleInstance(context));
            player.addListener(repeat);
        }
        return player;
    }

    public PlayParams getPlayParams() {
        return params;
    }

    public void play(PlayParams params) {
        this.params = params;
        Player player = getPlayer();
        // Prepare comes before the seek so the seek applies to the new media; a params position of
        // 0 starts from the beginning.
        player.prepare(params.url);
        player.seekTo(params.position);
        player.start();
    }

    /** Whether this status's video is the one loaded and not stopped or finished. */
    public boolean isCurrentStatus(String statusId) {
        return params != null && statusId != null && statusId.equals(params.statusId)
                && player != null && !player.isStopped() && !player.isCompleted();
    }

    public void attachView(MediaPlayerView view) {
        // Only a different earlier view is unhooked; attaching the same view again just rebinds
        // it.
        if (this.view != null && this.view != view) {
            this.view.setPlayer(null);
        }
        this.view = view;
        view.setPlayer(getPlayer());
    }

    public void detachView(MediaPlayerView view) {
        // A view that is no longer the attached one is ignored, so a late detach from an old
        // screen can't take the player from the new one.
        if (view != null && this.view == view) {
            view.setPlayer(null);
            this.view = null;
        }
    }

    public void savePosition(String statusId, long position) {
        positions.put(statusId, position);
    }

    /** The saved resume position, -1 when there is none. */
    public long getSavedPosition(String statusId) {
        Long position = positions.get(statusId);
        return position == null ? -1 : position;
    }
}
