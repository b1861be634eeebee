/*
 * Exposes the bitmap a SuperImageView currently shows, wrapped in a fresh BitmapCacheEntry on
 * every call.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import unnamed.BitmapCacheEntry;

/**
 * An image of a status.
 */
public class StatusImageView extends SuperImageView {

    public StatusImageView(Context context) {
        this(context, null);
    }

    public StatusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The image shown now, or null before it has loaded.
     */
    public BitmapCacheEntry getBitmapContainer() {
        // Drawables other than BitmapDrawable, such as a placeholder of another kind, count as not
        // loaded and give null.
        Bitmap bitmap = getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
        return bitmap != null ? new BitmapCacheEntry(bitmap) : null;
    }
}
