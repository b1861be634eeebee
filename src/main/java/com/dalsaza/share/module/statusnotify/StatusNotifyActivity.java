package com.dalsaza.share.module.statusnotify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dalsaza.share.R;

import java.util.Arrays;

import unnamed.BaseActivity;
import unnamed.CommentPagerAdapter;
import unnamed.CommentPresenter.CommentGroup;
import unnamed.CommentPresenter.CommentGroupType;

/**
 * The account's notifications in tabs: 0 the statuses that mention it, 1 the comments that
 * mention it, 2 the comments to it, 3 the likes to it (CommentPagerAdapter).
 */
public class StatusNotifyActivity extends BaseActivity {

    private int tab;

    /** MessageHomeFragment's start: the notifications open on the tab (0–3). */
    public static Intent getStartIntent(Context context, int tab) {
        return new Intent(context, StatusNotifyActivity.class).putExtra("tab", tab);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        tab = intent.getIntExtra("tab", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new CommentPagerAdapter(getSupportFragmentManager(), this, Arrays.asList(
                new CommentGroup(CommentGroupType.STATUS_AT_ME, getString(R.string.status_group_status_at_me)),
                new CommentGroup(CommentGroupType.COMMENT_AT_ME, getString(R.string.status_group_comment_at_me)),
                new CommentGroup(CommentGroupType.COMMENT_TO_ME, getString(R.string.status_group_comment_to_me)),
                new CommentGroup(CommentGroupType.LIKE_TO_ME, getString(R.string.like_to_me)))));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.setCurrentItem(tab);
    }
}
