/*
 * Image view that loads a remote image by URL through the loader returned by
 * ImageLoaderManager.getImageLoader(), so callers pass only the URL. reload clears the memory-only
 * cache flag and then requests the URL the base class already holds. Setting the default image
 * also forces a redraw, and the other overrides pass straight to the base class.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ImageLoaderManager;
import unnamed.RemoteImageView;

public class SuperImageView extends RemoteImageView {

    public SuperImageView(Context context) {
        this(context, null);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url){
        super.setImageUrl(url, ImageLoaderManager.getImageLoader());
    }

    @Override
    public void setOnlyMemoryCache(boolean onlyMemoryCache) {
        super.setOnlyMemoryCache(onlyMemoryCache);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // The flag is cleared before the request, so the repeated setImageUrl call for the same
        // URL runs with onlyMemoryCache set to false.
        setOnlyMemoryCache(false);
        setImageUrl(getUrl());
    }

    @Override
    public void setDefaultImageResId(int defaultImage) {
        super.setDefaultImageResId(defaultImage);
        invalidate();
    }

    @Override
    public void setFadeInImage(boolean fadeInImage) {
        super.setFadeInImage(fadeInImage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
