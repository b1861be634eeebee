/*
 * No extractor is chosen and nothing loads here; the object holds the URI alone.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource (not served): a progressive media file at a URI.
 * Its factory takes no data source factory; the stand-in player fetches the URI itself.
 */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
