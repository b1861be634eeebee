/*
 * getUri exists only in this stub; ExoPlayer's MediaSource has no such method.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer's MediaSource (not served): the URI of the media to play.
 */
public interface MediaSource {
    Uri getUri();
}
