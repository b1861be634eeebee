/*
 * A video player view for one status in a list. bind stores the status id and VideoUrl and resets
 * playback. loadVideoUrl fetches a URL asynchronously, and playVideo then hands play parameters to
 * the shared PlayerManager singleton. Player state callbacks switch between the video surface and
 * the artwork/controls layout. The requesting flag and the captured status id let playVideo drop
 * results that arrive after the view was rebound or released. Loading and resuming are skipped
 * whenever MediaPlayerService reports it is running.
 */
package com.dalsaza.share.module.status.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.common.media.player.ui.MediaPlayerView;
import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.ui.widget.image.StatusImageView;

import unnamed.Player;
import unnamed.PlayerManager;
import unnamed.PlayParams;
import unnamed.VideoUrl;
import unnamed.VideoUrlLoader;
import unnamed.ProStatusStore;
import unnamed.StatusVideoManager;
import unnamed.LoadCallback;
import unnamed.LoadRequest;

public class MediaPlayerItemView extends MediaPlayerView {

    private VideoUrl videoUrl;
    private String statusId;
    private StatusVideoManager statusVideoManager;

    private StatusImageView artworkView;
    private View coverView;
    private View controlsView;
    private TextView durationTxt;

    /**
     * Most recent load request reported through onStart. It is cancelled when a newer load starts
     * or when the view is released.
     */
    private LoadRequest pendingRequest;
    /**
     * Set by loadVideoUrl and cleared by bind and releasePlayer; playVideo ignores any result that
     * arrives while it is false.
     */
    private boolean requesting = false;

    public MediaPlayerItemView(Context context) {
        this(context, null);
    }

    public MediaPlayerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayerItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public MediaPlayerItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        // Keeps the parent's artwork view as a StatusImageView so the override below can return
        // the narrower type; the cast relies on the inflated view being one.
        artworkView = (StatusImageView) super.getArtworkView();
        artworkView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverView = findViewById(R.id.cover_view);
        controlsView = findViewById(R.id.controls_view);
        durationTxt = (TextView) findViewById(R.id.play_time_txt);
    }

    @Override
    public StatusImageView getArtworkView() {
        return artworkView;
    }

    public TextView getDurationTxt() {
        return durationTxt;
    }

    public MediaPlayerItemView bind(String statusId, VideoUrl videoUrl) {
        this.statusId = statusId;
        artworkView.setVisibility(View.VISIBLE);
        // Compares by reference, so rebinding the same VideoUrl object skips the stop call.
        if (this.videoUrl != videoUrl) {
            getPlayerControl().stop();
        }
        this.videoUrl = videoUrl;
        // Clearing this makes playVideo discard a load still in flight for the previous binding.
        requesting = false;
        setPlaying(false);
        return this;
    }

    @Override
    protected boolean canShowFloating() {
        return false;
    }

    public String getStatusId() {
        return statusId;
    }

    public VideoUrl getVideoUrl() {
        return videoUrl;
    }

    public void setStatusVideoManager(StatusVideoManager statusVideoManager) {
        this.statusVideoManager = statusVideoManager;
    }

    private void setCoverVisible(boolean visible) {
        if (visible) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    public void resumePlayer() {
        if (MediaPlayerService.isRunning()) {
            return;
        }
        Player player = getPlayer();
        // Resumes only when this view's player is the manager's current player and is suspended;
        // any other player state is left alone.
        if (player != null && PlayerManager.getInstance().getCurrentPlayer() == player && player.isSuspended()) {
            showLoading();
            PlayerManager.getInstance().setPlayWhenReady(true);
            PlayerManager.getInstance().setKeepPlaying(false);
            player.resume();
        }
    }

    public void releasePlayer() {
        // Playback is left running only when the service is active and is playing this same
        // status; every other case stops it.
        if (!MediaPlayerService.isRunning() || !PlayerManager.getInstance().isCurrent(statusId)) {
            getPlayerControl().stop();
            requesting = false;
        }
    }

    public void loadVideoUrl() {
        if (statusVideoManager == null) {
            return;
        }
        if (statusId == null) {
            return;
        }
        if (MediaPlayerService.isRunning()) {
            return;
        }
        // A load starts only from an idle player control, so a loading or playing item is not
        // restarted.
        if (!getPlayerControl().isIdle()) {
            return;
        }
        requesting = true;
        // Captured at request time so playVideo can compare it against whatever statusId is bound
        // when the callback fires.
        String id = statusId;
        VideoUrlLoader.load(id, null, new LoadCallback() {
            @Override
            public void onResult(Object o) {
                onVideoUrl((VideoUrl) o);
            }

            @Override
            public void onStart(LoadRequest request) {
                // Cancels the previous request so only one load per view stays pending.
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                }
                pendingRequest = request;
            }

            public void onVideoUrl(VideoUrl data) {
                playVideo(id, data);
            }

            @Override
            public void onError(Throwable t) {
                // On failure, playback falls back to videoUrl rather than a freshly loaded result.
                playVideo(id, videoUrl);
            }
        });
    }

    private void playVideo(String id, VideoUrl videoUrl) {
        // For example, a load started for status "a" followed by bind("b") fails both checks:
        // requesting was cleared and the ids differ, so the stale URL is not played.
        if (!MediaPlayerItemView.this.requesting || statusId == null || !statusId.equals(id)) {
            return;
        }

        MediaPlayerItemView.this.videoUrl = videoUrl;

        // The same value selects the URL variant and is recorded in the params.
        int maxResolution = ProStatusStore.getVideoResolution();

        PlayParams params = new PlayParams()
                .setUrl(videoUrl.getUrl(maxResolution))
                .setStatusId(statusId)
                .setResolution(maxResolution);

        long position = PlayerManager.getInstance().getPosition(statusId);
        // A negative position means no saved position, so playback starts from the default.
        if (position >= 0) {
            params.setPosition(position);
        }

        // Context and attachment are set before play so the manager uses this view when playback
        // begins.
        PlayerManager.getInstance().setContext(getContext());
        PlayerManager.getInstance().attach(MediaPlayerItemView.this);
        PlayerManager.getInstance().setPlayWhenReady(true);
        PlayerManager.getInstance().play(params);
    }


    @Override
    public void release() {
        super.release();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    private void setPlayingLayout(boolean isPlaying) {
        // The surface is shown only when playing and already ready; otherwise artwork and controls
        // stay visible.
        if (isPlaying && isSurfaceReady()) {
            showSurface();
            controlsView.setVisibility(View.GONE);
            artworkView.setVisibility(View.GONE);
        } else {
            hideSurface();
            controlsView.setVisibility(View.VISIBLE);
            artworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        // States -1, 0, 5 and 6 show artwork and controls, and 4 shows the surface. Any other
        // state leaves the layout as it was.
        switch (playbackState) {
            case -1: {
                setPlayingLayout(false);
                break;
            }
            case 0: {
                setPlayingLayout(false);
                break;
            }
            case 4: {
                setPlayingLayout(true);
                break;
            }
            case 5: {
                setPlayingLayout(false);
                break;
            }
            case 6: {
                setPlayingLayout(false);
                break;
            }

        }
        // Unlike the layout switch, state 5 hides the cover; only -1, 0 and 6 show it.
        setCoverVisible(playbackState == -1 || playbackState == 0 || playbackState == 6);
    }


}
