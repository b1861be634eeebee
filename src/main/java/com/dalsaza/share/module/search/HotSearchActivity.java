/*
 * Shows a scrollable tab strip over a ViewPager holding five fixed hot-search tabs. Each tab is a
 * title and a deep-link URL, built in setupTabs, and list order sets tab order. The adapter makes
 * the pages from that list, and setupWithViewPager ties tab taps and page swipes together. Each
 * newly selected tab also goes through refreshTab, which gets that position's page from the
 * adapter and calls setupToolbar on it with a null Toolbar.
 */
package com.dalsaza.share.module.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.dalsaza.share.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CardFragment;
import unnamed.HotSearchPagerAdapter;
import unnamed.HotSearchTab;

public class HotSearchActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HotSearchPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs();
    }

    private void setupTabs() {
        // Titles and URLs are hard-coded; adding a tab takes another HotSearchTab plus an add
        // call, and the position of that call decides where the tab appears.
        List<HotSearchTab> tabs = new ArrayList<>();
        HotSearchTab hotSearchTab = new HotSearchTab();
        hotSearchTab.title = "实时热搜";
        hotSearchTab.url = "sinaweibo://pageinfo?containerid=106003type%3D25%26t%3D3%26disable_hot%3D1%26filter_type%3Drealtimehot&title=热搜榜热搜榜&extparam=mi_cid%3D100103%26display_time%3D1542365212";
        HotSearchTab hotSearchTab2 = new HotSearchTab();
        hotSearchTab2.title = "话题榜";
        hotSearchTab2.url = "sinaweibo://pageinfo?containerid=106003type%3D25%26t%3D3%26disable_hot%3D1%26filter_type%3Dtopicband&title=话题榜热搜榜&extparam=mi_cid%3D100103%26display_time%3D1542365212";
        HotSearchTab hotSearchTab3 = new HotSearchTab();
        hotSearchTab3.title = "新时代";
        hotSearchTab3.url = "sinaweibo://pageinfo?containerid=106003type%3D25%26t%3D3%26disable_hot%3D1%26filter_type%3Dgovband&title=新时代热搜榜&extparam=mi_cid%3D100103%26display_time%3D1542365212";
        HotSearchTab hotSearchTab4 = new HotSearchTab();
        hotSearchTab4.title = "同城榜";
        hotSearchTab4.url = "sinaweibo://pageinfo?containerid=106003type%3D25%26t%3D3%26disable_hot%3D1%26filter_type%3Dlocalband&title=同城榜热搜榜&extparam=mi_cid%3D100103%26display_time%3D1542365212";
        HotSearchTab hotSearchTab5 = new HotSearchTab();
        hotSearchTab5.title = "好友搜";
        hotSearchTab5.url = "sinaweibo://pageinfo?containerid=106003type%3D25%26t%3D3%26disable_hot%3D1%26filter_type%3Dfriends&title=好友搜热搜榜&extparam=mi_cid%3D100103%26display_time%3D1542365212";

        tabs.add(hotSearchTab);
        tabs.add(hotSearchTab2);
        tabs.add(hotSearchTab3);
        tabs.add(hotSearchTab4);
        tabs.add(hotSearchTab5);

        // The toolbar is set up before use, and its elevation is zeroed so no shadow sits between
        // it and the tab strip.
        setupToolBar();
        getToolBar().setElevation(0);

        tabLayout = findViewById(R.id.easy_tabLayout);
        viewPager = findViewById(R.id.vp_content);

        pagerAdapter = new HotSearchPagerAdapter(getSupportFragmentManager(), tabs, true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so with five tabs at most five
        // pages are held at once.
        viewPager.setOffscreenPageLimit(2);
        // Scrollable mode lets the five titles keep their natural width and scroll sideways rather
        // than being squeezed to fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 绑定viewpager
        tabLayout.setupWithViewPager(viewPager);

        // Runs alongside the listener that setupWithViewPager added to switch pages. It fires only
        // on a change of tab, not on reselection, and not for the tab already selected at start.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void refreshTab(int position) {
        // The cast assumes every page the adapter returns is a CardFragment; a null item is
        // skipped.
        CardFragment listFragment = (CardFragment) pagerAdapter.getItem(position);
        if (listFragment != null) {
            listFragment.setupToolbar((Toolbar) null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_search;
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }
}
