/*
 * An AppCompatTextView subclass with no behavior of its own: its one- and two-argument
 * constructors chain to the three-argument one, passing null attributes and a default style of 0.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context,
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context,
                          AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }
}
