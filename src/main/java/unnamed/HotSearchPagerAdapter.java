/*
 * Fragment pager adapter with one CardFragment per tab. Each page is built from the tab's url on
 * first request and kept in a SparseArray by position, so later getItem calls return the same
 * instance.
 */
package unnamed;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.List;

/**
 * The hot-search ranking's pages: a card page (CardFragment) per tab, from the tab's link; the
 * pages are kept, so getItem hands back the page the pager shows.
 */
public class HotSearchPagerAdapter extends FragmentPagerAdapter {
    private final List<HotSearchTab> tabs;
    private final boolean showTitles;
    private final SparseArray<CardFragment> pages = new SparseArray<>();

    /** showTitles: the tabs carry their titles. */
    public HotSearchPagerAdapter(FragmentManager fm, List<HotSearchTab> tabs, boolean showTitles) {
        super(fm);
        this.tabs = tabs;
        this.showTitles = showTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is the only key, so a page stays tied to whichever tab sat at that index when
        // the page was made.
        CardFragment page = pages.get(position);
        if (page == null) {
            page = new CardFragment();
            // The tab's url is parsed into a Uri, and CardFragment builds its arguments from that
            // Uri.
            page.setArguments(CardFragment.createArgumentsFromUri(Uri.parse(tabs.get(position).url)));
            pages.put(position, page);
        }
        return page;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With showTitles off, a tab strip gets null titles for every page.
        return showTitles ? tabs.get(position).title : null;
    }
}
