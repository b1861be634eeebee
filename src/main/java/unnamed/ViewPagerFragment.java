package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class ViewPagerFragment extends BaseContentFragment implements ViewPager.f {
    /**
     * Assigned in setupViewPager. Most methods here assume it is non-null.
     */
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
        ViewPager viewPager = (ViewPager) findView(getViewPagerId());
        if (viewPager == null) {
            viewPager = (ViewPager) getView2().findViewById(getViewPagerId());
        }
        return viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public fu getPagerAdapter() {
        return viewPager.getAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is read from the pager at save time and stored under "position", which
        // setupViewPager reads back.
        this.currentPosition = viewPager.getCurrentItem();
        outState.putInt("position", currentPosition);
    }

    protected void setupViewPager(Bundle savedInstanceState) {
        viewPager = findViewPager();
        // A restored position takes precedence over getDefaultPosition.
        currentPosition = savedInstanceState == null ? getDefaultPosition() :
                savedInstanceState.getInt("position");
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        // Without an adapter the position is not applied. With one, a position at or past b()
        // falls back to 0.
        if (getPagerAdapter() != null) {
            if (currentPosition >= getPagerAdapter().b()) {
                currentPosition = 0;
            }
            viewPager.setCurrentItem(currentPosition);
        }
        // This fragment becomes the listener, and b(int) keeps currentPosition in step with page
        // changes.
        viewPager.a(this);
    }

    protected int getOffscreenPageLimit() {
        return 1;
    }

    protected int getDefaultPosition() {
        return 0;
    }

    public void setPagerAdapter(fu adapter) {
        viewPager.setAdapter(adapter);
    }

    public int getCurrentPosition() {
        // Returns 0 before the pager is found.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        this.currentPosition = position;
    }

    @Override
    public void a(int state) {

    }
}
