/*
 * A search bar widget inflates a layout holding a card with back and clear buttons, a text field,
 * a divider and a result area. With mode 1 the card starts hidden and is revealed or hidden by a
 * circular animation, and a back-press handler hides a visible card; setMode with any other value
 * shows the card and sends the back button to the hosting activity. Keyboard search, back clicks
 * and the animations report to an optional SearchListener. An activity must be stored through
 * setup or setMode before a back click outside mode 1.
 */
package com.dalsaza.share.ui.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.KeyboardUtils;
import unnamed.LifecycleDispatcher;

public class SearchView extends FrameLayout implements View.OnClickListener {

    public interface SearchViewCallback {

        View getAnchorView();
    }

    /**
     * Receives search and visibility events; every call site checks for a null listener first.
     */
    public interface SearchListener {

        void onSearch(String keyword);

        /**
         * Returning true stops onClick from toggling the card or calling the activity's back
         * handling.
         */
        boolean onBackIntercepted();

        // from true to false
        void onHideStart();

        // from true to false
        void onHideEnd();

        // from false to true
        void onShowEnd();

    }

    private CardView cardView;

    private View backButton;

    private View clearButton;

    private EditText searchEditText;

    private FrameLayout searchResult;

    private View divider;

    /**
     * Set only by setup, which setMode calls; onClick dereferences it outside mode 1.
     */
    private Activity activity;

    private SearchListener searchListener;

    private View container;

    /**
     * Value 1 selects the card-toggling behaviour tested in setMode and onClick, and the
     * initializer makes it the default.
     */
    private int mode;

    {
        mode = 1;
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout editor preview skips inflation, so every view field stays null there.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_search, this);
        cardView = (CardView) findViewById(R.id.searchCardView);
        backButton = findViewById(R.id.searchBackButton);
        clearButton = findViewById(R.id.searchClearButton);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        divider = findViewById(R.id.divider);
        searchResult = (FrameLayout) findViewById(R.id.searchResult);
        container = findViewById(R.id.container);

        // Must run after container is found, because it edits the container's layout params.
        adjustHeight();

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text, so clearing the text
                // hides it again.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default editor handling.
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    consumed = true;
                    if (searchListener != null) {
                        searchListener.onSearch(getSearchContent());
                    }
                }
                return consumed;
            }
        });
    }

    /**
     * Showing the keyboard needs an attached window, so the request waits for attachment instead
     * of running at once.
     */
    public void showKeyboardWhenAttached() {
        getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                // The listener removes itself so the keyboard opens on the first attach only.
                getViewTreeObserver().removeOnWindowAttachListener(this);
                // Posting defers the keyboard call until the current attach pass is done, letting
                // the field take focus.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(getSearchEditText());
                    }
                });
            }

            @Override
            public void onWindowDetached() {

            }
        });
    }

    private void adjustHeight() {
        // If dp2px(8) gives 24 on a screen 1920 px high, the container gets 1896 px.
        container.getLayoutParams().height = DeviceUtils.getScreenHeight() - DeviceUtils.dp2px(8.0F);
        container.requestLayout();
    }

    public void setResultVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        searchResult.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    public void setMode(int mode, Activity activity) {
        this.mode = mode;
        // Storing the activity here is what later lets onClick call its back handling.
        setup(activity);
        // Mode 1 hides the card until the back button or toggleCard reveals it.
        cardView.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);

        // Each call with mode 1 and a BaseActivity registers a further handler, and only
        // BaseActivity hosts get one.
        if (mode == 1 && activity instanceof BaseActivity) {
            ((BaseActivity) activity).getLifecycleDispatcher().addBackPressHandler(new LifecycleDispatcher.BackPressHandler() {
                @Override
                public boolean consumeBackPress() {
                    boolean consumed = false;
                    // A back press is consumed only while the card is shown; otherwise it passes
                    // on to the activity.
                    if (isCardVisible()) {
                        animateCard(false);
                        consumed = true;
                    }
                    return consumed;
                }
            });
        }
    }

    public int getMode() {
        return mode;
    }

    public void setup(Activity activity) {
        this.activity = activity;
    }

    public SearchListener getSearchListener() {
        return searchListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public FrameLayout getSearchResult() {
        return searchResult;
    }

    public View getDivider() {
        return divider;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.searchBackButton:
                boolean consumed = false;
                if (searchListener != null) {
                    consumed = searchListener.onBackIntercepted();
                }
                // Without an interception, mode 1 flips the card, while other modes hand the press
                // to the stored activity.
                if (!consumed) {
                    if (getMode() == 1) {
                        toggleCard();
                    } else {
                        activity.onBackPressed();
                    }
                }
                break;
            case R.id.searchClearButton:
                clearSearchContent();
                break;
        }
    }

    public CardView getCardView() {
        return cardView;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public String getSearchContent() {
        return searchEditText.getText().toString();
    }

    public void setSearchContent(String keyword) {
        searchEditText.setText(keyword);
    }

    public void clearSearchContent() {
        searchEditText.setText("");
    }

    public boolean isCardVisible() {
        return cardView.getVisibility() == View.VISIBLE;
    }

    public void toggleCard() {
        // Shows when hidden and hides when visible, based on the card's current visibility.
        animateCard(!isCardVisible());
    }

    public void animateCard(boolean toSearch) {
        if (toSearch) {
            showAnimation();
        } else {
            hideAnimation();
        }
    }

    private void hideAnimation() {
        // The circle is centred 100 px left of the view's right edge at half the screen height and
        // shrinks from the view's diagonal to zero; a 1080 by 1920 view starts from a radius of
        // about 2203.
        Animator animator = ViewAnimationUtils.createCircularReveal(cardView, getWidth() - 100, DeviceUtils.getScreenHeight() / 2,
                (float) Math.hypot(getWidth(), getHeight()), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Disabling the card at the start keeps it from responding while it collapses.
                cardView.setEnabled(false);

                if (searchListener != null) {
                    searchListener.onHideStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The card must stay visible during the reveal, so GONE is set only once the
                // animation ends.
                cardView.setVisibility(GONE);
                // Hiding the results and divider here leaves them off for the next reveal.
                setResultVisible(false);
                KeyboardUtils.hideKeyboard(searchEditText);

                if (searchListener != null) {
                    searchListener.onHideEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }


    private void showAnimation() {
        // A circular reveal throws IllegalStateException on a detached view, so the show request
        // is dropped instead.
        if (!isAttachedToWindow()) {
            return;
        }
        // The circle grows from the right screen edge at half the screen height out to the view's
        // diagonal.
        Animator animator = ViewAnimationUtils.createCircularReveal(cardView, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight() / 2,
                0, (float) Math.hypot(getWidth(), getHeight()));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility must be set at the start, or the reveal would animate an invisible
                // card.
                cardView.setVisibility(View.VISIBLE);
                cardView.setEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (searchListener != null) {
                    searchListener.onShowEnd();
                }

                // The keyboard opens only after the reveal ends and the listener's onShowEnd has
                // run.
                KeyboardUtils.showKeyboard(searchEditText);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }
}
