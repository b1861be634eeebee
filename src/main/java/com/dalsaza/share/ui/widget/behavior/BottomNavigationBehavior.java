/*
 * Slides a bottom view of a CoordinatorLayout out of sight when nested scrolling or flinging goes
 * one way, and back when it goes the other. It also raises a Snackbar so the Snackbar sits above
 * that view. Scroll and fling events go to slideByDirection, which flips mHidden and animates
 * translationY through one shared animator. Snackbar handling runs through layoutDependsOn, which
 * applies the offset strategy picked at construction, and through the dependent-view callbacks,
 * which set mSnackbarShowing to block sliding while a Snackbar is up.
 */
package com.dalsaza.share.ui.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import unnamed.FastOutSlowInInterpolator;
import unnamed.ViewCompat;
import unnamed.ViewOffsetBehavior;
import unnamed.ViewPropertyAnimatorCompat;

/**
 * 1.SnackBar滑动避让
 * 2.底部导航栏Hide
 */
public class BottomNavigationBehavior<V extends View> extends ViewOffsetBehavior<V> {
    /**
     * Created on the first slide for whichever view is passed, then reused. prepareAnimator
     * cancels it before each new target, so only one slide runs at a time.
     */
    private ViewPropertyAnimatorCompat mTranslationAnimator;
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * Added to both resting positions. At 0, shown means translationY 0 and hidden means
     * translationY equal to the view's height.
     */
    private int mOffsetDp = 0;
    /**
     * -1 means not yet measured. The first Snackbar height seen is cached and reused for every
     * later Snackbar.
     */
    private int mSnackbarHeight = -1;
    /**
     * While this is true, slideByDirection does nothing, so the bar stays where the Snackbar
     * offset was computed for it.
     */
    private boolean mSnackbarShowing = false;
    private boolean mHidden = false;
    private boolean mSnackbarAvoidEnable = true;
    private boolean mEnable = true;

    private final OffsetStrategy mStrategy;

