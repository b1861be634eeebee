/*
 * Contract for whoever watches a Player; Player.addListener adapts ExoPlayer events into the first
 * two calls.
 */
package unnamed;

/**
 * What the video screen hears from its Player: state changes (4 = ready, 6 = ended), errors, and
 * a reload of the media.
 */
public interface PlayerListener {
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onReload();
}
