/*
 * Searches one user's statuses. The uid from the intent goes to a search fragment, and each
 * keyword submitted in the search view is passed to that fragment's search. The fragment is found
 * again by container id after recreation or else created once, and the input is focused after
 * layout.
 */
package com.dalsaza.share.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.StatusSearchFragment;

public class PersonalStatusSearchActivity extends BaseActivity {

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, PersonalStatusSearchActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    private SearchView searchView;
    private StatusSearchFragment searchFragment;
    private String userId;

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_status;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // May be null when started without the extra; it is passed on unchanged.
        userId = intent.getStringExtra("uid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView();
    }

    private void initSearchView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.getSearchEditText().setHint(R.string.search_in_personal_status);
        // Mode 2 and this activity are handed to the search view. Among the callbacks only
        // onSearch does any work, and onBackIntercepted returning false leaves back handling
        // alone.
        searchView.setMode(2, this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onShowEnd() {
            }

            @Override
            public boolean onBackIntercepted() {
                return false;
            }

            @Override
            public void onSearch(String keyword) {
                search(keyword);
            }

            @Override
            public void onHideStart() {
            }

            @Override
            public void onHideEnd() {
            }
        });

        searchFragment = (StatusSearchFragment) getSupportFragmentManager().findFragmentById(R.id.container_search);
        // Reusing the fragment restored by the fragment manager avoids a second copy in the
        // container.
        if (searchFragment == null) {
            searchFragment = StatusSearchFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_search, searchFragment, "SearchFragment").commit();
        }

        // Focus is requested in a post so it runs once the edit text is attached and laid out.
        searchView.getSearchEditText().post(new Runnable() {
            @Override
            public void run() {
                searchView.getSearchEditText().requestFocus();
            }
        });
    }

    private void search(String keyword) {
        // Keywords go straight to the fragment; empty keywords are not filtered here.
        if (searchFragment != null) {
            searchFragment.search(keyword);
        }
    }
}
