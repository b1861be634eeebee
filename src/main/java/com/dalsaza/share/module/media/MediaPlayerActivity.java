/*
 * Runs the full-screen video screen for one status item. onCreate calls initViews and then
 * startPlayback. When the shared PlayerManager is already playing this status, its player is
 * reused. Otherwise the screen resolves a URL through loadMedia, playMedia, playWithQuality and
 * playCached, and hands it to the manager. bindPlayer moves playerListener onto the manager's
 * player, and the listener switches between the playing and error views. Orientation requests go
 * through toggleOrientation, and the resulting configuration change runs updateLayout, which sets
 * margins, system UI flags and the resize mode. Gestures from the touch controller drive the
 * volume, brightness and seek toasts, and the playback position is saved to the manager on error
 * and on destroy.
 */
package com.dalsaza.share.module.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.common.media.player.ui.MediaPlayerView;
import com.dalsaza.share.common.media.player.ui.RatioFrameLayout;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.ui.widget.media.MediaController;
import com.dalsaza.share.ui.widget.media.PlayerController;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import unnamed.ResultCallback;
import unnamed.Player;
import unnamed.PlayerListener;
import unnamed.PlayerManager;
import unnamed.PlayParams;
import unnamed.VideoUrl;
import unnamed.BaseActivity;
import unnamed.VideoUrlLoader;
import unnamed.AppSettings;
import unnamed.DownloadDialog;
import unnamed.DialogFactory;
import unnamed.DateTimeUtils;
import unnamed.MainThreadHandler;
import unnamed.ActivityLauncher2;
import unnamed.AppLog;
import unnamed.PermissionUtils;
import unnamed.ResourceUtil;
import unnamed.ToastUtil;
import unnamed.DeviceUtils;
import unnamed.KeyboardUtils;
import unnamed.LoadCallback;
import unnamed.LoadRequest;
import unnamed.MediaSelectDialog;

/**
 * Handles clicks for its own buttons, controller show/hide callbacks, and tap, volume, brightness
 * and seek gestures from the PlayerController.
 */
