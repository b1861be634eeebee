/*
 * The context is ignored and no renderers are built.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer's ExoPlayerFactory (not served): makes the stand-in player. */
public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
