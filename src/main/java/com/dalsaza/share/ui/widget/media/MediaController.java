/*
 * Builds a playback control bar over a PlayerControl and keeps it in step with playback:
 * play/pause, previous, next, fullscreen, a seek bar and time labels. Child views come from one of
 * two places: XML, bound in onFinishInflate, or the media_controller layout, inflated when an
 * anchor view is set. show schedules a delayed hide when given a nonzero time and starts a
 * self-rescheduling progress refresh through uiHandler. hide stops that refresh, and both report
 * to an optional VisibilityListener. Button clicks, seek-bar drags, key events and the exported
 * touch listener drive the player and re-show the bar. show and hide do nothing until an anchor
 * view is set.
 */
package com.dalsaza.share.ui.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import com.dalsaza.share.R;

import unnamed.PlayerControl;
import unnamed.ThemeManager;

public class MediaController extends FrameLayout {

    /**
     * Set by setMediaPlayer. updateButtonStates, updatePlayPauseDescription and dispatchKeyEvent
     * return early while it is null; the click and seek handlers expect it to be set.
     */
    private PlayerControl mediaPlayer;
    private final Context context;
    private View anchorView; //把mediacontroller浮在anchorview上面
    /**
     * True between a show that found an anchor view and the next hide. show runs its first-show
     * steps only while this is false, and the progress loop stops once it turns false.
     */
    private boolean showing;
    /**
     * True while the user drags the seek bar. updateProgress then returns 0 without touching the
     * bar, so the thumb isn't pulled back to the playing position under the finger.
     */
    private boolean dragging;
    private boolean visibleByDefault;

    private CharSequence playDescription;
    private CharSequence pauseDescription;
    /**
     * 此视图将包含MediaController的所有子视图。
     */
    private View rootView;

    private TextView durationLabel, positionLabel;
    /**
     * pauseButton is bound from the play id and is visible only while playback is paused.
     * playPauseButton, declared further down, is the one whose focus, enabled state and
     * description are managed.
     */
    ImageButton pauseButton, nextButton, prevButton;
    ImageView fullscreenView;
    private SeekBar progressBar;
    /**
     * Scratch buffer behind formatter; formatTime clears it before each use.
     */
    StringBuilder builder;
    Formatter formatter;

    /**
     * Programmatic path with controls on. rootView stays null, so no children exist until
     * setAnchorView inflates them.
     */
    public MediaController(Context context) {
        this(context, true);
    }

    public MediaController(Context context, boolean showControls) {
        super(context);
        this.context = context;
        this.showControls = showControls;
    }

