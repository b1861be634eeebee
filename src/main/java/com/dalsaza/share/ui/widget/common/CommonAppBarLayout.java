/*
 * An app bar whose shadow follows the theme. The elevation from a dimension resource is cached and
 * applied, and in night mode both the elevation and the target elevation drop to 0.
 * setElevation(boolean) switches between 0 and the cached value.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import com.dalsaza.share.R;

import unnamed.ResourceUtil;
import unnamed.ThemeManager;

/**
 * <pre>
 *     desc   : 基本的AppBarLayout，夜间模式下不显示阴影。
 * </pre>
 */
public class CommonAppBarLayout extends AppBarLayout {
    /**
     * Pixel elevation read once in initElevation; updateElevation and setElevation(boolean)
     * restore it from here.
     */
    int elevation;

    public CommonAppBarLayout(Context context) {
        this(context, null);
    }

    public CommonAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initElevation();
        updateElevation();
    }

    public void initElevation() {
        elevation = ResourceUtil.getDimensionPixelSize(R.dimen.appbar_elevation);
        setElevation(elevation);
    }

    public void updateElevation() {
        boolean isNightMode = ThemeManager.getInstance().isNightMode();
        if (isNightMode) {
            // Night mode zeroes the target elevation as well as the current elevation; the day
            // branch sets only the elevation.
            setTargetElevation(0f);
            setElevation(0f);
        } else {
            setElevation(elevation);
        }
    }

    public void setElevation(boolean enabled) {
        float elevation = 0f;
        if (enabled) {
            elevation = this.elevation;
        }

        setElevation(elevation);
    }
}
