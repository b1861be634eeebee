/*
 * Draws the avatar's bitmap on top of this layout's own children, sliding and shrinking it from
 * the avatar view's place toward a square beside the navigation icon as the parent AppBarLayout
 * collapses. The layout registers itself on that parent while attached. Each offset change stores
 * the offset and redraws, and draw turns the offset into a 0-to-1 fraction that sets the size and
 * position. Until setAvatarBitmap is called, only the normal children show.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;

import unnamed.ExpandableView;

/**
 * The profile's collapsing header: cover, counts and the avatar over a pinned toolbar. The
 * activity hands it the avatar's bitmap, which it draws itself, moving from the avatar view's
 * place to a small avatar in the toolbar as the app bar collapses.
 */
public class PersonalHomePageToolbarLayout extends CollapsingToolbarLayout implements ExpandableView,
        AppBarLayout.OnOffsetChangedListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private Bitmap avatarBitmap;
    private CommonTabLayout tabLayout;
    private int offset;

    public PersonalHomePageToolbarLayout(Context context) {
        this(context, null);
    }

    public PersonalHomePageToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup that will not draw skips draw, so without this the overridden draw would
        // never run.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener pairs the add in onAttachedToWindow, so the app bar stops calling
        // a detached view.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports zero when expanded and negative values as it scrolls up.
        offset = verticalOffset;
        invalidate();
    }

    /** The tab strip pinned under the header. */
    public void setTabLayout(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }

    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        avatarBitmap = bitmap;
        invalidate();
    }

    /** 0 expanded … 1 collapsed to the toolbar. */
    private float getCollapseFraction() {
        // Example: height 600 and minimum height 150 give a range of 450; offset -225 gives 0.5,
        // and offset -450 or less gives 1. A range of zero or less counts as fully expanded.
        int range = getHeight() - getMinimumHeight();
        return range <= 0 ? 0 : Math.min(1f, -offset / (float) range);
    }

    public boolean isCollapsed() {
        return getCollapseFraction() >= 1f;
    }

    /** The small avatar's side in the collapsed toolbar. */
    public float getFinalAvatarSize() {
        // Example: a toolbar height of 150 gives a 90 px avatar.
        return getMinimumHeight() * 0.6f;
    }

    /** Where the small avatar sits in the collapsed toolbar: after the navigation icon. */
    public float getAvatarTranslationX() {
        // The minimum height serves as the width of the navigation icon's square.
        return getMinimumHeight();
    }

    public float getAvatarTranslationY() {
        // The layout itself scrolls up by -offset, so adding it keeps the avatar inside the pinned
        // toolbar; the second term centres it, e.g. (150 - 90) / 2 = 30.
        return -offset + (getMinimumHeight() - getFinalAvatarSize()) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float fraction = getCollapseFraction();
        // The avatar view is looked up on every frame; without it or without a bitmap, nothing
        // extra is drawn.
        View avatar = findViewById(R.id.img_avatar);
        if (avatarBitmap == null || avatar == null) {
            return;
        }
        // From the avatar view's place (it scrolls with the header) to the toolbar's small avatar.
        float size = avatar.getWidth() + (getFinalAvatarSize() - avatar.getWidth()) * fraction;
        float x = avatar.getLeft() + (getAvatarTranslationX() - avatar.getLeft()) * fraction;
        float y = avatar.getTop() + (getAvatarTranslationY() - avatar.getTop()) * fraction;
        // Worked example: an avatar 200 wide at (40, 300), minimum height 150, offset -225 and
        // fraction 0.5 give size 145, x 95 and y 277.5 (the target y is 255).
        drawRect.set(x, y, x + size, y + size);
        // A null source rect scales the whole bitmap into the square, and drawing after super.draw
        // puts it above the children.
        canvas.drawBitmap(avatarBitmap, null, drawRect, paint);
    }
}
