/*
 * Shows one user's profile page. It resolves the user from an intent extra or a link, binds the
 * header, avatar and cover, reveals the app bar with a circular animation, and hosts a tabbed
 * timeline fragment below it. Three presenters do the network work and call back into the view
 * methods here: one loads the profile 500 ms after the views are built and again on
 * pull-to-refresh, one follows or unfollows, and one checks block status. The avatar view stays
 * hidden until the header has been measured and the postponed enter transition resumes. After that
 * its bitmap is handed to the collapsing toolbar layout, and back press reverses that hand-off
 * before the return transition.
 */
package com.dalsaza.share.module.profile;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.PersonalHomePageToolbarLayout;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import com.dalsaza.share.ui.widget.image.SuperImageView;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import unnamed.ApiResponse;
import unnamed.ApiSigner;
import unnamed.AccountManager2;
import unnamed.BaseActivity;
import unnamed.Callbacks;
import unnamed.CommentFormatter;
import unnamed.DataUtils;
import unnamed.ExpandableView;
import unnamed.FansListFragment;
import unnamed.FriendsListFragment;
import unnamed.GroupDetailFragment;
import unnamed.JsonPayload;
import unnamed.NetworkErrors;
import unnamed.NightModeHelper;
import unnamed.ProfileContract;
import unnamed.ProfilePresenterImpl;
import unnamed.ProfileStatusContract;
import unnamed.ProfileStatusPresenterImpl;
import unnamed.ProfileTabsFragment;
import unnamed.ResourceUtil;
import unnamed.RevealInterpolator;
import unnamed.SharedElementHelper;
import unnamed.StatusActionContract;
import unnamed.StatusActionPresenter;
import unnamed.StatusSnackbarView;
import unnamed.ThemeManager;
import unnamed.ToastUtil;
import unnamed.User;
import unnamed.UserMenuHelper;

