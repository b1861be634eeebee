/*
 * Adds a scrollable CommonTabLayout bound to the ViewPager from getViewPager. After
 * super.onViewCreated, setupTabs finds the tab strip, applies theme text colors when isTabsEnabled
 * allows, links it with setupWithViewPager and reacts when the current tab is reselected. After a
 * 150 ms delay it moves the indicator to getCurrentPosition().
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dalsaza.share.ui.widget.common.CommonTabLayout;

public abstract class TabFragment extends ViewHostFragment {

    CommonTabLayout tabLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(savedInstanceState);
    }

    protected CommonTabLayout findTabLayout() {
        // Tries findView first and falls back to the root view's findViewById.
        CommonTabLayout tabLayout = (CommonTabLayout) findView(R.id.tabs);
        if (tabLayout == null) {
            tabLayout = (CommonTabLayout) getView().findViewById(R.id.tabs);
        }
        return tabLayout;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }

    protected void setupTabs(Bundle savedInstanceState) {
        tabLayout = findTabLayout();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // isTabsEnabled only gates the colors; the tabs are created either way.
        if (isTabsEnabled()) {
            tabLayout.setTabTextColors(getNormalTabColor(), getSelectedTabColor());
        }
        // setupWithViewPager fills the tabs from the pager adapter's page titles and keeps the
        // selected tab in step with page swipes.
        tabLayout.setupWithViewPager(getViewPager());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // When the selected tab is tapped again, the current page (if any) sets up its toolbar again with a null
            // Toolbar.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                final BaseContentFragment contentFragment = getCurrentFragment();
                if (contentFragment != null) {
                    contentFragment.setupToolbar(null);
                }
            }
        });
        // The Handler uses the current thread's Looper; the runnable reads tabLayout and
        // getCurrentPosition when it runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offset 0 places the indicator exactly on the tab, and true also updates the
                // selected tab text.
                tabLayout.setScrollPosition(getCurrentPosition(), 0.0F, true);
            }
        }, 150);
    }

    protected boolean isTabsEnabled() {
        return true;
    }

    protected int getNormalTabColor() {
        return ResourceUtil.getThemeColor(android.R.attr.textColorPrimaryDisableOnly);
    }

    protected int getSelectedTabColor() {
        return ResourceUtil.getThemeColor(android.R.attr.textColorPrimary);
    }
}
