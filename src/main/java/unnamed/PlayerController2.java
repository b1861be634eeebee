/*
 * Drives a media player shown in a SimpleExoPlayerView, built from an Intent set with setIntent.
 * The constructor installs a shared cookie handler and creates the data source factory and
 * handler. preparePlayer creates the player the first time (track selector, event listener,
 * optional DRM) and builds a media source when the player is new or needsNewSource is set.
 * releasePlayer saves the autoplay flag and resume point so the next preparePlayer seeks back to
 * it. The listener callbacks take audio focus when playback is ready and give it up when it ends,
 * show toasts for decoder and unsupported-track errors, and mark needsNewSource after any player
 * error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.UUID;

public class PlayerController2 implements PlayerEvents.Listener {
    /**
     * One meter shared by all instances; adaptive track selection and every factory built with the
     * meter flag set feed it.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private Context context;
    private Intent intent;

    private Player player;
    private DefaultTrackSelector trackSelector;
    private PlayerEventListener eventListener;

    protected String userAgent;
    private Handler mainHandler;
    private DataSource.Factory dataSourceFactory;
    /**
     * Set by onPlayerError or setNeedsNewSource so preparePlayer rebuilds the source for an
     * existing player; cleared once prepare is called.
     */
    private boolean needsNewSource;

    /**
     * The last track groups seen, so unsupported-track toasts appear once per new set of groups.
     */
    private TrackGroupArray trackGroups;

    private SimpleExoPlayerView playerView;

    private boolean startAutoPlay;
    /**
     * resumeWindow -1 means no resume point; saveState and clearPosition set the pair together.
     */
    private int resumeWindow;
    private long resumePosition;

    private PlayerListener playerListener;

    public PlayerController2(Context context, SimpleExoPlayerView playerView) {
        this.playerView = playerView;
        // The playback controls hide after 3000 ms without interaction.
        this.playerView.setControllerShowTimeoutMs(3000);
        playerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Audio focus is given up when the view leaves the window; the player itself is
                // not stopped here.
                updateAudioFocus(false);
            }
        });
        this.context = context;

        userAgent = Util.buildUserAgent(context, getString(R.string.application_name));

        CookieHandler currentHandler = CookieHandler.getDefault();
        // The identity check avoids resetting the default when it is already installed; any other
        // default handler is replaced.
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // This factory uses the bandwidth meter; DASH and SmoothStreaming manifests get an
        // unmetered one in buildMediaSource.
        dataSourceFactory = createDataSourceFactory(true);
        mainHandler = new Handler();
        startAutoPlay = true;
    }

    public void preparePlayer() {
        Intent intent = getIntent();
        // Nothing happens until setIntent has supplied an intent.
        if (intent == null) {
            return;
        }

        boolean isNewlyCreated = player == null;
        if (isNewlyCreated) {
            intent.getBooleanExtra("prefer_extension_decoders", false);
            // UUID.fromString throws IllegalArgumentException if the extra is not a valid UUID
            // string.
            UUID drmSchemeUuid = intent.hasExtra("drm_scheme_uuid") ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
            DrmSessionManager<MediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra("drm_key_request_properties");
                try {
                    drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                } catch (UnsupportedDrmException e) {
                    showError(Util.SDK_INT < 18 ? R.string.drm_error_not_supported : (e.reason == 1 ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown));
                    // No player is created, so player stays null and the next call starts creation
                    // again.
                    return;
                }
            }
            RenderersFactory renderersFactory = new RenderersFactory(context, drmSessionManager, 0);

            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // Cleared so the first onTracksChanged for the new player counts as new groups.
            trackGroups = null;
            player = PlayerFactory.create(renderersFactory, trackSelector);
            player.addListener(this);

            eventListener = new PlayerEventListener(trackSelector);
            player.addListener(eventListener);
            player.setVideoDebugListener(eventListener);
            player.setAudioDebugListener(eventListener);
            player.setMetadataOutput(eventListener);

            playerView.setPlayer(player);
            // true for the first player; after releasePlayer it is whatever play/pause state the
            // released player had.
            player.setPlayWhenReady(startAutoPlay);

            if (playerListener != null) {
                playerListener.onPlayerCreated(player);
            }
        }
        if (isNewlyCreated || needsNewSource) {
            String action = intent.getAction();
            Uri[] uris;
            String[] extensions;
            if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
                uris = new Uri[]{intent.getData()};
                extensions = new String[]{intent.getStringExtra("extension")};
            } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
                String[] uriStrings = intent.getStringArrayExtra("uri_list");
                uris = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
                extensions = intent.getStringArrayExtra("extension_list");
                // A null per-URI extension makes buildMediaSource infer the type from the URI
                // itself.
                if (extensions == null) {
                    extensions = new String[uriStrings.length];
                }
            } else {
                showToast(getFormattedString(R.string.unexpected_intent_action, action));
                return;
            }
            BaseActivity activity = BaseActivity.getCurrent();
            if (activity != null) {
                // When the permission request returns true, preparation stops before any media
                // source is built.
                if (Util.requestStoragePermission(activity, uris)) {
                    return;
                }
            }
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            // A single URI is used directly; several are joined and played in list order as
            // separate windows.
            MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);

            // With a resume point the seek happens first and prepare gets false as its second
            // argument, so that seek is kept; otherwise it gets true.
            boolean haveResumePosition = resumeWindow != -1;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            player.prepare(mediaSource, !haveResumePosition, false);
            needsNewSource = false;
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Remembered so a recreated player resumes in the same play/pause state.
            startAutoPlay = player.getPlayWhenReady();
            // Must run before release because saveState reads the live player.
            saveState();
            player.release();
            player = null;
            trackSelector = null;
            eventListener = null;
        }
    }

    private void saveState() {
        resumeWindow = player.getCurrentWindowIndex();
        // Negative positions are clamped to 0; a non-seekable window stores the unset marker, so
        // only the window is restored.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : -9223372036854775807L;
    }

    public void clearPosition() {
        // -1 and this value mark an unset window and position
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }
    // PlayerEvents.Listener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == 3) { // ready
            // Transient focus on the music stream with no focus-change listener.
            updateAudioFocus(true);
        } else if (playbackState == 4) { // ended
            updateAudioFocus(false);
            onPlaybackEnded();
        }
    }

    private void updateAudioFocus(boolean has) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (has) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            // Abandons with the same null listener used when requesting, matching the request.
            audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        // needsNewSource is true only after an error, so the resume point follows position jumps
        // only until the source is rebuilt.
        if (needsNewSource) {
            // Keep the resume position current while in the error state.
            saveState();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Do nothing.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Do nothing.
    }

    private static boolean isBehindLiveWindowError(PlaybackException error) {
        // Any error type other than 0 returns false at once; otherwise the cause chain of the
        // source exception is walked, so a wrapped BehindLiveWindowException also counts.
        if (error.type != 0) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        String errorString = null;
        // A message is built only for type 1 errors whose renderer cause is a ResponseException;
        // other errors still reach the recovery steps below without a toast.
        if (e.type == 1) {
            Exception cause = e.getRendererException();
            if (cause instanceof ErrorHandling.ResponseException) {
                ErrorHandling.ResponseException decoderInitializationException =
                        (ErrorHandling.ResponseException) cause;
                // With no message, an UnexpectedLoad cause selects the querying message; otherwise
                // the fatal flag picks one of two formats filled with code.
                if (decoderInitializationException.message == null) {
                    Throwable throwable = decoderInitializationException.getCause();
                    if (throwable instanceof LoaderErrors.UnexpectedLoad) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.fatal) {
                        errorString = getFormattedString(R.string.error_nodecoders_fatal, decoderInitializationException.code);
                    } else {
                        errorString = getFormattedString(R.string.error_nodecoders_not_fatal, decoderInitializationException.code);
                    }
                } else {
                    errorString = getFormattedString(R.string.error_nodecoders_mime, decoderInitializationException.message);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // Whatever the error, the next preparePlayer builds a new source for the existing player.
        needsNewSource = true;
        // Behind the live window, the resume point is dropped and the player re-prepared at once;
        // otherwise the position is saved for a later preparePlayer.
        if (isBehindLiveWindowError(e)) {
            clearPosition();
            preparePlayer();
        } else {
            saveState();
            onPlaybackEnded();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Compared by reference, so the same group array delivered again is not checked twice.
        if (trackGroups != this.trackGroups) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // renderer 2 is video, 1 is audio; support 1 means unsupported tracks
                if (mappedTrackInfo.getRendererSupport(2) == 1) {
                    showError(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getRendererSupport(1) == 1) {
                    showError(R.string.error_unsupported_audio);
                }
            }
            this.trackGroups = trackGroups;
        }
    }

    private void onPlaybackEnded() {
    }

    private void showError(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private String getString(int messageId) {
        return ResourceUtil.getString(messageId);
    }

    public static String getFormattedString(int formatId, Object... args) {
        return ResourceUtil.getFormattedString(formatId, args);
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public Intent getIntent() {
        return intent;
    }

    public PlayerController2 setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public void setNeedsNewSource(boolean needsNewSource) {
        this.needsNewSource = needsNewSource;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public interface PlayerListener {
        void onPlayerCreated(Player player);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;
        // A null or empty override falls back to the URI; otherwise the extension alone is
        // inspected, e.g. "mp4" becomes ".mp4".
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }
        // Type 0 builds SsMediaSource, 1 DashMediaSource, 2 HlsMediaSource and 3
        // ExtractorMediaSource; any other value throws.
        switch (type) {
            case 0:
                return new SsMediaSource(uri, createDataSourceFactory(false), new SsChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
            case 1:
                return new DashMediaSource(uri, createDataSourceFactory(false), new DashChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
            case 2:
                return new HlsMediaSource(uri, dataSourceFactory, mainHandler, eventListener);
            case 3:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mainHandler, eventListener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private DrmSessionManager<MediaCrypto> buildDrmSessionManager(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        // Below SDK 18 no manager is built, so the player is created with a null DRM manager.
        if (Util.SDK_INT < 18) {
            return null;
        }
        DrmCallback drmCallback = new DrmCallback(licenseUrl, createHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            // Entries are read as key/value pairs; a trailing odd element is ignored, e.g. length
            // 5 uses i = 0 and 2 only.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        return new DefaultDrmManager<>(uuid, DrmMediaFactory.create(uuid), drmCallback, null, mainHandler, eventListener);
    }


    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return buildHttpDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Every HTTP factory from any instance shares one CookieHolder from getSharedInstance.
        return new CookieHttpDataSourceFactory(getSharedInstance(), userAgent, bandwidthMeter);
    }

    private static CookieHolder sharedInstance;

    private static CookieHolder getSharedInstance() {
        // Created lazily on first use and kept for all later instances.
        if (sharedInstance == null) {
            sharedInstance = new CookieHolder();
        }
        return sharedInstance;
    }
}
