/*
 * Carries only a cause, with none of ExoPlayer's error types.
 */
package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlaybackException (not served): a failure to load the media. */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
