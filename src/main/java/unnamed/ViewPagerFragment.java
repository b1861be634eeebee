/*
 * Fragment hosting a ViewPager that keeps its selected page across saved state. After
 * super.onViewCreated, setupViewPager finds the pager, picks the saved "position" or
 * getDefaultPosition, sets the offscreen limit, selects that page if an adapter is already set,
 * and registers this fragment as the page listener. onSaveInstanceState writes the pager's current
 * item under the same key.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class ViewPagerFragment extends BaseContentFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int currentPosition = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_view_pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager(savedInstanceState);
    }

    protected int getViewPagerId() {
        return R.id.view_pager;
    }

    protected ViewPager findViewPager() {
        // Tries findView first, then the root view's findViewById.
        ViewPager viewPager = (ViewPager) findView(getViewPagerId());
        if (viewPager == null) {
            viewPager = (ViewPager) getView().findViewById(getViewPagerId());
        }
        return viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getPagerAdapter() {
        return viewPager.getAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read from the pager rather than the field, so the saved page is the one actually shown.
        this.currentPosition = viewPager.getCurrentItem();
        outState.putInt("position", currentPosition);
    }

    protected void setupViewPager(Bundle savedInstanceState) {
        viewPager = findViewPager();
        currentPosition = savedInstanceState == null ? getDefaultPosition() :
                savedInstanceState.getInt("position");
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        // Without an adapter the position is not applied. With one, a position at or past getCount()
        // falls back to 0.
        if (getPagerAdapter() != null) {
            if (currentPosition >= getPagerAdapter().getCount()) {
                // For example, a saved 5 with 3 pages becomes 0.
                currentPosition = 0;
            }
            viewPager.setCurrentItem(currentPosition);
        }
        // This fragment becomes the listener, and onPageSelected keeps currentPosition in step with page
        // changes.
        viewPager.addOnPageChangeListener(this);
    }

    protected int getOffscreenPageLimit() {
        // Keeps one page alive on each side of the current one.
        return 1;
    }

    protected int getDefaultPosition() {
        return 0;
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        // currentPosition is not applied to an adapter set here.
        viewPager.setAdapter(adapter);
    }

    public int getCurrentPosition() {
        // Returns 0 before setupViewPager has found the pager.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
