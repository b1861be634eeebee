/*
 * Runs a full-screen user search in which a SearchView card slides in once the view reaches the
 * window, and every query, whether submitted through the listener or typed into the edit text, is
 * passed to a HistoryFragment hosted in fl_container. Pressing back only starts the card's hide
 * animation. Its start callback blanks the container and backgrounds through resetViews, and its
 * end callback finishes the activity. The onShowEnd callback puts the container and theme colors
 * back, so the two callbacks must stay paired.
 */
package com.dalsaza.share.module.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.HistoryFragment;
import unnamed.ThemeManager;

public class UserSearchActivity extends BaseActivity implements SearchView.SearchViewCallback{

    private SearchView searchView;

    private HistoryFragment searchFragment;

    private View headerView;
    private View contentView;
    private View fragmentContainer;

    /**
     * Returns the SearchView's edit text, so it needs initViews to have set searchView first.
     */
    @Override
    public View getAnchorView() {
        return getSearchEditText();
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    protected boolean shouldRunFinishHook() {
        return false;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the default exit transition, which leaves the
        // card's own hide animation as the only visible exit.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        headerView = findViewById(R.id.view_header);
        contentView = findViewById(R.id.rl_root_container);
        fragmentContainer = findViewById(R.id.fl_container);
        searchView = (SearchView) findViewById(R.id.v_search);
        searchView.getSearchEditText().setHint(R.string.hint_search_user);
        // Registers this activity as the SearchViewCallback alongside the mode value.
        searchView.setMode(1, this);
        searchView.setSearchListener(new SearchView.SearchListener() {

            @Override
            public void onSearch(String key) {
                search(key);
            }

            @Override
            public boolean onBackIntercepted() {
                // Only hides the search box; the activity finishes solely through onHideEnd.
                UserSearchActivity.this.searchView.animateCard(false);
                return true;
            }

            @Override
            public void onHideStart() {
                UserSearchActivity.this.resetViews();
            }

            @Override
            public void onHideEnd() {
                UserSearchActivity.this.finish();
            }

            @Override
            public void onShowEnd() {
                // Undoes resetViews: the fragment container shows again and the theme colors go
                // back onto the header and content backgrounds.
                fragmentContainer.setVisibility(View.VISIBLE);
                headerView.setBackgroundColor(ThemeManager.getInstance().getToolbarColor());
                contentView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            }
        });

        // The watcher searches on every edit, so the fragment gets each intermediate string, and
        // the empty string when the field is cleared, in addition to onSearch calls.
        searchView.getSearchEditText().addTextChangedListener(textWatcher);

        // After recreation the FragmentManager has already restored the fragment, so a new one is
        // only created and added when none is found; otherwise a second instance would be stacked
        // in the container.
        searchFragment = (HistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (searchFragment == null) {
            searchFragment = HistoryFragment.newInstance(2);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, searchFragment, "SearchFragment").commit();
        }

        // The card can only animate once the view is attached, so the animation waits for this
        // callback.
        searchView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                // The listener removes itself before doing anything else, so the show animation
                // runs only on the first attach.
                searchView.getViewTreeObserver().removeOnWindowAttachListener(this);
                // Posting defers the animation to a later pass of the main loop, after the attach
                // callback has returned.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.animateCard(true);
                        // The SearchView's own result view is hidden because results are shown by
                        // the fragment underneath.
                        searchView.getSearchResult().setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onWindowDetached() {

            }
        });
    }

    public EditText getSearchEditText(){
        return searchView.getSearchEditText();
    }

    private void search(String key){
        // The null check keeps a query that arrives before the fragment is assigned from throwing.
        if(searchFragment != null) searchFragment.search(key);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged acts; it sends the whole current text, not the changed range.
            if(searchFragment != null) searchFragment.search(s.toString());
        }
    };


    /**
     * Hides the fragment container and clears both backgrounds; onShowEnd reapplies them.
     */
    private void resetViews(){
        fragmentContainer.setVisibility(View.GONE);
        headerView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setBackgroundColor(Color.TRANSPARENT);
    }
}
