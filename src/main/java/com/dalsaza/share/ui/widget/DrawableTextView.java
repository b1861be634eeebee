/*
 * A text view whose compound drawables (left, top, right, bottom) can be given fixed pixel sizes,
 * either from XML attributes or through setters. Both setCompoundDrawables and
 * setCompoundDrawablesRelative send each drawable through applyBounds. applyBounds picks the
 * stored width and height for that side and falls back to the drawable's intrinsic size for any
 * negative value. The size setters only store numbers, so a new size takes effect the next time
 * drawables are set through either method.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;
import unnamed.R;

public class DrawableTextView extends AppCompatTextView {

    private int leftWidth;
    private int leftHeight;

    private int rightWidth;
    private int rightHeight;

    private int topWidth;
    private int topHeight;

    private int bottomWidth;
    private int bottomHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.DrawableTextView, defStyleAttr, 0);

        // -1 marks a size as unset.
        leftHeight = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableLeftHeight, -1);
        leftWidth = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableLeftWidth, -1);
        rightHeight = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableRightHeight, -1);
        rightWidth = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableRightWidth, -1);
        topHeight = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableTopHeight, -1);
        topWidth = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableTopWidth, -1);
        bottomHeight = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableBottomHeight, -1);
        bottomWidth = attributes.getDimensionPixelSize(R.styleable.DrawableTextView_drawableBottomWidth, -1);

        // The base constructor set the XML drawables while every size was still 0, so they are set
        // again with the sizes just read.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Gives one drawable its bounds, using the side index 0 to 3 to pick the stored sizes; null
     * drawables are left alone. Any other index leaves both sizes at 0.
     */
    private void applyBounds(Drawable drawable, int index) {
        if (drawable == null) {
            return;
        }

        int width = 0;
        int height = 0;

        // 0: 左, 1: 上, 2: 右, 3: 下
        switch (index) {
            case 0:
                width = leftWidth;
                height = leftHeight;
                break;
            case 1:
                width = topWidth;
                height = topHeight;
                break;
            case 2:
                width = rightWidth;
                height = rightHeight;
                break;
            case 3:
                width = bottomWidth;
                height = bottomHeight;
                break;
        }

        // Each dimension falls back to the intrinsic size on its own. For example, leftWidth 24
        // and leftHeight -1 on a 32x32 drawable give bounds 0,0,24,32.
        if (width < 0) {
            width = drawable.getIntrinsicWidth();
        }
        if (height < 0) {
            height = drawable.getIntrinsicHeight();
        }

        // Bounds are anchored at 0,0; TextView itself positions each compound drawable beside the
        // text.
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // In the relative call, start takes the left sizes and end takes the right sizes, whatever
        // the layout direction.
        applyBounds(start, 0);
        applyBounds(top, 1);
        applyBounds(end, 2);
        applyBounds(bottom, 3);

        // Bounds must be set before the call to super, because the base view measures its compound
        // drawables from their bounds.
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        applyBounds(left, 0);
        applyBounds(top, 1);
        applyBounds(right, 2);
        applyBounds(bottom, 3);

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Stores the width only; -1 restores the intrinsic width. The drawables must be set again for
     * this to apply.
     */
    public void setLeftDrawableWidth(int leftWidth) {
        this.leftWidth = leftWidth;
    }

    public void setLeftDrawableHeight(int leftHeight) {
        this.leftHeight = leftHeight;
    }

    public void setRightDrawableWidth(int rightWidth) {
        this.rightWidth = rightWidth;
    }

    public void setRightDrawableHeight(int rightHeight) {
        this.rightHeight = rightHeight;
    }

    public void setTopDrawableWidth(int topWidth) {
        this.topWidth = topWidth;
    }

    public void setTopDrawableHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setBottomDrawableWidth(int bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    public void setBottomDrawableHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    /**
     * Sets both dimensions to one value: setLeftDrawableSize(40) gives a 40x40 left drawable on
     * the next setCompoundDrawables call.
     */
    public void setLeftDrawableSize(int size) {
        setLeftDrawableWidth(size);
        setLeftDrawableHeight(size);
    }

    public void setRightDrawableSize(int size) {
        setRightDrawableWidth(size);
        setRightDrawableHeight(size);
    }

    public void setTopDrawableSize(int size) {
        setTopDrawableWidth(size);
        setTopDrawableHeight(size);
    }

    public void setBottomDrawableSize(int size) {
        setBottomDrawableWidth(size);
        setBottomDrawableHeight(size);
    }
}
