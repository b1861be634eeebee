/*
 * Tabbed search-results host that keeps one keyword and pushes it into the tab fragments. The
 * keyword comes from the "keywords" argument and is applied once the view exists, then applied
 * again to each newly selected tab. A later applyKeyword call replaces it, while an empty keyword
 * only shows a hint toast. createTabs lists the tabs with their ids and URL formats, and
 * createFragment builds a user-search fragment for id 1 and a SearchTabFragment from the URL
 * format for every other id.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

/**
 * search tab : 综合、用户、实时、关注人、视频、图片、热门
 */

public class SearchResultsFragment extends TabFragment implements KeywordSearchable {

    /**
     * The last non-empty keyword applied; it is read again on each page change and whenever a tab
     * fragment is created.
     */
    private String keyword;

    public static SearchResultsFragment newInstance(String keywords){
        final SearchResultsFragment fragment = new SearchResultsFragment();
        final Bundle args = new Bundle();
        args.putString("keywords", keywords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle data) {
        // A missing key leaves keyword null, so no search starts in onViewCreated.
        keyword = data.getString("keywords");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passed as an automatic search, the same as on page changes.
        if(!TextUtils.isEmpty(keyword))
            applyKeyword(keyword, true);
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For each position reported here, the stored keyword is re-applied to that tab's
                // fragment if it implements KeywordSearchable and is added.
                if(!TextUtils.isEmpty(keyword)) {
                    final BaseContentFragment fragment = getFragment(position);
                    if (fragment != null && fragment.isAdded() && fragment instanceof KeywordSearchable) {
                        ((KeywordSearchable) fragment).applyKeyword(keyword, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void applyKeyword(String keyword, boolean isAutoSearch) {
        // An empty keyword leaves the previous one in place.
        if(DataUtils.isEmpty(keyword)){
            ToastUtil.showToast(R.string.hint_search_empty);
        }else {
            this.keyword = keyword;
            // Requires an attached activity, because getActivity is dereferenced here.
            KeyboardUtils.hideKeyboard(getActivity().getWindow().getDecorView());
            // Only the visible tab searches now; the other tabs get the keyword when they are
            // selected or created.
            final BaseContentFragment fragment = getCurrentFragment();
            if (fragment != null && fragment.isAdded() && fragment instanceof KeywordSearchable) {
                ((KeywordSearchable) fragment).applyKeyword(keyword, isAutoSearch);
            }
        }
    }

    @Override
    protected ArrayList<ViewHostFragment.Tab> createTabs() {
        final ArrayList<ViewHostFragment.Tab> result = new ArrayList<>();
        // Tab ids are not positions: id 5 is unused, and createFragment switches on the id. Every
        // id other than 1 needs a URL format, whose %s takes the keyword.
        result.add(new ViewHostFragment.Tab(0, "综合").setUrlFormat("100103type=1&q=%s"));
        result.add(new ViewHostFragment.Tab(1, "用户"));
        result.add(new ViewHostFragment.Tab(2, "实时").setUrlFormat("100303type=61&t=3&q=%s"));
        result.add(new ViewHostFragment.Tab(3, "关注人").setUrlFormat("100303type=62&t=3&q=%s"));
        result.add(new ViewHostFragment.Tab(4, "视频").setUrlFormat("100303type=64&t=3&q=%s"));
        result.add(new ViewHostFragment.Tab(6, "图片").setUrlFormat("100303type=63&t=3&q=%s"));
        result.add(new ViewHostFragment.Tab(7, "热门").setUrlFormat("100303type=60&t=3&q=%s"));
        return result;
    }

    @Override
    protected BaseContentFragment createFragment(ViewHostFragment.Tab tab) {
        BaseContentFragment fragment = null;
        int id = tab.getId();
        switch (id) {
            case 0:
                // Case 0 does exactly what the default branch does.
                fragment = SearchTabFragment.create((String) tab.getUrlFormat(), keyword);
                break;

            case 1:
                fragment = new SearchUserFragment();
                // The user tab receives the keyword through its arguments, with null as the second
                // argument.
                fragment.setArguments(SearchUserFragment.createArguments(keyword, null));
                break;

            // Casts the tab's URL format.
            default:
                fragment = SearchTabFragment.create((String) tab.getUrlFormat(), keyword);
                break;
        }
        return fragment;
    }
}
