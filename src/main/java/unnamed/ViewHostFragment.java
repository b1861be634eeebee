/*
 * A pager with one child fragment per tab. When findViewPager runs, it asks the subclass for its
 * tabs and attaches a FragmentPagerAdapter that creates each tab's fragment on demand. The adapter
 * also records every fragment it instantiates, by position. getFragment and getCurrentFragment
 * read that record, so they return null for a page the pager has not instantiated yet.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager of child fragments, one per tab: subclasses list their tabs and create each tab's
 * fragment.
 */
public abstract class ViewHostFragment extends ViewPagerFragment {
    /**
     * Filled in instantiateItem rather than getItem, because FragmentPagerAdapter calls getItem
     * only when the child fragment manager holds no fragment for the position, while
     * instantiateItem also returns fragments it finds there.
     */
    private final SparseArray<BaseContentFragment> fragments = new SparseArray<>();
    /**
     * Null until findViewPager runs; getTabCount and the adapter both read it, so they need
     * findViewPager to have run first.
     */
    private List<Tab> tabs;

    protected abstract List<Tab> createTabs();

    protected abstract BaseContentFragment createFragment(Tab tab);

    /**
     * How many of the tabs the pager shows.
     */
    protected int getTabCount() {
        // A subclass may return fewer to hide tabs at the end of the list, but never more than
        // tabs.size(), since the adapter indexes tabs by position.
        return tabs.size();
    }

    @Override
    protected ViewPager findViewPager() {
        ViewPager viewPager = super.findViewPager();
        // The tabs are created anew each time findViewPager runs, before the adapter that reads
        // them is set.
        tabs = createTabs();
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Reached only when no fragment exists yet for this position.
                return createFragment(tabs.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                // Records the fragment whether it was just created or found again, replacing any
                // earlier entry at the same position.
                fragments.put(position, (BaseContentFragment) fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return getTabCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getTitle();
            }
        });
        return viewPager;
    }

    /**
     * The fragment of the tab at position, once the pager has made it.
     */
    public BaseContentFragment getFragment(int position) {
        return fragments.get(position);
    }

    public BaseContentFragment getCurrentFragment() {
        // Null while the current page has not been instantiated.
        return getFragment(getCurrentPosition());
    }

    public static class Tab {
        private final int id;
        private final String title;
        private Object urlFormat;

        public Tab(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the tab so the call can follow the constructor directly, as in new Tab(id,
         * title).setUrlFormat(format).
         */
        public Tab setUrlFormat(Object urlFormat) {
            this.urlFormat = urlFormat;
            return this;
        }

        public Object getUrlFormat() {
            return urlFormat;
        }
    }
}
