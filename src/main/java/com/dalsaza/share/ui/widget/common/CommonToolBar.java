/*
 * Toolbar that themes itself on construction: a back-arrow icon, a title inset, elevation, and the
 * accent color on the navigation icon, title, subtitle and action items. It also reports double
 * taps. Each ACTION_DOWN is timed against the previous one, and within the system double-tap
 * timeout every registered listener is notified. The listener list is emptied when the view leaves
 * the window. The title view is read through FieldReader and cached.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.dalsaza.share.R;

import unnamed.DrawableResources;
import unnamed.FieldReader;
import unnamed.OnDoubleTapListener;
import unnamed.ResourceUtil;
import unnamed.ThemeManager;

public class CommonToolBar extends Toolbar {
    /**
     * Pixel size from the toolbar elevation dimension; setElevation(true) applies it.
     */
    int elevation;
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    /**
     * 0 means no tap has been seen yet, so the first tap can never count as a double tap.
     */
    long lastTapTime;

    /**
     * Cleared on detach, so listeners must be added again after the toolbar is reattached.
     */
    ArrayList<OnDoubleTapListener> tapListeners = new ArrayList<OnDoubleTapListener>();
    TextView titleTextView;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(isInEditMode()) return;

        initToolbar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tapListeners.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    public void initToolbar(){
        // Calls super to skip the tinting override; applyTheme below tints the icon instead.
        super.setNavigationIcon(R.drawable.ic_arrow_back);

        setContentInsetStartWithNavigation(getResources().getDimensionPixelSize(R.dimen.toolbar_content_inset));

        elevation = ResourceUtil.getDimensionPixelSize(R.dimen.toolbar_elevation);
        // The int widens to float, so this calls View's setElevation(float), not the boolean
        // overload.
        setElevation(elevation);

        applyTheme();
    }

    public void setElevation(boolean enable) {
        float elevation = 0;
        if (enable) {
            elevation = this.elevation;
        }
        setElevation(elevation);
    }

    @Override
    public void setNavigationIcon(int resId) {
        super.setNavigationIcon(DrawableResources.getTintedDrawable(resId, ThemeManager.getInstance().getAccentColor()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches still go to Toolbar and its result is returned unchanged, so double-tap
        // detection never consumes an event.
        boolean ret = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example with a 300 ms timeout: downs at 1000, 1250 and 1400 ms notify twice, since
            // each down is compared with the one just before it.
            if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime <= doubleTapTimeout) {
                notifyDoubleTap();
            }
            lastTapTime = System.currentTimeMillis();
        }
        return ret;
    }

    public void notifyDoubleTap() {
        // Adding or removing a listener from within onDoubleTap changes the list during this loop
        // and throws ConcurrentModificationException.
        for (OnDoubleTapListener onDoubleTapListener : tapListeners) {
            onDoubleTapListener.onDoubleTap(this);
        }
    }

    public void addDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        tapListeners.add(onDoubleTapListener);
    }

    public void removeDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        tapListeners.remove(onDoubleTapListener);
    }

    public void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();
        int color = themeManager.getAccentColor();
        if(getNavigationIcon() != null) {
            DrawableResources.tintDrawable(getNavigationIcon(), color);
        }
        setBackgroundColor(themeManager.getBackgroundColor());
        setTitleTextColor(color);
        setSubtitleTextColor(color);
        // Only children present now are tinted; menu items added later need another applyTheme
        // call.
        tintChildren(color);
    }

    /**
     * Walks the direct children once. Inside an ActionMenuView, text items without a left drawable
     * get the text color, other text items get a SRC_IN filter on their left drawable, and image
     * items get the filter. A direct ImageView child has its drawable tinted through
     * DrawableResources.
     */
    private void tintChildren(int color) {
        int i = 0;
        PorterDuffColorFilter colorFilter= new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        final int len = getChildCount();
        while (i < len) {
            View view = getChildAt(i);
            if (view instanceof ActionMenuView) {
                ActionMenuView actionMenuView = (ActionMenuView) view;
                final int groupLength = actionMenuView.getChildCount();
                for (int j = 0; j < groupLength; j++) {
                    View innerView = actionMenuView.getChildAt(j);
                    if (innerView instanceof TextView) {
                        TextView actionTextView = (TextView) innerView;
                        Drawable drawableLeft = actionTextView.getCompoundDrawables()[0];
                        if (drawableLeft == null) {
                            actionTextView.setTextColor(color);
                        } else if (!colorFilter.equals(drawableLeft.getColorFilter())) {
                            drawableLeft = drawableLeft.mutate();
                            drawableLeft.setColorFilter(colorFilter);
                            // Passing null for the other sides clears any top, right or bottom
                            // drawable.
                            actionTextView.setCompoundDrawables(drawableLeft, null, null, null);
                        }
                    } else if (innerView instanceof ImageView) {
                        ImageView actionImageView = (ImageView) innerView;
                        if (!colorFilter.equals(actionImageView.getColorFilter())) {
                            actionImageView.setColorFilter(colorFilter);
                        }
                    }
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    drawable = DrawableResources.tintDrawable(imageView.getDrawable(), color);
                    imageView.setImageDrawable(drawable);
                }
            }
            ++i;
        }
    }

    /**
     * Caches the first non-null result. If the read throws, the trace is printed, null is returned
     * and the next call tries again.
     */
    public TextView getTitleTextView() {
        if (titleTextView != null) {
            return titleTextView;
        }
        try{
            titleTextView = (TextView) FieldReader.getFieldValue(this, "mTitleTextView");
        }catch (Exception e){
            e.printStackTrace();
        }
        return titleTextView;
    }
}
