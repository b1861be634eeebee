/*
 * Runs a search screen built around a SearchView card. An empty query shows the suggestion
 * fragment, typed text shows the history fragment filtered by that text, and a submitted search
 * shows the results fragment in the loading container. updateViewState switches among these states
 * (1 empty, 2 typing, 3 results), driven by textWatcher and performSearch. The suggestion and
 * history fragments are added only after the view attaches to a window and the card starts to
 * show, so until then they and their placeholders are null and are null-checked. Back animates the
 * card closed, and the activity finishes when the hide animation ends.
 */
package com.dalsaza.share.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.DataUtils;
import unnamed.HistoryFragment;
import unnamed.SearchEvent;
import unnamed.SearchHistory;
import unnamed.SearchHomeFragment;
import unnamed.SearchResultsFragment;
import unnamed.ThemeManager;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity implements SearchView.SearchViewCallback{

    private View topBackground;
    private View bottomBackground;
    private View loadingView;

    private SearchHomeFragment suggestFragment;
    private HistoryFragment historyFragment;

    private SearchView searchView;
    private View localResultView;
    private View webResultView;
    private String keywords;
    private SearchResultsFragment searchFragment;

    /**
     * Maps each edit to a view state. Empty text (DataUtils.isEmpty) gives state 1 and clears the
     * history filter with null; other text gives state 2 and filters history by it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override public void afterTextChanged(Editable s) {
            if (DataUtils.isEmpty(s)) {  //为空
                updateViewState(1);
                // historyFragment is created in a posted runnable after window attach, so early
                // edits find it null.
                if (historyFragment != null) {
                    historyFragment.updateKeywords(null);
                }
            } else {
                updateViewState(2);
                if (historyFragment != null) {
                    historyFragment.updateKeywords(s.toString());
                }
            }
        }

    };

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
        // Passing 0, 0 removes the window transition, so only the card's own hide animation is
        // seen.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * @param keywords  默认搜索内容
     */
    public static Intent createIntent(Context context, String keywords) {
        // A null or empty keywords extra leaves the search box blank. A non-empty one prefills the
        // box and seeds the results fragment.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("keywords", keywords);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Stored for onCreate, which prefills the box, and for initViews, which passes it to a
        // newly created results fragment.
        keywords = intent.getStringExtra("keywords");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Runs after initViews, which is where searchView is assigned.
        if (!TextUtils.isEmpty(keywords)) {
            searchView.setSearchContent(keywords);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        topBackground = findViewById(R.id.top_background);
        loadingView = findViewById(R.id.loading);
        bottomBackground = findViewById(R.id.bottom_background);

        searchView = (SearchView) findViewById(R.id.search);
        searchView.getSearchEditText().setHint(R.string.app_name);
        searchView.setMode(1, this);

        //监听搜索
        searchView.setSearchListener(new SearchView.SearchListener() {

            @Override
            public void onSearch(String keywords) {
                performSearch(keywords);
            }

            @Override
            public boolean onBackIntercepted() {
                // Back is consumed and the card animates closed; finish comes later, from
                // onHideEnd.
                searchView.animateCard(false);
                return true;
            }

            @Override
            public void onHideStart() {
                // When hiding starts, the state-3 look is undone: the result area and divider show
                // again and both backgrounds turn transparent.
                showSearchResults();
            }

            @Override
            public void onHideEnd() {
                finish();
            }

            @Override
            public void onShowEnd() {
                searchView.setResultVisible(true);
            }
        });

        searchView.getSearchEditText().addTextChangedListener(textWatcher);

        //移除原来xml中的两个提示历史和搜索数据
        searchView.getSearchResult().removeAllViews();

        searchView.getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        // The listener removes itself first, so the card animation and fragment
                        // setup happen only once.
                        searchView.getViewTreeObserver().removeOnWindowAttachListener(this);
                        // Posted to the main handler, so the work runs after the attach callback
                        // returns.
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                searchView.animateCard(true);
                                // Inflating into the result container provides the two
                                // placeholders that the fragment transactions below replace into.
                                LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_suggest_root, searchView.getSearchResult());
                                localResultView = searchView.getSearchResult().findViewById(R.id.placeholder_search);
                                webResultView = searchView.getSearchResult().findViewById(R.id.placeholder_history);

                                suggestFragment = new SearchHomeFragment();
                                // commitAllowingStateLoss avoids the exception a plain commit
                                // throws if this posted runnable runs after state has been saved.
                                getSupportFragmentManager().beginTransaction().replace(R.id.placeholder_search, suggestFragment).commitAllowingStateLoss();

                                historyFragment = new HistoryFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.placeholder_history, historyFragment).commitAllowingStateLoss();
                            }
                        });
                    }

                    @Override
                    public void onWindowDetached() {

                    }
                });



        // The results container starts hidden; state 3 shows it.
        loadingView.setVisibility(View.GONE);
        // Looks for an existing fragment in the container first, so one restored with the activity
        // is reused. Only when none is found is a new one created with the initial keywords.
        searchFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.loading);
        if (searchFragment == null) {
            searchFragment = SearchResultsFragment.newInstance(keywords);
            getSupportFragmentManager().beginTransaction().replace(R.id.loading, searchFragment, "SearchFragment").commit();
        }
    }


    public EditText getSearchEditText() {
        return searchView.getSearchEditText();
    }

    public void setSearchText(String text) {
        // The watcher is detached around setText so the state-1/2 switch doesn't fire;
        // performSearch moves straight to state 3.
        searchView.getSearchEditText().removeTextChangedListener(textWatcher);
        searchView.getSearchEditText().setText(text);
        searchView.getSearchEditText().addTextChangedListener(textWatcher);

        performSearch(text);
    }

    /**
     * History is recorded and the event posted even when searchFragment is null, and empty
     * keywords are not filtered out here.
     */
    private void performSearch(String keywords) {
        //还要清除焦点
        searchView.getSearchEditText().clearFocus();
        updateViewState(3);

        if (searchFragment != null) {
            searchFragment.applyKeyword(keywords, true);
        }

        SearchHistory.getInstance().add(keywords);
        EventBus.getDefault().post(new SearchEvent.SearchEventPayload(keywords));
    }

    private void updateViewState(int state) {
        // default falls through to case 1, so an unknown state acts like an empty query. For
        // example, state 2 hides localResultView (suggestions) and shows webResultView (history).
        switch (state) {
            default:
            case 1:
                loadingView.setVisibility(View.GONE);
                searchView.getSearchResult().setVisibility(View.VISIBLE);
                searchView.getDivider().setVisibility(View.VISIBLE);
                bottomBackground.setBackgroundColor(Color.TRANSPARENT);
                topBackground.setBackgroundColor(Color.TRANSPARENT);
                if (localResultView != null) {
                    localResultView.setVisibility(View.VISIBLE);
                }
                if (webResultView != null) {
                    webResultView.setVisibility(View.GONE);
                }
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                searchView.getSearchResult().setVisibility(View.VISIBLE);
                searchView.getDivider().setVisibility(View.VISIBLE);
                bottomBackground.setBackgroundColor(Color.TRANSPARENT);
                topBackground.setBackgroundColor(Color.TRANSPARENT);
                if (localResultView != null) {
                    localResultView.setVisibility(View.GONE);
                }
                if (webResultView != null) {
                    webResultView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // State 3 hides the whole result area and paints both backgrounds with theme
                // colours; the two placeholders keep whatever visibility they had.
                loadingView.setVisibility(View.VISIBLE);
                searchView.getSearchResult().setVisibility(View.GONE);
                searchView.getDivider().setVisibility(View.GONE);
                bottomBackground.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
                topBackground.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
                break;
        }
    }

    private void showSearchResults() {
        // Same visibility and colours as states 1 and 2, but the two placeholders are left
        // untouched.
        loadingView.setVisibility(View.GONE);
        searchView.getSearchResult().setVisibility(View.VISIBLE);
        searchView.getDivider().setVisibility(View.VISIBLE);
        bottomBackground.setBackgroundColor(Color.TRANSPARENT);
        topBackground.setBackgroundColor(Color.TRANSPARENT);
    }
}