public class PersonalHomepageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
        ProfileStatusContract.ProfileStatusView, StatusActionContract.View2, ProfileContract.View2{

    /**
     * Defaults finishTransition to true, so the shared avatar animation also runs when leaving the
     * page.
     */
    public static void startWithTransition(Context context, View view, User user) {
        startWithTransition(context, view, user, true);
    }

    /**
     * The shared avatar transition is used only when the source view is visible. A null or hidden
     * view falls back to a plain start, and handleIntent then reads both flags as false.
     */
    public static void startWithTransition(Context context, View view, User user, boolean finishTransition) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Intent intent = createIntent(context, user);
            intent.putExtra("startTransition", true);
            intent.putExtra("finishTransition", finishTransition);
            SharedElementHelper.startActivityWithTransition(context, intent, view, R.string.transition_avatar);
        } else {
            start(context, user);
        }
    }

    public static void start(Context context, User user) {
        context.startActivity(createIntent(context, user));
    }

    /**
     * The user travels as a serializable extra keyed by the class's simple name, which is the same
     * key handleIntent reads back.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        intent.putExtra(User.class.getSimpleName(), user);
        return intent;
    }

    private StatusSnackbarView snackbarView;
    /**
     * Stays null until the reveal animation starts; loadTimeline treats null or running as a
     * reason to wait.
     */
    Animator revealAnimator;
    MenuItem editMenuItem, shareMenuItem, blockMenuItem, followMenuItem, webMenuItem;
    ProfileTabsFragment timelineFragment;
    /**
     * Set once the timeline fragment has been told the header is fully expanded, and cleared when
     * the app bar scrolls away, so each expansion is reported once.
     */
    boolean expandedNotified;
    private boolean startTransition, finishTransition;
    private View placeholderView;
    private SuperImageView avatarImageView;
    private SuperImageView coverImageView;
    private AppBarLayout appBarLayout;
    private PersonalHomePageToolbarLayout homeToolbarLayout;
    private CommonTabLayout tabLayout;
    private View headerView, tabContainerView, avatarClickView;
    private PullToRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private User user;
    private ProfileStatusContract.ProfileStatusPresenter blockPresenter;
    private ProfileContract.Presenter dataPresenter;
    private StatusActionContract.Presenter followPresenter;
    private TextView locationView, followersView, statusCountView, followButton;

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        startTransition = intent.getBooleanExtra("startTransition", false);
        finishTransition = intent.getBooleanExtra("finishTransition", false);

        user = (User) intent.getSerializableExtra(User.class.getSimpleName());
        if (user == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("sinaweibo".equals(scheme)) {
                    String uid = uri.getQueryParameter("uid");
                    user = new User();
                    user.setUid(uid);
                    user.setParent(new JsonPayload(null, 1));
                } else if ("m.weibo.cn".equals(host)) {
                    String uid = uri.getLastPathSegment();
                    user = new User();
                    user.setUid(uid);
                    user.setParent(new JsonPayload(null, 1));
                } else {
                    String link = uri.toString();
                    int index = link.lastIndexOf("@");
                    if (index != -1) {
                        String name = link.substring(index + 1);
                        user = new User();
                        user.setName(name);
                        user.setParent(new JsonPayload(null, 1));
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_home_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Checked before any presenter or view is set up, so onDestroy has to cope with null
        // views.
        if (user == null) {
            finish();
            return;
        }
        // The presenters must exist before initViews, because it binds the user and posts the
        // first profile load through dataPresenter.
        blockPresenter = new ProfileStatusPresenterImpl(this);
        dataPresenter = new ProfilePresenterImpl(this);
        followPresenter = new StatusActionPresenter(this);
        snackbarView = new StatusSnackbarView(this, followPresenter);

        initViews(savedInstanceState);
    }

    @Override
    public void onToolBarDoubleTap(Toolbar toolbar) {
        // The fragment only exists once loadTimeline has shown it, so earlier double taps do
        // nothing.
        if (timelineFragment != null) {
            timelineFragment.setupToolbar(toolbar);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // After recreation there is no shared-element entry, so the avatar hand-off in
        // updateAvatarBitmap happens without its delay.
        if (savedInstanceState != null) {
            startTransition = false;
        }
        setupToolBar();
        setToolBarTitle("");
        if (getToolBar() != null) {
            getToolBar().setBackground(null);
        }
        placeholderView = findViewById(R.id.view_placholder);
        placeholderView.setOnClickListener(this);

        followButton = (TextView) findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);

        tabLayout = (CommonTabLayout) findViewById(R.id.tabs);
        homeToolbarLayout = (PersonalHomePageToolbarLayout) findViewById(R.id.personal_homepage_toolbar);
        homeToolbarLayout.setTitle("");
        homeToolbarLayout.setTabLayout(tabLayout);

        tabContainerView = findViewById(R.id.vg_tabs);

        coverImageView = (SuperImageView) findViewById(R.id.img_cover);
        coverImageView.setFadeInImage(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // The reveal runs only on first creation. Waiting for pre-draw ensures the app bar has a
        // size for the circle's centre and radius, and the listener removes itself so it fires
        // once.
        if (savedInstanceState == null) {
            coverImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    coverImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRevealAnimation();
                        }
                    }, 100);
                    return true;
                }
            });
        }

        avatarImageView = (SuperImageView) findViewById(R.id.img_avatar);
        avatarImageView.setTransitionName(getString(R.string.transition_avatar));
        // Runs on every layout pass, not once, so the bitmap is handed to the toolbar whenever a
        // new image has loaded into the view.
        avatarImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateAvatarBitmap();
            }
        });

        avatarClickView = findViewById(R.id.view_click_avatar);
        avatarClickView.setOnClickListener(this);

        headerView = findViewById(R.id.view_header);
        locationView = (TextView) findViewById(R.id.tv_location);
        followersView = (TextView) findViewById(R.id.tv_followers);
        statusCountView = (TextView) findViewById(R.id.tv_status_count);

        headerView.setOnTouchListener(headerTouchListener);
        followersView.setOnClickListener(this);
        statusCountView.setOnClickListener(this);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_layout);
        // Dragging the refresh layout down stretches the toolbar layout from its normal height up
        // to 1.5 times that height, then springs it back on release.
        refreshLayout.setOnTouchListener(new ResizeTouchListener(homeToolbarLayout, ResourceUtil.getDimensionPixelSize(R.dimen.personal_home_page_toolbar_height)));
        refreshLayout.setOnRefreshListener(new Callbacks.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });
        refreshLayout.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());

        bindUserInfo(user);

        // The first network load waits 500 ms, after the reveal animation has been scheduled.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserInfo();
            }
        }, 500);

        // Entry is postponed and the avatar hidden because the avatar's margin depends on the
        // header height; waitForHeaderLayout shows it and resumes the entry once that height is
        // known.
        postponeEnterTransition();
        avatarImageView.setVisibility(View.INVISIBLE);
        waitForHeaderLayout();
    }

    /**
     * A one-shot listener, registered again after each rebind. It sizes the placeholder to the
     * header height, moves the avatar to match, shows the avatar and its click target, and resumes
     * the postponed entry.
     */
    private void waitForHeaderLayout(){
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int headerHeight = headerView.getHeight();
                placeholderView.getLayoutParams().height = headerHeight;
                placeholderView.requestLayout();

                adjustAvatarOffset(headerHeight);

                avatarImageView.setVisibility(View.VISIBLE);
                avatarClickView.setVisibility(View.VISIBLE);
                startPostponedEnterTransition();
            }
        });
    }

    /**
     * Sets the bottom margin to the header height minus half the avatar height, e.g. a 300 px
     * header and a 120 px avatar give 240 px. The click target gets the same margin so it stays
     * over the avatar, and layout is requested only when the value changes.
     */
    private void adjustAvatarOffset(int headerHeight) {
        ViewGroup.MarginLayoutParams avatarParams = (ViewGroup.MarginLayoutParams) avatarImageView.getLayoutParams();
        ViewGroup.MarginLayoutParams clickParams = (ViewGroup.MarginLayoutParams) avatarClickView.getLayoutParams();
        int moveOffset = headerHeight - avatarImageView.getHeight() / 2;
        if (moveOffset != avatarParams.bottomMargin) {
            avatarParams.bottomMargin = moveOffset;
            clickParams.bottomMargin = moveOffset;
            avatarImageView.requestLayout();
            avatarClickView.requestLayout();
        }
    }

    /**
     * Moves the avatar bitmap into the toolbar layout and hides the view. The early return skips
     * this when the view is already hidden and the toolbar holds this very bitmap. After a
     * shared-element entry, the hand-off waits 300 ms so the view stays visible while the
     * transition runs.
     */
    private void updateAvatarBitmap() {
        if (avatarImageView.getDrawable() != null && avatarImageView.getDrawable() instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) avatarImageView.getDrawable()).getBitmap();
            if (avatarImageView.getVisibility() == View.INVISIBLE && homeToolbarLayout.getAvatarBitmap() == bitmap) {
                return;
            }
            if (!startTransition) {
                homeToolbarLayout.setAvatarBitmap(bitmap);
                avatarImageView.setVisibility(View.INVISIBLE);
            } else {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeToolbarLayout.setAvatarBitmap(bitmap);
                        avatarImageView.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
        }
    }

    /**
     * Header touches are forwarded to the toolbar only while it is collapsed; otherwise false lets
     * the event pass on.
     */
    private View.OnTouchListener headerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return homeToolbarLayout.isCollapsed() && getToolBar().onTouchEvent(event);
        }
    };


    /**
     * The circle grows from a point a quarter across and two thirds down the app bar out to the
     * bar's diagonal, which reaches every corner from any start point inside it. For example, a
     * 1080×600 bar starts at (270, 400) and ends at a radius of about 1235.
     */
    private void startRevealAnimation() {
        revealAnimator = ViewAnimationUtils.createCircularReveal(appBarLayout, appBarLayout.getWidth() / 4,
                (int) (appBarLayout.getHeight() / 1.5), 0, (float) Math.hypot(appBarLayout.getWidth(), appBarLayout.getHeight()));
        revealAnimator.setInterpolator(new RevealInterpolator());
        revealAnimator.setDuration(500);
        revealAnimator.start();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset >= 0) {
            placeholderView.setVisibility(View.GONE);
            refreshLayout.setChildScrollUpEnable(false);
            if (!expandedNotified && timelineFragment != null) {
                expandedNotified = true;
                timelineFragment.onHeaderExpanded();
            }
        } else {
            placeholderView.setVisibility(View.VISIBLE);
            expandedNotified = false;
            refreshLayout.setChildScrollUpEnable(true);
        }
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_personal_homepage;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_more).setIcon(NightModeHelper.tintDrawable(R.drawable.ic_actionbar_more));
        editMenuItem = menu.findItem(R.id.menu_edit);
        shareMenuItem = menu.findItem(R.id.menu_share);
        blockMenuItem = menu.findItem(R.id.menu_block_user);
        followMenuItem = menu.findItem(R.id.menu_follow);
        webMenuItem = menu.findItem(R.id.menu_online);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing runs while the uid is unknown, e.g. for a user opened by name only from a link,
        // and the method then returns false.
        boolean result = false;
        int id = item.getItemId();
        if (user.getUid() != null) {
            // Opening the overflow decides which items show: block only when the user follows this
            // account, edit only on the current account's own page, and share, follow and web only
            // on other users' pages.
            if (id == R.id.action_more) {
                if (user.isFollowMe()) {
                    blockMenuItem.setVisible(true);
                } else {
                    blockMenuItem.setVisible(false);
                }
                if (AccountManager2.isCurrentUser(user.getUid())) {
                    editMenuItem.setVisible(true);
                    shareMenuItem.setVisible(false);
                    followMenuItem.setVisible(false);
                    webMenuItem.setVisible(false);
                } else {
                    editMenuItem.setVisible(false);
                    shareMenuItem.setVisible(true);
                    followMenuItem.setVisible(true);
                    webMenuItem.setVisible(true);
                }
                // The code treats relationship 4 as the state titled cancel_friend, and
                // toggleFollow receives true for every other value.
                followMenuItem.setTitle(user.getRelationship() == 4 ? R.string.cancel_friend : R.string.add_friend);
            } else if (id == R.id.menu_edit) {
                // Request code 1 is matched in onActivityResult to rebind the edited user.
                startActivityForResult(EditProfileActivity.createIntent(this, user), 1);
            } else if (id == R.id.menu_share) {
                // Allowed only when this account follows the user; otherwise a toast is shown.
                if (user.isFollowing()) {
                    GroupDetailFragment.newInstance(getSupportFragmentManager(), user.getUid());
                } else {
                    ToastUtil.showToast(R.string.only_friend_can_do_it);
                }
            } else if (id == R.id.menu_search) {
                PersonalStatusSearchActivity.start(this, user.getUid());
            } else if (id == R.id.menu_share_profile) {
                UserMenuHelper.showMenu(this, user);
            } else if (id == R.id.menu_block_user) {
                blockPresenter.loadStatus(user.getUid());
            } else if (id == R.id.menu_follow) {
                followPresenter.toggleFollow(user.getRelationship() != 4, user);
            } else if (id == R.id.menu_online) {
                HttpDispatchActivity.start(this, ApiSigner.getUserHomepageUrl(user.getUid()));
            }
            // The superclass handler still runs after any branch, and its result is returned.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so offset callbacks never reach a paused page.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.setOnTouchListener(null);
        }
        if (headerView != null) {
            headerView.setOnTouchListener(null);
        }
    }

    /**
     * Reached from delayed runnables, so it returns early on a destroyed or finishing activity. A
     * fragment already in the container, as the fragment manager restores after recreation, is
     * reused instead of adding a second one. commitAllowingStateLoss lets the commit run even
     * after state has been saved.
     */
    private void showTimelineFragment(ApiResponse userModelResponse) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (timelineFragment != null) {
            // Later calls just push the new response into the existing fragment.
            timelineFragment.updateUserInfo(userModelResponse);
        } else {
            Fragment exist = getSupportFragmentManager().findFragmentById(R.id.container);

            if (exist != null) {
                timelineFragment = (ProfileTabsFragment) exist;
            } else {
                timelineFragment = ProfileTabsFragment.newInstance(userModelResponse);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, timelineFragment).commitAllowingStateLoss();
            }
            timelineFragment.setPullRefreshLayout(refreshLayout);
        }
    }

    /**
     * Replaces the held user and refreshes all the header text. Tab 1 shows the formatted status
     * count, the title gets a leading space unless the name is empty, and the follow button is
     * hidden on the current account's page. It ends by loading the timeline, which happens only
     * for a type-1 parent.
     */
    private void bindUserInfo(final User u) {
        this.user = u;

        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.setText(ResourceUtil.getFormattedString(R.string.timeline_unit, CommentFormatter.formatCount(u.getStatusCount())));
        }

        String titleStr = DataUtils.isEmpty(u.getName()) ? "" : " " + u.getName();
        homeToolbarLayout.setTitle(titleStr);

        coverImageView.setImageUrl(u.getCover());
        avatarImageView.setImageUrl(u.getAvatar());

        locationView.setVisibility(View.VISIBLE);
        followersView.setText(String.format(getString(R.string.followers_with_place), CommentFormatter.formatCount(u.getFriendCount())));
        statusCountView.setText(String.format(getString(R.string.status_with_place), u.getFollowerCountText()));
        updateFollowText();

        if (AccountManager2.isCurrentUser(u.getUid())) {
            followButton.setVisibility(View.INVISIBLE);
        }

        tabContainerView.setVisibility(View.VISIBLE);
        // After layout, the expanded title is raised above the tab row by the tab height plus half
        // the gap between the app bar height and the subtitle text size. For example, tabs of 48,
        // an app bar of 56 and text of 14 give 48 + 21 = 69 px.
        tabContainerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tabContainerView.getViewTreeObserver().removeOnPreDrawListener(this);
                float pt = ResourceUtil.getDimensionPixelSize(R.dimen.personal_home_page_subtitle_text_size);
                float extra = (ResourceUtil.getDimensionPixelSize(R.dimen.defaultAppBarHeight) - pt) / 2;
                float expand = tabContainerView.getHeight() + extra;
                homeToolbarLayout.setExpandedTitleMarginBottom((int) expand);
                return true;
            }
        });

        loadTimeline(u);
    }

    public void loadUserInfo() {
        // Both uid and name are passed, since a user built from a link may carry only one of them.
        dataPresenter.loadProfile(user.getUid(), user.getName());
    }

    private void updateFollowText() {
        followButton.setText(user.getFollowingText());
    }

    /**
     * A timeline is shown only when the user's parent has type 1. If the reveal has not started
     * (null, as always after recreation) or is still running, the fragment is added 500 ms later;
     * otherwise it is added at once.
     */
    private void loadTimeline(User user) {
        ApiResponse userModelResponse = null;
        if (user != null) {
            JsonPayload jsonPayload = user.getParent();
            if (jsonPayload != null) {
                if (jsonPayload.getType() == 1) {
                    userModelResponse = user.toUserModel();
                }
            }
        }

        if (userModelResponse != null) {
            if (revealAnimator == null || revealAnimator.isRunning()) {
                final ApiResponse finalUserModelResponse = userModelResponse;
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTimelineFragment(finalUserModelResponse);
                    }
                }, 500);
            } else {
                showTimelineFragment(userModelResponse);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_placholder) {
            if (homeToolbarLayout.isCollapsed()) {
                onNavigationClick(getToolBar());
            }
            return;
        }
        if (user == null) {
            return;
        }
        if (id == R.id.view_click_avatar) { //看大图
            GalleryActivity.start(this, user.getAvatar(), user.getAvatarHD(), avatarImageView);
        } else if (id == R.id.tv_follow) {
            followPresenter.toggleFavorite(user);
        } else if (id == R.id.tv_followers) {
            // Each list needs a uid, so a user known only by name cannot open them.
            if (user.getUid() != null) {
                FriendsListFragment.start(this, user.getUid());
            }
        } else if (id == R.id.tv_status_count) {
            if (user.getUid() != null) {
                FansListFragment.start(this, user.getUid());
            }
        }
    }

    @Override
    public void showProfile(User userInfo) {
        // A null result only stops the spinner. Otherwise the page is rebound and the header
        // re-measured, since the new text may change its height.
        refreshLayout.setRefreshing(false);
        if (userInfo != null) {
            bindUserInfo(userInfo);
            waitForHeaderLayout();
        }
    }

    @Override
    public void showLoadFailed() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(User userInfo, int followStatus) {
        snackbarView.showError(userInfo, followStatus);
        // The follow button is re-enabled on any failure; status 1 also resets its text from the
        // user.
        followButton.setEnabled(true);
        if (followStatus == 1) {
            updateFollowText();
        }
    }

    @Override
    public void showActionResult(boolean follow, User userInfo, int followStatus) {
        snackbarView.showActionResult(follow, userInfo, followStatus);
        updateFollowText();
    }

    @Override
    public void onStatusLoaded(String json, int statusErrorKind) {
        // An empty-kind response clears followMe, which hides the block item the next time the
        // overflow opens; a block ends the account's follow too, which the header shows.
        if (NetworkErrors.isEmptyKind(statusErrorKind)) {
            user.setFollowMe(false);
            user.setFollowing(false);
            updateFollowText();
            ToastUtil.showToast(R.string.user_can_not_block_you);
        } else {
            NetworkErrors.showErrorKind(statusErrorKind);
        }
    }

    @Override
    public void performBackPress() {
        // Falls back to a plain finish when no return transition applies or when it threw.
        if (!runReturnTransition()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's request code 1 with a returned userInfo rebinds the page.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            User u = (User) data.getSerializableExtra("userInfo");
            if (u != null) {
                bindUserInfo(u);
                waitForHeaderLayout();
            }
        }
    }

    /**
     * Stretches a target view while the attached view is dragged down, then animates it back. It
     * returns false every time, so the view it is attached to still handles the same events.
     */
    public static class ResizeTouchListener implements View.OnTouchListener {
        private int collapsedHeight, expandedHeight;
        private float lastTouchY;
        private boolean isDragging;
        private ExpandableView targetView;
        private ValueAnimator heightAnimator;

        public ResizeTouchListener(ExpandableView targetView, int collapsedHeight) {
            this.collapsedHeight = collapsedHeight;
            this.targetView = targetView;
        }

        /**
         * Computed lazily as 1.5 times the collapsed height, e.g. 200 px becomes 300 px; a zero
         * result is recomputed on each call.
         */
        private int getExpandedHeight() {
            if (expandedHeight == 0) {
                expandedHeight = (int) (collapsedHeight * 1.5F);
            }
            return expandedHeight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                // There is no ACTION_DOWN branch. The first move only pauses any shrink animation
                // and records the anchor Y, and later moves measure from that anchor.
                case MotionEvent.ACTION_MOVE:
                    if (!isDragging) {
                        isDragging = true;
                        if (heightAnimator != null) {
                            heightAnimator.pause();
                        }
                        lastTouchY = event.getRawY();
                    } else {
                        // Half the drag distance is added, e.g. a collapsed height of 200 and a
                        // 120 px drag give 260, while a 300 px drag gives 350, which is clamped to
                        // 300. Upward drags give zero or less and change nothing.
                        int targetHeight = (int) ((event.getRawY() - lastTouchY) * 0.5f);
                        if (targetHeight > 0) {
                            final ViewGroup.LayoutParams params = targetView.getLayoutParams();
                            if (collapsedHeight + targetHeight > getExpandedHeight()) {
                                // Already at the cap, so the layout request is skipped.
                                if (params.height == getExpandedHeight()) {
                                    break;
                                }
                                params.height = getExpandedHeight();
                            } else {
                                params.height = collapsedHeight + targetHeight;
                            }
                            targetView.requestLayout();
                        }
                    }
                    break;
                // Release or cancel animates from the current height back to the collapsed height
                // over 200 ms, even if no drag happened.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    final ViewGroup.LayoutParams params = targetView.getLayoutParams();
                    heightAnimator = ValueAnimator.ofInt(params.height, collapsedHeight);
                    heightAnimator.setDuration(200);
                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            params.height = (int) animation.getAnimatedValue();
                            targetView.requestLayout();
                        }
                    });
                    heightAnimator.start();
                    break;
            }
            return false;
        }
    }

    /**
     * Runs only when the page opened with the shared avatar and the caller asked for a return
     * transition. On a collapsed toolbar, the avatar view is placed at the toolbar avatar's
     * position and scaled about its top-left corner to the toolbar's size, e.g. 40 / 120 ≈ 0.33;
     * scales outside (0, 1) are skipped. The toolbar's bitmap is cleared and the view shown, so
     * the avatar appears once before the superclass starts the return. Any exception yields false
     * and a plain finish.
     */
    private boolean runReturnTransition() {
        if (!startTransition || !finishTransition) {
            return false;
        }

        try {
            if (homeToolbarLayout.isCollapsed()) {
                float startX = homeToolbarLayout.getAvatarTranslationX();
                float startY = homeToolbarLayout.getAvatarTranslationY();
                float targetScale = homeToolbarLayout.getFinalAvatarSize() / avatarImageView.getWidth();
                avatarImageView.setPivotX(0);
                avatarImageView.setPivotY(0);
                avatarImageView.setX(startX);
                avatarImageView.setY(startY);
                if (0 < targetScale && targetScale < 1) {
                    avatarImageView.setScaleX(targetScale);
                    avatarImageView.setScaleY(targetScale);
                }
            }

            homeToolbarLayout.setAvatarBitmap(null);
            avatarImageView.setVisibility(View.VISIBLE);
            super.performBackPress();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
