/*
 * Tab layout that colors itself from ThemeManager at construction. A boolean attribute picks
 * either the theme's current colors or its default set for the background, tab text and indicator.
 * The toolbar elevation size is cached for the elevation switch.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import unnamed.R;
import unnamed.ResourceUtil;
import unnamed.ThemeManager;

public class CommonTabLayout extends TabLayout {
    private boolean autoTintThemeColor = false;
    private int mElevation;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor this returns before reading attributes or the theme. That keeps
        // TabLayout's own styling and leaves mElevation at 0.
        if(isInEditMode()) return;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        // Defaults to false.
        setAutoTintThemeColor(a.getBoolean(R.styleable.CommonTabLayout_autoTintThemeColor, false));
        a.recycle();
        // Must follow setAutoTintThemeColor so applyStyle picks the color set the attribute asked
        // for.
        applyStyle();
    }

    void applyStyle() {
        mElevation = ResourceUtil.getDimensionPixelSize(R.dimen.toolbar_elevation);
        applyThemeColors(getAutoTintThemeColor());
    }

    /**
     * True applies the cached size and false removes elevation; the float call resolves to View's
     * setElevation.
     */
    public void setElevation(boolean enable) {
        float elevation = 0;
        if (enable) {
            elevation = mElevation;
        }
        setElevation(elevation);
    }

    public void applyThemeColors(boolean autoApply) {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (autoApply) {
            setBackgroundColor(themeManager.getBackgroundColor());
            // The first color is for unselected tabs, the second for the selected one.
            setTabTextColors(themeManager.getTintColor(), themeManager.getAccentColor());
            setSelectedTabIndicatorColor(themeManager.getAccentColor());
        } else {
            setBackgroundColor(themeManager.getDefaultBackgroundColor());
            setTabTextColors(themeManager.getDefaultTintColor(), themeManager.getDefaultAccentColor());
            setSelectedTabIndicatorColor(themeManager.getDefaultIndicatorColor());
        }
    }

    public boolean getAutoTintThemeColor() {
        return autoTintThemeColor;
    }

    /**
     * Only stores the flag; colors change once applyThemeColors runs again.
     */
    public void setAutoTintThemeColor(boolean autoTintThemeColor) {
        this.autoTintThemeColor = autoTintThemeColor;
    }
}
