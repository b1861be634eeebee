/*
 * Declares what a controller may call on a player: transport and seeking, position and buffer
 * queries, the can-pause and can-seek checks, and previous, next and fullscreen.
 */
package unnamed;

/**
 * The player a MediaController drives: the platform's MediaPlayerControl members it calls, with
 * the previous, next and fullscreen actions.
 */
public interface PlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    void playPrevious();

    void playNext();

    void setFullscreen(boolean fullscreen);
}
