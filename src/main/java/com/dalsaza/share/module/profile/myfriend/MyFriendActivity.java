/*
 * Shows two tabs in a ViewPager that is linked to a TabLayout: a MixedTimelineFragment at position
 * 0 and a FeedFragment at position 1. The toolbar search action opens UserSearchActivity with
 * transitions disabled. The pager adapter records each instantiated fragment's tag by position in
 * a SparseArray. When a tab is reselected, the activity uses that tag to find the live fragment
 * through the FragmentManager and calls setupToolbar with a null toolbar.
 */
package com.dalsaza.share.module.profile.myfriend;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.UserSearchActivity;

import unnamed.BaseActivity;
import unnamed.BaseContentFragment;
import unnamed.BaseFragment;
import unnamed.FeedFragment;
import unnamed.MixedTimelineFragment;
import unnamed.RefreshRecyclerFragment;
import unnamed.ResourceUtil;

public class MyFriendActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyFriendPagerAdapter pagerAdapter;

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return ResourceUtil.getString(R.string.title_my_friend);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_friend;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_fuzzy_action_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item disables the transition before launching, and every item, search
        // included, still falls through to the base handling.
        if(item.getItemId() == R.id.action_search){
            disableTransition();
            launchActivity(UserSearchActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
        setupToolBar();
        // An elevation of zero removes the toolbar's shadow above the tab strip.
        getToolBar().setElevation(0);
        tabLayout = (TabLayout) findViewById(R.id.tl_tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);

        viewPager.setAdapter(pagerAdapter = new MyFriendPagerAdapter(getSupportFragmentManager(), this));
        // With only two pages, a limit of 2 keeps both fragments instantiated instead of
        // destroying the one that is off screen.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A reselected tab's fragment gets the toolbar double tap: a list at its top
                // refreshes, otherwise it scrolls to the top.
                clearFragmentToolbar(tab.getPosition());
            }
        });
    }

    private void clearFragmentToolbar(int lastIndex){
        // valueAt indexes keys in sorted order, which matches the tab position only while
        // positions 0 and 1 are both recorded. findFragmentByTag returns null if the fragment is
        // not added, and the cast assumes both page types are RefreshRecyclerFragment.
        RefreshRecyclerFragment fragment = (RefreshRecyclerFragment) getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTags().valueAt(lastIndex));
        if(fragment != null)
            fragment.setupToolbar((Toolbar) null);
    }

    static class MyFriendPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        private SparseArray<String> fragmentTags;

        @Override
        public BaseFragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position's
            // generated tag, so each call must return a new instance.
            return createFragment(position);
        }


        public MyFriendPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            this.fragmentTags = new SparseArray<>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the timeline title, and every other position gets the following
            // title.
            return position == 0 ?
                    ResourceUtil.getString(R.string.title_following_timeline) : ResourceUtil.getString(R.string.title_following);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call either reuses a fragment the manager already holds, including one
            // restored after recreation, or builds one through getItem. Either way, its tag is
            // written here under the position key, overwriting any earlier entry.
            Object item = super.instantiateItem(container, position);
            BaseFragment fragment = (BaseFragment) item;
            if(fragment != null){
                fragmentTags.put(position, fragment.getTag());
            }
            return item;
        }

        public BaseContentFragment createFragment(int position){
            if (position == 0) {
                return new MixedTimelineFragment();
            } else {
                return new FeedFragment();
            }
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds its fragment tags from this id, so returning the
            // position ties each tag to a fixed page.
            return position;
        }

        @Override
        public int getCount() {
            // The count must stay in step with createFragment and getPageTitle, which treat any
            // position other than 0 as the following page.
            return 2;
        }

        public SparseArray<String> getFragmentTags() {
            return fragmentTags;
        }
    }
}
