/*
 * A single-image status view built on BaseSingleImageView that, outside layout edit mode, turns on
 * the max-size flag during construction. Its measure and layout overrides only delegate to the
 * parent.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BaseSingleImageView;

/**
 * 单图显示，基于BaseSingleImageView，并启用最大尺寸限制
 */
public class StatusSingleImageView extends BaseSingleImageView {

    public StatusSingleImageView(Context context) {
        this(context, null);
    }

    public StatusSingleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusSingleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In layout edit mode the constructor returns early, and the max-size flag keeps its
        // default.
        if (isInEditMode()) {
            return;
        }
        setMaxSize(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
