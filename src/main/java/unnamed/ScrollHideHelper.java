/*
 * Slides a view off the bottom edge by translation and back again, driven by RecyclerView
 * scrolling. attachTo registers a listener that calls hide on downward scroll events and show on
 * upward ones, and only when a single event moves further than the threshold. The shown flag turns
 * repeated requests into no-ops. A view that has no height yet is handled once it is about to
 * draw.
 */
package unnamed;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScrollHideHelper {

    private int animationDuration = 300;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * The current target state. It is set before animating, so a second call with the same value
     * does nothing.
     */
    private boolean shown = true;
    private HeightProvider heightProvider;
    private View target;
    private int scrollThreshold;

    public static ScrollHideHelper createWithDefaultThreshold(View target) {
        // The default threshold equals the default toolbar height dimension.
        return create(target, ResourceUtil.getDimensionPixelSize(R.dimen.default_toolbar_height));
    }

    public static ScrollHideHelper create(View target, int scrollThreshold) {
        return new ScrollHideHelper(target, scrollThreshold);
    }

    private ScrollHideHelper(View target, int scrollThreshold) {
        this.target = target;
        this.scrollThreshold = scrollThreshold;
    }

    public ScrollHideHelper attachTo(RecyclerView recyclerView) {
        HideOnScrollListener hideOnScrollListener = new HideOnScrollListener();
        hideOnScrollListener.setThreshold(scrollThreshold);
        // Each call adds a separate listener. The helper is returned so calls can be chained.
        recyclerView.addOnScrollListener(hideOnScrollListener);
        return this;
    }

    public void show() {
        showAnimated(true);
    }

    public void hide() {
        hideAnimated(true);
    }

    public void showAnimated(final boolean animate) {
        animateVisibility(true, animate, false);
    }

    public void hideAnimated(final boolean animate) {
        animateVisibility(false, animate, false);
    }

    private void animateVisibility(final boolean visible, final boolean animate, final boolean force) {
        // force skips both the state check and the zero-height check. Only the pre-draw retry
        // passes true.
        if (shown != visible || force) {
            shown = visible;
            final int height = (heightProvider != null) ? heightProvider.getHeight() : target.getHeight();
            if (height == 0 && !force) {
                // Not laid out yet: retry once the view is about to be drawn
                ViewTreeObserver vto = target.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = target.getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }

                            // shown was already updated before this was deferred, so the retry
                            // must force its way past the state check.
                            animateVisibility(visible, animate, true);

                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                    return;
                }
            }
            // Moves the view down by its height plus its bottom margin, so a height of 56 and a
            // margin of 16 give 72.
            int translationY = visible ? 0 : height + getBottomMargin();
            if (animate) {
                target.animate().setInterpolator(interpolator).setDuration(animationDuration).translationY(translationY);
            } else {
                target.setTranslationY(translationY);
            }

            if (!supportsTranslationAnimation()) {
                // On platforms before Honeycomb, the view also stops taking clicks while it is
                // hidden.
                target.setClickable(visible);
            }
        }
    }

    private int getBottomMargin() {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        int bottomMargin = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return bottomMargin;
    }

    private boolean supportsTranslationAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    abstract class ScrollThresholdListener extends RecyclerView.OnScrollListener {

        private int scrollThreshold;

        abstract void onScrollUp();

        abstract void onScrollDown();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Each event's dy is judged on its own and distances are not added up, so a slow
            // scroll made of many small steps never crosses the threshold.
            if (!isValidScroll(dy)) {
                return;
            }
            // Positive dy means the content moved toward its end, which hides the view. Any other
            // valid dy shows it.
            if (dy > 0) {
                onScrollDown();
            } else {
                onScrollUp();
            }
        }

        private boolean isValidScroll(int scrolledDistance) {
            return Math.abs(scrolledDistance) > scrollThreshold;
        }

        public void setThreshold(int scrollThreshold) {
            this.scrollThreshold = scrollThreshold;
        }
    }

    public interface HeightProvider {

        int getHeight();
    }

    class HideOnScrollListener extends ScrollThresholdListener {

        private HideOnScrollListener() {
        }

        @Override
        public void onScrollUp() {
            show();
        }

        @Override
        public void onScrollDown() {
            hide();
        }
    }
}
