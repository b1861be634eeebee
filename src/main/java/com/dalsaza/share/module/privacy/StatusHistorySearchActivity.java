/*
 * Full-screen search over the status history. A SearchView card animates in, and each query goes
 * to a StatusHistoryFragment created in search mode. When the show animation ends, onShowEnd
 * paints the theme background. On dismissal, onHideStart turns the overlay transparent while the
 * card animates out, and onHideEnd finishes the activity with no window transition.
 */
package com.dalsaza.share.module.privacy;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.SearchView;

import unnamed.BaseActivity;
import unnamed.StatusHistoryFragment;
import unnamed.ThemeManager;

public class StatusHistorySearchActivity extends BaseActivity {
    private View contentBackground;
    private View shadowView;
    private View searchContainer;
    private StatusHistoryFragment searchFragment;
    private SearchView searchView;

    @Override
    public void finish() {
        super.finish();
        // Zero animations suppress the default exit transition, so only the card's own hide
        // animation is seen.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }


    private void setupViews() {
        contentBackground = findViewById(android.R.id.content);
        shadowView = findViewById(R.id.shadow);
        searchContainer = findViewById(R.id.search_container);
        searchView = findViewById(R.id.search_view);
        searchView.getSearchEditText().setHint(R.string.search_status);
        // 设置搜索视图
        searchView.setMode(1, this);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String query) {
                performSearch(query);
            }

            @Override
            public boolean onBackIntercepted() {
                // Back starts the hide animation instead of closing at once; returning true marks
                // it as handled, and the actual finish comes later in onHideEnd.
                searchView.animateCard(false);
                return true;
            }

            @Override
            public void onHideStart() {
                hideSearchOverlay();
            }

            @Override
            public void onHideEnd() {
                finish();
            }

            @Override
            public void onShowEnd() {
                contentBackground.setBackground(new ColorDrawable(ThemeManager.getInstance().getBackgroundColor()));
                shadowView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            }
        });

        // After recreation the fragment manager restores the earlier fragment in search_container,
        // so a new one is added only when none is found, which avoids stacking two.
        searchFragment = (StatusHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.search_container);
        if(searchFragment == null) {
            searchFragment = StatusHistoryFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_container, searchFragment, "SearchFragment")
                    .commit();
        }

        // The show animation runs only once the view is attached to a window: at once via a posted
        // task if already attached, otherwise from the attach callback.
        if(searchView.isAttachedToWindow()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    searchView.animateCard(true);
                    searchView.getSearchResult().setVisibility(View.GONE);
                }
            });
        } else {
            searchView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    // Removes itself so the animation is posted a single time even if the window
                    // attaches again.
                    searchView.getViewTreeObserver().removeOnWindowAttachListener(this);
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.animateCard(true);
                            searchView.getSearchResult().setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onWindowDetached() {
                }
            });
        }
    }

    // 执行搜索逻辑
    private void performSearch(String query) {
        // The query is passed on unchanged; matching is left to the fragment.
        if (searchFragment != null) {
            searchFragment.search(query);
        }
    }

    private void hideSearchOverlay() {
        // Hides the results and clears both backgrounds at hide start, so what lies beneath shows
        // through while the card animates away.
        searchContainer.setVisibility(View.GONE);
        contentBackground.setBackground(new ColorDrawable(Color.TRANSPARENT));
        shadowView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_history_search;
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }
}
