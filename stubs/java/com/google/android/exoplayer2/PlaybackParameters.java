/*
 * Any speed is accepted, zero or negative too, while ExoPlayer's constructor rejects a speed that
 * isn't positive.
 */
package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's PlaybackParameters (not served): the playback speed only. */
public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