    /**
     * XML path: the view itself is the root, so onFinishInflate can bind the children declared in
     * the layout XML.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 通过XML使用时，由onFinishInflate()绑定自身的子视图 */
        rootView = this;
        this.context = context;
        showControls = true;
        visibleByDefault = true; //通过xml初始化的默认可见
    }

    @Override
    public void onFinishInflate() {
        // Only the XML constructor sets rootView before inflation finishes, so for the
        // programmatic constructor this does nothing.
        if (rootView != null) {
            bindViews(rootView);
        }
    }

    /**
     * 设置MediaController的相关联的MediaPlayer。
     * @param mediaPlayer 一个 mediaplayer
     */
    public void setMediaPlayer(PlayerControl mediaPlayer) {
        // Refreshes the play/pause content description at once; that step is skipped if the views
        // aren't bound yet.
        this.mediaPlayer = mediaPlayer;
        updatePlayPauseDescription();
    }

    /**
     * 将此控制器的视图设置为浮动在提供的锚点视图上
     *
     * @param view
     */
    public void setAnchorView(View view) {
        // The layout listener moves from the old anchor to the new one, so only the current anchor
        // holds it.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutChangeListener);
        }

        // Each call discards the current children and inflates a fresh layout, rebinding every
        // view field and listener.
        removeAllViews();
        View v = createView();
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建控制器视图
     *
     * @return
     */
    @SuppressLint("InflateParams")
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the caller adds it with match-parent params. Storing it as
        // rootView lets updatePlayPauseDescription run.
        rootView = inflater.inflate(R.layout.media_controller, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View root) {
        // Descriptions are loaded before any button is bound because updatePlayPauseDescription
        // reads them.
        final Resources res = context.getResources();
        playDescription = res.getText(R.string.media_controller_play);
        pauseDescription = res.getText(R.string.media_controller_pause);

        // 前面
        prevButton = (ImageButton) root.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(prevClickListener);
        }

        // 暂停
        pauseButton = (ImageButton) root.findViewById(R.id.play);
        if (pauseButton != null) {
            // Starts hidden, since it is shown only while paused; doPauseResume and the pause keys
            // make it visible.
            pauseButton.setVisibility(GONE);
            pauseButton.setOnClickListener(playPauseListener);
        }

        // 下一个
        nextButton = (ImageButton) root.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);
        }

        // 全屏
        fullscreenView = (ImageView) root.findViewById(R.id.fullscreen);
        if (fullscreenView != null) {
            fullscreenView.setOnClickListener(fullscreenListener);
        }

        // 进度条
        progressBar = (SeekBar) root.findViewById(R.id.progress);
        if (progressBar != null) {
            // Thumb, played part and buffered part all take the theme accent color.
            progressBar.setThumbTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()));
            progressBar.setProgressTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()));
            progressBar.setSecondaryProgressTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()));
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            // Progress is on a 0–1000 scale, not in milliseconds. updateProgress maps
            // position/duration onto it, and the seek handler maps it back.
            progressBar.setMax(1000);
        }

        durationLabel = (TextView) root.findViewById(R.id.time);
        positionLabel = (TextView) root.findViewById(R.id.time_current);
        builder = new StringBuilder();
        // Time labels are formatted with the default locale.
        formatter = new Formatter(builder, Locale.getDefault());

        // Optional buttons are enabled only when a listener has been set for them.
        updateOptionalButtons();
    }

    /**
     * 显示controller在屏幕上,都在bottom
     */
    public void showDefault() {
        show(DEFAULT_SHOW_TIME_MILLIS);
    }

    /**
     * 打开/关闭media controller
     */
    public void toggle() {
        // While visible, a toggle pauses or resumes playback rather than hiding the bar; when
        // hidden it just shows the bar.
        if (isShowing()) {
            doPauseResume();
        } else {
            showDefault();
        }
    }

    private void updateButtonStates() {
        // Until setMediaPlayer there is nothing to ask, and the buttons stay as they are.
        if (mediaPlayer == null) {
            return;
        }
        try {

            // These checks only disable buttons and never re-enable one; setEnabled is the place
            // that turns them back on.
            if (playPauseButton != null && !mediaPlayer.canPause()) {
                playPauseButton.setEnabled(false);
            }

            if (forwardButton != null && !mediaPlayer.canSeekForward()) {
                forwardButton.setEnabled(false);
            }

            if (rewindButton != null && !mediaPlayer.canSeekBackward()) {
                rewindButton.setEnabled(false);
            }

            if (progressBar != null) {
                // The bar is disabled only when the player can seek in neither direction.
                if (!mediaPlayer.canSeekForward() && !mediaPlayer.canSeekBackward()) {
                    progressBar.setEnabled(false);
                }
            }
        } catch (IncompatibleClassChangeError e) {
            // 播放器实现不兼容时忽略
        }

    }

    /**
     * @param time 如果 ( 3000 )
     *             Controller 会浮着
     *             在屏幕上 3秒.
     *             调用这个可以在显示前调整超时.如果time = 0，
     *             超时停止，调用hide（）隐藏.
     */
    public void show(int time) {
        // First-show steps run once per visible period and only with an anchor: refresh labels and
        // bar, focus play/pause, apply capabilities, make visible, then notify the listener.
        if (!showing && anchorView != null) {

            updateProgress();

            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }

            updateButtonStates();

            setVisibility(VISIBLE);

            showing = true;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
        }
        updatePlayPauseDescription();
        // Asks for an immediate progress update, which the handler keeps repeating about once a
        // second while shown and playing.
        uiHandler.sendEmptyMessage(MSG_PROGRESS);
        // A nonzero time replaces any pending hide with one after time ms. With
        // DEFAULT_SHOW_TIME_MILLIS the bar hides about a second after the last show.
        if (time != 0) {
            uiHandler.removeMessages(MSG_HIDE);
            Message msg = uiHandler.obtainMessage(MSG_HIDE);
            uiHandler.sendMessageDelayed(msg, time);
        }
    }

    /**
     * Check if the media controller is visible.
     *
     * @return {@code true} if the media controller is visible, {@code false}
     * otherwise.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // Nothing to do without an anchor or when already hidden, so the listener isn't told GONE
        // twice.
        if (anchorView == null || showing == false) {
            return;
        }

        try {
            // Stopping the progress loop first means a hidden bar no longer polls the player.
            uiHandler.removeMessages(MSG_PROGRESS);
            setVisibility(GONE);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(GONE);
        }
    }

    public void onShown() {
    }


    private final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (showing) {
            }
        }
    };

    /**
     * Message codes for uiHandler: MSG_HIDE hides the bar, and MSG_PROGRESS refreshes progress and
     * reschedules itself.
     */
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int DEFAULT_SHOW_TIME_MILLIS = 1000; //隐藏controller的时间

    /**
     * Splits milliseconds into hours, minutes and seconds, showing hours only when nonzero. For
     * 3,725,000 ms: s=5, m=2, h=1, giving 1:02:05; 65,000 ms gives 01:05.
     */
    private String formatTime(int timeMs) {
        int s = timeMs / 1000 % 60;
        int m = timeMs / 1000 / 60 % 60;
        int h = timeMs / 1000 / 3600;
        // The formatter appends to builder, so clearing it keeps the previous label's text out of
        // this one.
        builder.setLength(0);
        return h > 0 ? formatter.format("%d:%02d:%02d", h, m, s).toString()
                : formatter.format("%02d:%02d", m, s).toString();
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is in progress;
     * the handler uses the result to time the next refresh.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }

        final int position = mediaPlayer.getCurrentPosition();
        final int duration = mediaPlayer.getDuration();//获取时长
        if (progressBar != null) {
            if (duration > 0) { //计算媒体流播放的进度
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percentage is scaled to the 0–1000 range, so 40% becomes 400.
            progressBar.setSecondaryProgress(percent * 10); //缓冲进度
        }

        if (durationLabel != null) {
            durationLabel.setText(formatTime(duration));
        }
        if (positionLabel != null) {
            positionLabel.setText(formatTime(position));
        }

        return position;
    }

    /**
     * Handed to callers through getTouchHelperListener. A lifted finger toggles, a cancelled
     * gesture hides, and every event is consumed.
     */
    View.OnTouchListener touchHelperListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    hide();
                    break;
                case MotionEvent.ACTION_UP:
                    toggle();
                    break;
            }
            return true;
        }
    };

    public View.OnTouchListener getTouchHelperListener() {
        return touchHelperListener;
    }

    /**
     * Hides the bar on a touch-down while it shows, and returns false so the touch still goes on
     * to the view.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && showing) {
                hide();
            }
            return false;
        }
    };

    //不拦截触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets touches on the bar's background pass to the views beneath it.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Until setMediaPlayer there is nothing to play or pause, and keys take default handling.
        if (mediaPlayer == null) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        // Acting only on the first down event keeps a held key from toggling repeatedly, while the
        // handled keys are still consumed on up and repeats.
        final boolean uniqueDown = keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        // Headset hook, play/pause and space toggle playback and re-show the bar with focus on
        // play/pause.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(DEFAULT_SHOW_TIME_MILLIS);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play and pause keys act only when they would change state: play while stopped, pause
            // or stop while playing.
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                pauseButton.setVisibility(GONE);
                updatePlayPauseDescription();
                show(DEFAULT_SHOW_TIME_MILLIS);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pauseButton.setVisibility(VISIBLE);
                updatePlayPauseDescription();
                show(DEFAULT_SHOW_TIME_MILLIS);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Volume and camera keys go straight to default handling without re-showing the bar.
            return super.dispatchKeyEvent(keyEvent);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu are consumed whenever a player is set; their first down also hides the
            // bar.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key re-shows the bar and then gets default handling.
        show(DEFAULT_SHOW_TIME_MILLIS);
        return super.dispatchKeyEvent(keyEvent);
    }

    private final View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
            show(DEFAULT_SHOW_TIME_MILLIS);
        }
    };


    private final View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Previous and next go straight to the player; the bar isn't re-shown.
            mediaPlayer.playPrevious();
        }
    };

    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaPlayer.playNext();
        }
    };

    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private void updatePlayPauseDescription() {
        // A null rootView means no child views have been bound yet, a null mediaPlayer that no
        // player is set yet.
        if (rootView == null || playPauseButton == null || mediaPlayer == null) {
            return;
        }

        // The description names the action a press would take: pause while playing, play
        // otherwise.
        if (mediaPlayer.isPlaying()) {
            playPauseButton.setContentDescription(pauseDescription);
        } else {
            playPauseButton.setContentDescription(playDescription);
        }
    }

    /**
     * Flips playback and the paused indicator. A resume also calls showDefault, which restarts the
     * hide timer.
     */
    private void doPauseResume() {
        if (mediaPlayer.isPlaying()) {//正在播放
            mediaPlayer.pause();
            pauseButton.setVisibility(VISIBLE);
        } else {//暂停播放的情况下
            mediaPlayer.start();
            showDefault();
            pauseButton.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }

        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
        }

        if (forwardButton != null) {
            forwardButton.setEnabled(enabled);
        }

        // Optional buttons enable only when enabled is true and a listener is set.
        if (prevOptionalButton != null) {
            prevOptionalButton.setEnabled(enabled && prevListener != null);
        }

        if (nextOptionalButton != null) {
            nextOptionalButton.setEnabled(enabled && nextListener != null);
        }

        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }

        // Capability checks run after the blanket enable, so enabling can't turn on a button the
        // player doesn't support.
        updateButtonStates();
        super.setEnabled(enabled);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported as the platform MediaController so accessibility services present it the same
        // way.
        return android.widget.MediaController.class.getName();
    }

    private ImageButton playPauseButton;
    private ImageButton rewindButton, forwardButton;
    private ImageButton prevOptionalButton, nextOptionalButton;
    private View.OnClickListener prevListener, nextListener;

    private final OnClickListener rewindListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps 5,000 ms back from the current position, refreshes the display and restarts
            // the hide timer.
            int pos = mediaPlayer.getCurrentPosition();
            pos -= 5000;
            mediaPlayer.seekTo(pos);
            updateProgress();
            show(DEFAULT_SHOW_TIME_MILLIS);
        }
    };

    private final OnClickListener forwardListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps 15,000 ms forward from the current position, refreshes the display and
            // restarts the hide timer.
            int pos = mediaPlayer.getCurrentPosition();
            pos += 15000;
            mediaPlayer.seekTo(pos);
            updateProgress();
            show(DEFAULT_SHOW_TIME_MILLIS);
        }
    };

    private void updateOptionalButtons() {
        if (prevOptionalButton != null) {
            prevOptionalButton.setOnClickListener(prevListener);
            prevOptionalButton.setEnabled(prevListener != null);
        }
        if (nextOptionalButton != null) {
            nextOptionalButton.setOnClickListener(nextListener);
            nextOptionalButton.setEnabled(nextListener != null);
        }
    }

    /**
     * Fullscreen state sent to the player. It starts false, so the first click asks for
     * fullscreen.
     */
    boolean fullscreenEnabled = false;
    // 全屏
    private final OnClickListener fullscreenListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            fullscreenEnabled = !fullscreenEnabled;
            mediaPlayer.setFullscreen(fullscreenEnabled);
        }
    };

    // 进度条seek
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A 3,600,000 ms (one hour) timeout keeps the bar up while dragging. The drag flag and
            // the removed progress messages keep updateProgress from moving the thumb.
            show(3600000);
            dragging = true;
            uiHandler.removeMessages(MSG_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps the 0–1000 thumb back to ms: progress 250 of a 120,000 ms duration seeks to
            // 30,000. Seeking happens on every user move, not only on release.
            long newposition = (mediaPlayer.getDuration() * (long) progress) / 1000L;
            mediaPlayer.seekTo((int) newposition);

            if (positionLabel != null) {
                positionLabel.setText(formatTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing dragging first lets updateProgress read the player again.
            dragging = false;
            updateProgress();
            updatePlayPauseDescription();
            show(DEFAULT_SHOW_TIME_MILLIS);
            // Ensure that progress is properly updated
            uiHandler.sendEmptyMessage(MSG_PROGRESS);
        }
    };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view, and its messages run there.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                    pos = updateProgress();
                    // The next refresh lands at the next whole second of media time: at 12,345 ms
                    // the delay is 655 ms.
                    if (!dragging && showing && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(MSG_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final boolean showControls;

    /** Hears the controller show and hide, and a retry asked for by the player view. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);

        void onRetry();
    }

    /**
     * Optional. show and hide report VISIBLE and GONE only when the showing state actually
     * changes.
     */
    private VisibilityListener visibilityListener;

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public VisibilityListener getVisibilityListener() {
        return visibilityListener;
    }

    /**
     * Null until views are bound, or when the layout has no fullscreen view.
     */
    public View getFullScreenBtn() {
        return fullscreenView;
    }

    /** Shows the controller when hidden and hides it when showing. */
    public void toggleVisibility() {
        if (isShowing()) {
            hide();
        } else {
            showDefault();
        }
    }
}