public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener, MediaController.VisibilityListener, PlayerController.PlayerGestureListener {

    /**
     * Player taken from PlayerManager in bindPlayer. It is null until playback is bound and is
     * cleared again in onDestroy, so the handlers check it first.
     */
    private Player player;

    private View rootView;
    private MediaPlayerView playerView;
    private RatioFrameLayout ratioLayout;
    private View controlsView;
    private TextView titleView;
    /**
     * Volume toast and its views. They are built once, on the first volume gesture, and reused
     * after that.
     */
    protected Dialog volumeDialog;
    protected ImageView volumeIcon;
    protected TextView volumeText;
    protected ProgressBar volumeProgress;
    private PlayerController touchController;

    private TextView speedText;
    private TextView qualityText;
    private View fullScreenButton;

    private View resumeView;
    private View backView;
    private View errorView;
    private View playingView;

    protected Dialog brightnessDialog;
    protected TextView brightnessText;
    protected ProgressBar brightnessProgress;

    /**
     * Written into timeBuilder and created together with the seek dialog. Both are passed to
     * DateTimeUtils to format seek times.
     */
    protected Formatter timeFormatter;
    protected StringBuilder timeBuilder;

    protected Dialog seekDialog;
    protected TextView seekCurrentText;
    protected TextView seekTotalText;
    protected ProgressBar seekProgress;
    /**
     * Boxed so that null means no seek gesture is in progress. The first onSeekChanged of a
     * gesture fills it and onSeekEnd clears it.
     */
    protected Long seekStartPosition;

    // arguments
    String statusId;
    int mediaType;

    VideoUrl media;
    /**
     * URL last handed to playCached, which is also the URL offered for download. Setting it to
     * null makes startPlayback resolve the media again instead of replaying the cached URL.
     */
    String mediaUrl;
    /**
     * Position playback should start from. It comes from the manager's saved position, or is
     * captured on pause and on a quality switch. playCached applies it only when it is zero or
     * more.
     */
    private long playPosition;

    /**
     * Index 0 is standard and index 1 is high, which matches the quality codes that
     * updateQualityLabel maps to labels.
     */
    List<String> qualityNames;
    int qualityIndex;

    /**
     * Built on the first tap of the speed button. Each index matches a case of the speed switch in
     * onClick, with index 1 as normal speed.
     */
    List<String> speedNames;
    int speedIndex;

    /**
     * Set from the configuration in initViews and then only in onConfigurationChanged.
     * updateLayout, toggleOrientation and the dialogs all branch on it.
     */
    private boolean isLandscape;

    /**
     * Orientation requested before initViews changed it. finish puts it back.
     */
    private int originalOrientation;

    /**
     * Set when the listener reports state 4. onError uses it to save the position only while
     * playback had really started.
     */
    private boolean playerStarted;

    /**
     * True when the system auto-rotate setting is on. The activity then follows the sensor and
     * returns to free rotation after a forced switch.
     */
    private boolean autoRotate;

    private boolean controllerEnabled;

    /**
     * One-shot flag. When set, the next onPause returns without touching the player and the flag
     * is cleared.
     */
    private boolean ignoreNextPause = false;

    // 设备导航栏是否正在显示
    private boolean navigationBarShowing;
    // 为 true 时才切换全屏标志
    private boolean hasNavigationBar;

    /**
     * Request of the current URL load. A new load cancels the previous one in onStart, and
     * onDestroy cancels whatever remains.
     */
    LoadRequest subscription;

    /**
     * Hides the top controls. It re-hides the system bars only when the player's own controller is
     * not showing, so system UI stays in step with a visible controller.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(View.GONE);
            if (!playerView.getController().isShowing()) {
                updateSystemUi(false);
            }
        }
    };

    /**
     * Receives callbacks from the shared player while this activity is bound to it. bindPlayer
     * attaches it and onDestroy detaches it.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            // State 4 switches to the playing views. State 6 either closes the screen or swaps the
            // video for the error view, depending on AppSettings.isExitWhenFinished.
            if (playbackState == 4) {
                playerStarted = true;
                errorView.setVisibility(View.GONE);
                playingView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
            } else if (playbackState == 6) {
                if (AppSettings.isExitWhenFinished()) {
                    finish();
                } else {
                    playingView.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Saves once per started run. Clearing the flag keeps a later error from overwriting
            // the saved position until state 4 is reported again.
            if (playerStarted) {
                PlayerManager.getInstance().savePosition(statusId, player.getCurrentPosition());
                playerStarted = false;
            }
        }

        @Override
        public void onReload() {
            // Clearing mediaUrl forces startPlayback to load the media again, unless the manager
            // is still on this status.
            mediaUrl = null;
            startPlayback();
        }
    };

    public static void start(Context context, String statusId, VideoUrl media) {
        context.startActivity(createIntent(context, statusId, media));
    }

    /**
     * The extras "statusId" and "url" are the keys that handleIntent reads back.
     */
    public static Intent createIntent(Context context, String statusId, VideoUrl media) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra("statusId", statusId);
        intent.putExtra("url", media);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        statusId = intent.getStringExtra("statusId");
        // The media extra may be absent. The screen can still play by status id alone, and the
        // fields that depend on media stay at their defaults.
        media = intent.getParcelableExtra("url");
        if (media != null) {
            mediaType = media.getType();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_player;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.BLACK);
        // The navigation bar height is only measured once the decor view is attached. The listener
        // then applies the fullscreen flag for the current orientation and removes itself, so it
        // runs a single time.
        getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                hasNavigationBar = DeviceUtils.getNavigationBarHeight() > 0;
                setFullscreenFlag(isLandscape);
                v.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Without a status id no views are set up and only the error dialog is shown. In that case
        // playerView and the other view fields stay null.
        if (statusId == null) {
            onPlayFailed();
        } else {
            initViews();
            startPlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Set by the audio-play button before finish, so that the pause which follows does not
        // stop the shared player the service goes on using.
        if (ignoreNextPause) {
            ignoreNextPause = false;
            return;
        }
        // Stores the position before pausing, so playback can later start from playPosition.
        if (player != null && !player.isStopped()) {
            playPosition = player.getCurrentPosition();
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.removeListener(playerListener);
            if (!player.isStopped() && !player.isCompleted()) {
                PlayerManager.getInstance().savePosition(statusId, player.getCurrentPosition());
            }
            player = null;
        }
        PlayerManager.getInstance().detachView(playerView);
        if (subscription != null) {
            subscription.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Restores the orientation captured in initViews before the activity closes.
        setRequestedOrientation(originalOrientation);
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press brings up the controller. A media key reaches the player only when the
        // activity does not consume the key. playerView is null until initViews runs, for example
        // when statusId was missing.
        if (playerView == null) return super.dispatchKeyEvent(event);
        playerView.showController();
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    private void initViews() {
        // The system setting is 1 when auto-rotate is on, and 0 is the fallback when it cannot be
        // read.
        int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        autoRotate = rotation == 1;
        originalOrientation = getRequestedOrientation();
        AppLog.logDebug("Orientation : %s", originalOrientation);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        navigationBarShowing = DeviceUtils.getNavigationBarHeight() > 0;
        AppLog.logDebug("isDeviceNavigationBarShowing %s", navigationBarShowing);
        if (autoRotate) {
            // FULL_SENSOR lets the screen follow the device in every orientation while auto-rotate
            // is on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        rootView = findViewById(R.id.dl_root);
        rootView.setOnClickListener(this);
        playerView = findViewById(R.id.player_view);
        playerView.setTogglePlayView(findViewById(R.id.btn_toggle_playing));
        playerView.setControllerVisibilityListener(this);
        ratioLayout = playerView.findViewById(R.id.fl_ratio);
        // The full-screen button lives inside the player's controller and flips between portrait
        // and landscape.
        fullScreenButton = playerView.getController().getFullScreenBtn();
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        qualityText = playerView.getController().findViewById(R.id.btn_quality);
        qualityText.setOnClickListener(this);
        speedText = playerView.getController().findViewById(R.id.tv_speed);
        speedText.setOnClickListener(this);
        speedText.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.tv_title);
        if (media != null) {
            titleView.setText(media.getTitle());
        }
        controlsView = findViewById(R.id.rl_controls);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_action).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_audio_play).setOnClickListener(this);

        resumeView = findViewById(R.id.btn_resume);
        resumeView.setOnClickListener(this);
        backView = findViewById(R.id.btn_back2);
        backView.setOnClickListener(this);

        playingView = findViewById(R.id.cs_playing);
        errorView = findViewById(R.id.btn_error);
        touchController = findViewById(R.id.touch_controller);
        // Gesture control follows the app setting, and this activity receives the gesture
        // callbacks.
        controllerEnabled = !AppSettings.isGestureControlDisabled();
        touchController.setEnableController(controllerEnabled);
        touchController.setController(this);

        // The && binds tighter than ||. The layout stays as it is for vertical videos, for a
        // device already in landscape, or when the video is not horizontal and auto-fullscreen is
        // off. For example, with no media, in portrait, with auto-fullscreen on, all three tests
        // fail and the screen turns to landscape.
        boolean isVerticalVideo = media != null && media.isVertical();
        boolean preferLandscape = media != null && media.isHorizontal();
        if (isVerticalVideo || isLandscape || !preferLandscape && !AppSettings.isAutoFullscreen()) {
            updateLayout();
        } else {
            // Rotating triggers onConfigurationChanged, which runs updateLayout for the new
            // orientation.
            toggleOrientation();
        }
        getMainHandler().postDelayed(hideControlsRunnable, 2000);
    }

    /**
     * Clears all flags only for visible controls in portrait. Otherwise it uses sticky immersive
     * mode, and also hides the navigation bar when one was showing at init.
     */
    private void updateSystemUi(boolean visible) {
        if (visible && !isLandscape) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(navigationBarShowing
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void setFullscreenFlag(boolean fullscreen) {
        // hasNavigationBar stays false until the attach listener runs, so earlier calls do
        // nothing. The listener applies the flag afterwards.
        if (!hasNavigationBar) {
            return;
        }
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * middleMedia is the media from the intent. It is the fallback whenever the loader fails or
     * returns an empty result.
     */
    private void loadMedia(String statusId, final VideoUrl middleMedia) {
        playerView.setLoading(true);
        VideoUrlLoader.load(statusId, middleMedia, new LoadCallback<VideoUrl>() {
            @Override
            public void onStart(LoadRequest subscription) {
                // Only the newest request is kept. Starting a new one cancels the earlier request,
                // so a late result from it cannot start a second playback.
                if (MediaPlayerActivity.this.subscription != null) {
                    MediaPlayerActivity.this.subscription.cancel();
                }
                MediaPlayerActivity.this.subscription = subscription;
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();

                // A failed lookup still plays the intent's media when it has content, and shows
                // the error dialog only when nothing is playable.
                if (middleMedia != null && !middleMedia.isEmpty()) {
                    playMedia(middleMedia);
                } else {
                    onPlayFailed();
                }
            }

            @Override
            public void onResult(VideoUrl realMedia) {
                handleVideoUrl(realMedia);
            }

            public void handleVideoUrl(VideoUrl videoUrl) {
                // An empty resolved result is replaced by middleMedia. A null or empty fallback
                // then leads to onPlayFailed.
                if (videoUrl.isEmpty()) {
                    videoUrl = middleMedia;
                }

                if (videoUrl != null && !videoUrl.isEmpty()) {
                    playMedia(videoUrl);
                } else {
                    onPlayFailed();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_action) {
            // Opens the detail screen for the same status and closes the player.
            ActivityLauncher2.startActivityWithErrorToast(this, new Intent(this,
                    com.dalsaza.share.module.statusdetail.StatusDetailActivity.class).putExtra("statusId", statusId));
            this.finish();
        } else if (id == R.id.btn_back || id == R.id.btn_back2) {
            this.finish();
        } else if (id == R.id.btn_download) {
            // The dialog is given the current mediaUrl. Confirming it asks for storage permission
            // before the download starts.
            DownloadDialog.show(mediaUrl, this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadWithPermission();
                }
            });
        } else if (id == R.id.btn_audio_play) {
            // Hands playback to PlayerService. ignoreNextPause keeps onPause from pausing the
            // player during this finish.
            startService(PlayerService.createIntent(this, statusId, media, true));
            ignoreNextPause = true;
            finish();
        } else if (id == R.id.btn_resume) {
            // Resumes from the error view by restarting the player and bringing back the playing
            // views.
            player.start();
            errorView.setVisibility(View.GONE);
            playingView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_quality) {
            if (qualityNames == null) {
                qualityNames = new ArrayList<>();
                qualityNames.add(ResourceUtil.getString(R.string.standard_clarity));
                qualityNames.add(ResourceUtil.getString(R.string.high_clarity));
            }
            // The tag holds the Integer index that updateQualityLabel stored, so the dialog
            // highlights the quality that is playing.
            qualityIndex = (int) qualityText.getTag();
            showSelectDialog(isLandscape, qualityNames, qualityIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // Any choice other than 1 maps to quality 0. A switch captures the current
                    // position first, so the new URL continues from the same point.
                    int quality = which == 1 ? 1 : 0;

                    if ((qualityIndex != which) && media != null) {
                        playPosition = player.getCurrentPosition();
                        playWithQuality(media, quality);
                        ToastUtil.showToast(ResourceUtil.getFormattedString(R.string.switch_quality_success, qualityNames.get(which)));
                    }
                    // The dialog closes half a second after the tap instead of at once.
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
        } else if (id == R.id.tv_speed) {
            if (player == null) return;

            if (speedNames == null) {
                // Index 1 is 1.0X, which is the player's starting speed the first time the list is
                // built.
                speedIndex = 1;
                speedNames = new ArrayList<>();
                speedNames.add("0.5X");
                speedNames.add("1.0X");
                speedNames.add("1.25X");
                speedNames.add("1.5X");
                speedNames.add(" 2X ");
            }
            showSelectDialog(isLandscape, speedNames, speedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    if (player == null) return;

                    float speed;
                    // Index 1 and any unknown index fall to the default of 1.0f. For example,
                    // index 3 sets 1.5f and shows "1.5X".
                    switch (which) {
                        case 0:
                            speed = 0.5f;
                            break;
                        case 1:
                        default:
                            speed = 1.0f;
                            break;
                        case 2:
                            speed = 1.25f;
                            break;
                        case 3:
                            speed = 1.5f;
                            break;
                        case 4:
                            speed = 2.0f;
                            break;
                    }
                    if (speedIndex != which) {
                        speedIndex = which;
                        player.setSpeed(speed);
                        // Index 1 shows the normal-speed string instead of its list text.
                        speedText.setText(which == 1 ? ResourceUtil.getString(R.string.normal_speed) : speedNames.get(which));
                    }
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
        }
    }

    private void toggleOrientation() {
        // Locks the screen to the orientation opposite the current one, using the sensor variant
        // so either side of that orientation works.
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Runs only when leaving landscape with auto-rotate on. After 4 seconds the lock is lifted
        // back to full-sensor rotation, so turning the device works again.
        if (autoRotate && isLandscape) {
            MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }, 4000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the new orientation is taken from the configuration, and updateLayout then applies
        // it.
        this.isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void updateLayout() {
        // ratioLayout is null until initViews has run, so a configuration change before that does
        // nothing.
        if (ratioLayout == null) return;

        if (getSupportActionBar() != null) {
            if (isLandscape) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
        if (touchController != null) {
            touchController.setFullscreen(isLandscape);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) touchController.getLayoutParams();
            // Margins use the status bar height: on all four sides in landscape, and only top and
            // bottom in portrait.
            int margin = KeyboardUtils.getStatusBarHeight(this);
            if (isLandscape) {
                params.setMargins(margin, margin, margin, margin);
            } else {
                params.setMargins(0, margin, 0, margin);
            }
            touchController.requestLayout();
        }
        // The resize mode is 1 in portrait and 0 in landscape.
        ratioLayout.setResizeMode(!isLandscape ? 1 : 0);
        updateSystemUi(!isLandscape);
        setFullscreenFlag(isLandscape);
        // Only portrait fits the system windows. Landscape clears the padding so the video reaches
        // the screen edges.
        rootView.setFitsSystemWindows(!isLandscape);
        if (isLandscape) {
            rootView.setPadding(0, 0, 0, 0);
        } else {
            // A return to portrait schedules the top controls to hide again after 2 seconds.
            getMainHandler().postDelayed(hideControlsRunnable, 2000);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Mirrors the player controller's visibility onto the top controls and the system bars.
        controlsView.setVisibility(visibility);
        updateSystemUi(visibility == View.VISIBLE);
    }

    @Override
    public void onRetry() {
        // Same reload path as the player's onReload: the cached URL is dropped and playback starts
        // over.
        mediaUrl = null;
        startPlayback();
    }

    private void downloadWithPermission() {
        PermissionUtils.request(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                // A refused permission ends the request quietly, with no download.
                if (!value) {
                    return;
                }
                downloadMedia();
            }
        }, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void downloadMedia() {
        ActivityLauncher2.downloadVideo(mediaUrl);
    }

    private void bindPlayer() {
        // Moves the listener off the previous player before binding the manager's current one, so
        // callbacks come from one player only.
        if (player != null) {
            player.removeListener(playerListener);
        }
        player = PlayerManager.getInstance().getPlayer();
        player.addListener(playerListener);
    }

    private void startPlayback() {
        // When the manager is already playing this status, its player is reused as is. Nothing is
        // reloaded, and the URL and quality come from its params. Without media (opened by status
        // id alone) the quality choice stays hidden.
        if (PlayerManager.getInstance().isCurrentStatus(statusId)) {
            PlayParams params = PlayerManager.getInstance().getPlayParams();
            mediaUrl = params.url;
            // The quality button is shown only when the intent media offers a high-quality
            // variant.
            qualityText.setVisibility(media != null && media.hasHighQuality() ? View.VISIBLE : View.GONE);
            updateQualityLabel(params.quality);
            bindPlayer();
            PlayerManager.getInstance().attachView(playerView);
            // Sizes the view from the running player at once, because no new size event arrives
            // for a player that is already playing.
            playerView.onVideoSizeChanged(player.getVideoWidth(), player.getVideoHeight(), 0, 1.0f);
            PlayerManager.getInstance().setPlayMode(AppSettings.getPlayMode());
            PlayerManager.getInstance().getPlayer().start();
        } else {
            // Any saved position for this status becomes the start point. A cached URL is replayed
            // directly, and otherwise the media is loaded.
            playPosition = PlayerManager.getInstance().getSavedPosition(statusId);
            if (mediaUrl != null) {
                playCached(mediaUrl);
            } else {
                loadMedia(statusId, media);
            }
        }
    }

    private void updateQualityLabel(int quality) {
        int labelRes;
        // Only 1 means high quality, and every other value falls back to standard. For example, 2
        // gives index 0 and the standard label. The index is also stored as the view's tag, which
        // playCached and the quality dialog read.
        if (quality == 1) {
            qualityIndex = 1;
            labelRes = R.string.high_clarity;
        } else {
            qualityIndex = 0;
            labelRes = R.string.standard_clarity;
        }
        this.qualityText.setText(ResourceUtil.getString(labelRes));
        this.qualityText.setTag(qualityIndex);
    }

    private void playMedia(VideoUrl videoUrl) {
        // The resolved media replaces the intent media, so later quality switches use its URLs.
        // The starting quality comes from the app setting.
        qualityText.setVisibility(videoUrl.hasHighQuality() ? View.VISIBLE : View.GONE);
        this.media = videoUrl;
        playWithQuality(videoUrl, AppSettings.getVideoQuality());
    }

    private void playWithQuality(VideoUrl videoUrl, int quality) {
        // The label is updated first because playCached reads the quality from its tag.
        updateQualityLabel(quality);
        playerView.setLoading(true);
        playCached(videoUrl.getUrl(quality));
    }

    private void playCached(String mediaUrl) {
        // The quality comes from the label's tag, so updateQualityLabel must have run before this
        // call. A negative playPosition leaves the start position unset.
        PlayParams params = new PlayParams().setUrl(mediaUrl).setStatusId(statusId).setQuality((Integer) qualityText.getTag());
        if (playPosition >= 0) {
            params.setPosition(playPosition);
        }
        // The manager receives the context and play mode before play. The player is bound and the
        // view attached after play, and mediaUrl is recorded last.
        PlayerManager.getInstance().setContext(this);
        PlayerManager.getInstance().setPlayMode(AppSettings.getPlayMode());
        PlayerManager.getInstance().play(params);
        bindPlayer();
        PlayerManager.getInstance().attachView(playerView);
        this.mediaUrl = mediaUrl;
    }

    private void onPlayFailed() {
        AppLog.logDebug("video play service handle fail");
        showErrorDialog();
    }

    private void showErrorDialog() {
        // No dialog is shown once the activity is destroyed.
        if (isActivityDestroyed()) {
            return;
        }
        DialogFactory.createBuilder(this)
                .setTitle(R.string.error_cannot_play_video)
                .setMessage(R.string.error_please_retry_lator)
                .setPositiveButton(R.string.close_play_detail_page, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.open_weibo_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the status page URL when media is known. The screen closes in
                        // every case.
                        if (media != null) {
                            HttpDispatchActivity.start(MediaPlayerActivity.this, media.getPageUrl());
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onDoubleTap() {
        playerView.togglePlayPause();
    }

    @Override
    public void onSingleTap() {
        // Single taps only toggle the controller while the video is visible, not while the error
        // view replaces it.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.getController().toggleVisibility();
        }
    }

    @Override
    public void onVolumeChanged(float change, int volume) {
        if (volumeDialog == null) {
            // Built once on the first volume gesture. The same toast layout is reused for
            // brightness with its own dialog.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_toast, null);
            volumeIcon = view.findViewById(R.id.toast_icon);
            volumeText = view.findViewById(R.id.toast_text);
            volumeProgress = view.findViewById(R.id.toast_progress);
            volumeDialog = new Dialog(this, R.style.toast);
            volumeDialog.setContentView(view);
            // The toast window neither takes focus nor touches, so the gesture keeps flowing to
            // the touch controller.
            volumeDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = volumeDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            volumeDialog.getWindow().setAttributes(lp);
        }
        if (!volumeDialog.isShowing()) {
            DialogFactory.showSafely(volumeDialog);
        }
        // The icon is picked from the raw volume before clamping, so zero or less shows the
        // low-volume icon.
        if (volume <= 0) {
            volumeIcon.setBackgroundResource(R.drawable.video_volume_low);
        } else {
            volumeIcon.setBackgroundResource(R.drawable.video_volume);
        }

        // The value is clamped to 0..100 for the text and the bar. For example, 130 shows "100%"
        // and -5 shows "0%".
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        volumeText.setText(volume + "%");
        volumeProgress.setProgress(volume);
        // Any volume gesture turns off mute on the player.
        if (player != null && player.isMuted()) {
            player.setMuted(false);
        }
    }

    @Override
    public void onVolumeChangeEnd() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void onBrightnessChanged(int percent) {
        // Built once on the first brightness gesture, with a fixed brightness icon.
        if (brightnessDialog == null) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_toast, null);
            ImageView icon = view.findViewById(R.id.toast_icon);
            icon.setImageResource(R.drawable.video_brightness);
            brightnessText = view.findViewById(R.id.toast_text);
            brightnessProgress = view.findViewById(R.id.toast_progress);
            brightnessDialog = new Dialog(this, R.style.toast);
            brightnessDialog.setContentView(view);
            brightnessDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = brightnessDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            brightnessDialog.getWindow().setAttributes(lp);
        }
        if (!brightnessDialog.isShowing()) {
            DialogFactory.showSafely(brightnessDialog);
        }

        // Clamped to 0..100, like the volume value. For example, 120 shows "100%".
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        brightnessText.setText(percent + "%");
        brightnessProgress.setProgress(percent);
    }

    @Override
    public void onBrightnessChangeEnd() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    private void initSeekDialog() {
        // The dialog and formatter are built only once and reused across seek gestures.
        if (seekDialog == null) {
            timeBuilder = new StringBuilder();
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_toast_seek, null);
            seekCurrentText = view.findViewById(R.id.tv_current);
            seekTotalText = view.findViewById(R.id.tv_duration);
            seekProgress = view.findViewById(R.id.toast_progress);
            seekDialog = new Dialog(this, R.style.toast);
            seekDialog.setContentView(view);
            Window window = seekDialog.getWindow();
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onSeekChanged(float percent) {
        // Each step of a gesture is measured from the position where the gesture began, not from
        // the previous step.
        if (player == null) return;

        if (seekStartPosition == null) {
            seekStartPosition = player.getCurrentPosition();
        }
        long total = player.getDuration();
        // With no known duration there is nothing to scale against, and no toast is shown.
        if (total <= 0) return;

        // percent is a fraction of the whole duration. For example, start 30000 with total 100000
        // and percent 0.25 gives 55000 and a bar at 55. Percent -0.5 gives -20000, which is
        // clamped to 0.
        long newPosition = seekStartPosition + (long) (percent * total);
        if (newPosition < 0) {
            newPosition = 0;
        } else if (newPosition > total) {
            newPosition = total;
        }
        initSeekDialog();
        if (!seekDialog.isShowing()) {
            DialogFactory.showSafely(seekDialog);
        }
        seekCurrentText.setText(DateTimeUtils.formatMediaTime(timeBuilder, timeFormatter, newPosition));
        seekTotalText.setText(DateTimeUtils.formatMediaTime(timeBuilder, timeFormatter, total));
        seekProgress.setProgress((int) (100 * newPosition / total));
    }

    @Override
    public void onSeekEnd(float percent) {
        // Clearing the start position lets the next gesture capture a fresh one. The toast is
        // dismissed even if no player is bound.
        seekStartPosition = null;
        if (seekDialog != null) {
            seekDialog.dismiss();
        }
        if (player == null) return;

        long total = player.getDuration();
        // With no known duration there is no target, and the position stays.
        if (total <= 0) return;
        // The target is measured from the player's current position. For example, 40000 plus 0.1
        // of 100000 seeks to 50000.
        long newPosition = player.getCurrentPosition() + (long) (percent * total);
        if (newPosition < 0) {
            newPosition = 0;
        } else if (newPosition > total) {
            newPosition = total;
        }
        player.seekTo(newPosition);
    }

    /**
     * Builds a vertical list of TextViews, each tagged with its index and with the selected one
     * highlighted. A tap passes the dialog and that index to listener.
     */
    private void showSelectDialog(boolean isLandscape, List<String> items, int selectedIndex,
                                  final DialogInterface.OnClickListener listener) {
        final MediaSelectDialog dialog = new MediaSelectDialog(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        int textSize = ResourceUtil.getDimensionPixelSize(R.dimen.share_h6);
        int padding = ResourceUtil.getDimensionPixelSize(R.dimen.share_p6);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                listener.onClick(dialog, index);
            }
        };
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            TextView textView = new TextView(this);
            textView.setTag(i);
            textView.setOnClickListener(onClickListener);
            textView.setGravity(Gravity.CENTER);
            textView.setText(item);
            textView.setTextColor(i == selectedIndex ? ResourceUtil.getColor(R.color.blue) : Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setPadding(padding, padding, padding, padding);
            layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout, param);
        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized and placed only after show, and the step is skipped when the dialog
        // has no window.
        if (window == null) return;

        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        WindowManager.LayoutParams lp = window.getAttributes();
        // In landscape the list is a full-height panel, 250dp wide, at the end edge. In portrait
        // it is a full-width bottom sheet raised by the navigation bar height.
        if (isLandscape) {
            window.setWindowAnimations(R.style.MediaSelectDialogVerticalAnim);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = DeviceUtils.dp2px(250f);
            lp.gravity = Gravity.END;
            ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).bottomMargin = 0;
        } else {
            window.setWindowAnimations(R.style.MediaSelectDialogAnim);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).bottomMargin = DeviceUtils.getNavigationBarHeight();
        }
        window.setAttributes(lp);
    }
}