    public BottomNavigationBehavior() {
        super();
        // Lollipop and newer raise the Snackbar with bottom padding; older platforms use a bottom
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStrategy = new PaddingOffsetStrategy();
        } else {
            mStrategy = new MarginOffsetStrategy();
        }
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStrategy = new PaddingOffsetStrategy();
        } else {
            mStrategy = new MarginOffsetStrategy();
        }
    }

    /**
     * The parent asks this for each sibling, so applyOffset runs for every candidate and the
     * strategies skip views that are not Snackbars. Returning true only for a SnackbarLayout
     * limits the changed and removed callbacks to Snackbars.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V v, View dependency) {
        //检测到SnackbarLayout（实质是个ViewGroup）,
        mStrategy.applyOffset(parent, dependency, v);
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, int directTargetChild, int target, int nestedScrollAxes) {
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        updateSnackbarState(dependency, false);
        super.onDependentViewRemoved(parent, child, dependency);
    }

    /**
     * 更新Snackbar状态信息
     *
     * @param show       snackbar是否显示
     */
    private void updateSnackbarState(View dependency, boolean show) {
        // With avoidance off the flag is never touched, so a Snackbar never blocks sliding.
        if (mSnackbarAvoidEnable && dependency instanceof Snackbar.SnackbarLayout) {
            mSnackbarShowing = show;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        updateSnackbarState(dependency, true);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        // Small moves are ignored: a dy of 12 does nothing, 45 hides the bar and -45 brings it
        // back.
        if (dy <= -30 || dy >= 30) {
            slideByDirection(child, dy > 0 ? 1 : -1);
        }
    }

    private void slideByDirection(V child, int direction) {
        // Direction 1 hides and -1 shows. Any other value, or a repeat of the current state, does
        // nothing. Example: with a 56 px bar and offset 0, hiding animates translationY to 56 and
        // showing animates it back to 0.
        if (mSnackbarShowing || !mEnable) { //Snackbar还在显示或者已经禁止导航栏行为
            //NOP
        } else if (direction == -1 && mHidden) { // slide back into view
            mHidden = false;
            animateTranslation(child, mOffsetDp);
        } else if (direction == 1 && !mHidden) { // slide out of view
            mHidden = true;
            animateTranslation(child, getEffectiveHeight(child) + mOffsetDp);
        }
    }

    @Override
    protected boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int direction) {
        slideByDirection(child, direction);
        return true;
    }

    private void animateTranslation(V target, int newTranslation) {
        prepareAnimator(target);
        mTranslationAnimator.translationY(newTranslation).start();
    }

    /**
     * 如果没有播放动画，初始化之。
     * 如果有播放动画，取消掉
     */
    private void prepareAnimator(V v) {
        // Uses a 300 ms duration and the shared interpolator. An existing animation is cancelled
        // so the new target starts from the current position.
        if (mTranslationAnimator == null) {
            mTranslationAnimator = ViewCompat.animate(v);
            mTranslationAnimator.setDuration(300);
            mTranslationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            mTranslationAnimator.cancel();
        }
    }

    /**
     * 设置导航栏显示或隐藏
     */
    public void setHidden(V child, boolean hidden) {
        // Animates only when the state actually changes. Unlike slideByDirection, it ignores
        // mEnable and a showing Snackbar.
        if (!hidden && mHidden) {
            animateTranslation(child, mOffsetDp);
        } else if (hidden && !mHidden) {
            animateTranslation(child, getEffectiveHeight(child) + mOffsetDp);
        }
        mHidden = hidden;
    }

    /*
     * 处理Snackbar位移的策略接口
     */
    interface OffsetStrategy {
        void applyOffset(CoordinatorLayout parent, View snackbar, View child);
    }

    /**
     * 使用Padding处理Snackbar位移的策略
     */
    class PaddingOffsetStrategy implements OffsetStrategy {

        @Override
        public void applyOffset(CoordinatorLayout parent, View snackbar, View child) {
            // Acts only while the bar rests at translationY 0; otherwise the previous padding
            // stays. Example: a 48 px Snackbar, a 56 px bar and offset 0 give a bottom padding of
            // 104.
            if (mSnackbarAvoidEnable && snackbar instanceof Snackbar.SnackbarLayout) {
                if (mSnackbarHeight == -1) {
                    mSnackbarHeight = snackbar.getHeight();
                }
                float translationY = ViewCompat.getTranslationY(child);
                if (translationY == 0) {
                    int newOffset = mSnackbarHeight + getEffectiveHeight(child) - mOffsetDp;
                    snackbar.setPadding(
                            snackbar.getPaddingLeft(),
                            snackbar.getPaddingTop(),
                            snackbar.getPaddingRight(),
                            newOffset);
                }
            }
        }
    }

    /**
     * 使用Margin处理Snackbar位移的策略
     */
    class MarginOffsetStrategy implements OffsetStrategy {

        @Override
        public void applyOffset(CoordinatorLayout parent, View snackbar, View child) {
            if (mSnackbarAvoidEnable && snackbar instanceof Snackbar.SnackbarLayout) {
                if (mSnackbarHeight == -1) {
                    mSnackbarHeight = snackbar.getHeight();
                }
                float translationY = ViewCompat.getTranslationY(child);
                if (translationY == 0) {
                    // Assumes the Snackbar has margin layout params. The new margin takes effect
                    // through the parent's requestLayout below.
                    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) snackbar.getLayoutParams();
                    final int newOffset = mSnackbarHeight + getEffectiveHeight(child) - mOffsetDp;
                    layoutParams.bottomMargin = newOffset;
                    // Moves the bar to the front of its parent so it draws above its siblings.
                    // Older platforms also get an explicit redraw of the parent.
                    child.bringToFront();
                    child.getParent().requestLayout();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        ((View) child.getParent()).invalidate();
                    }
                }
            }
        }
    }

    /**
     * A GONE or null view counts as 0 tall, so hiding it moves it by mOffsetDp only. An INVISIBLE
     * view keeps its height.
     */
    private int getEffectiveHeight(View v) {
        if (v == null || v.getVisibility() == View.GONE) return 0;
        return v.getHeight();
    }

    /**
     * Stops only scroll- and fling-driven sliding; setHidden still animates.
     */
    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }
}
