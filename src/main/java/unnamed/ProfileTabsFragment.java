/*
 * Builds a three-tab personal home page (profile info, the user's statuses and an album) from an
 * ApiResponse carried as JSON in the arguments. It uses the host activity's tab strip and opens on
 * the status tab. When the host hands in an outer PullToRefreshLayout before the view is created,
 * page changes tell that layout which child list to watch, and pulls on it go to whichever tab is
 * showing. Child fragments get a callback that switches off their own refresh layout and reports
 * their refresh state back to the outer one.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Container fragment for the personal home page.
 */
public class ProfileTabsFragment extends TabFragment {
    /**
     * Decoded in onInitData. createTabs and createFragment read its screen name and id, so it must
     * be set before tabs are built.
     */
    ApiResponse userInfo;
    /**
     * These three hold the fragments made by createFragment and stay null until the pager builds
     * that tab; refresh routing and updateUserInfo check them for null.
     */
    UserInfoFragment infoFragment;
    RefreshableListFragment weiboFragment;
    AlbumFragment albumFragment;
    /**
     * Set from outside through setPullRefreshLayout. It must be set before onViewCreated, since
     * that is the only place the pager and refresh wiring is installed.
     */
    PullToRefreshLayout pullRefreshLayout;

    /**
     * The user info travels as its JSON under "wbUserInfo", the same key onInitData reads.
     */
    public static ProfileTabsFragment newInstance(ApiResponse userInfo) {
        final ProfileTabsFragment fragment = new ProfileTabsFragment();
        final Bundle args = new Bundle();
        args.putString("wbUserInfo", JsonUtil.toJson(userInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        userInfo = JsonUtil.fromJsonClass(arguments.getString("wbUserInfo"), ApiResponse.class);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_personal_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a limit of 3 and only three tabs, the ViewPager keeps every created page, so the
        // fragment fields keep pointing at live fragments.
        getViewPager().setOffscreenPageLimit(3);

        if (pullRefreshLayout != null) {
            bindPagerAndRefresh();
        }
    }

    @Override
    protected int getTabCount() {
        // Must equal the three entries createTabs returns.
        return 3;
    }

    /**
     * The tab strip is the profile header's (R.id.tabs in the activity), not one of this layout.
     */
    @Override
    protected CommonTabLayout findTabLayout() {
        return (CommonTabLayout) getActivity().findViewById(R.id.tabs);
    }

    @Override
    protected int getDefaultPosition() {
        // Position 1 is the status list tab.
        return 1;
    }

    @Override
    protected List<Tab> createTabs() {
        final ArrayList<Tab> items = new ArrayList<>();
        items.add(new Tab(0, ResourceUtil.getString(R.string.personal_info)));
        items.add(new Tab(1, ResourceUtil.getFormattedString(R.string.profile_weibo_content, userInfo.getScreenName())));
        items.add(new Tab(2, ResourceUtil.getString(R.string.tab_album)));
        return items;
    }

    @Override
    protected BaseContentFragment createFragment(Tab item) {
        BaseContentFragment tabFragment = null;
        // Ids 0 and 1 are matched; any other id, such as 2, builds the album.
        switch (item.getId()) {
            case 0:
                infoFragment = UserInfoFragment.newInstance(userInfo);
                tabFragment = infoFragment;
                break;

            case 1:
                weiboFragment = FilteredStatusFragment.newInstance(userInfo.getIdStr());
                weiboFragment.setRefreshListener(createChildCallback(weiboFragment));
                tabFragment = weiboFragment;
                break;

            default:
                albumFragment = AlbumFragment.newInstance(userInfo.getIdStr());
                albumFragment.setRefreshCallback(createChildCallback(albumFragment));
                tabFragment = albumFragment;
                break;
        }
        return tabFragment;
    }

    public void setPullRefreshLayout(PullToRefreshLayout layout) {
        pullRefreshLayout = layout;
    }

    public void updateUserInfo(ApiResponse result) {
        if (infoFragment != null) {
            infoFragment.updateUserInfo(result);
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().setupToolbar(toolbar);
        }
    }

    /**
     * The header is back fully open: the shown list goes back to its top with it.
     */
    public void onHeaderExpanded() {
        BaseContentFragment current = getCurrentFragment();
        if (current instanceof RecyclerFragment) {
            ((RecyclerFragment) current).scrollToTop(false);
        }
    }

    private void bindPagerAndRefresh() {
        // Update the pull-to-refresh behind ViewPager scrolling
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 gives the outer layout the status list's RecyclerView and page 2 the
                // album's. Page 0, or a tab not yet created, gives null.
                if (position == 1 && weiboFragment != null) {
                    pullRefreshLayout.setScrollUpChild(weiboFragment.getRecyclerView());
                } else if (position == 2 && albumFragment != null) {
                    pullRefreshLayout.setScrollUpChild(albumFragment.getRecyclerView());
                } else {
                    pullRefreshLayout.setScrollUpChild(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Child scroll-up checks are on only while the user drags the pager; idle and
                // settling states turn them off.
                pullRefreshLayout.setChildScrollUpEnable(state == ViewPager.SCROLL_STATE_DRAGGING);
            }
        });

        // Refresh the content in the current fragment when the refresh behavior applies
        pullRefreshLayout.setOnRefreshListener(new Callbacks.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every branch either starts a refresh on its target or, when the target is
                // missing, clears the outer spinner at once so it does not stay shown. Tab 0
                // reloads user info only through a PersonalHomepageActivity host.
                switch (getCurrentPosition()) {
                    case 0:
                        if (getActivity() != null && getActivity() instanceof PersonalHomepageActivity) {
                            ((PersonalHomepageActivity) getActivity()).loadUserInfo();
                        } else {
                            pullRefreshLayout.setRefreshing(false);
                        }
                        break;

                    case 1:
                        if (weiboFragment != null) {
                            // The status tab is refreshed through its own refresh layout's
                            // listener, the same path a pull on that layout would take.
                            weiboFragment.getRefreshLayout().getOnRefreshListener().onRefresh();
                        } else {
                            pullRefreshLayout.setRefreshing(false);
                        }
                        break;

                    case 2:
                        if (albumFragment != null) {
                            albumFragment.onRefresh();
                        } else {
                            pullRefreshLayout.setRefreshing(false);
                        }
                        break;

                    default:
                        pullRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        });
    }

    /**
     * Creates the refresh callback of each child fragment.
     */
    public RefreshableListFragment.RefreshListener createChildCallback(final BaseContentFragment wrapped) {
        // onRefresh switches off the child's own refresh_layout. onStateChanged(true) starts the
        // child's refresh, and onStateChanged(false) stops the outer spinner.
        return new RefreshableListFragment.RefreshListener() {
            @Override
            public void onRefresh() {
                final PullToRefreshLayout refreshLayout = (PullToRefreshLayout) wrapped.findView(R.id.refresh_layout);
                if (refreshLayout != null) {
                    // Disable the refresh behavior of the child refreshable fragment
                    refreshLayout.setRefreshEnable(false);
                }
            }

            @Override
            public void onStateChanged(boolean refreshing) {
                if (refreshing) {
                    // The child is first asked to refresh itself as an OnRefreshListener, then
                    // through a RefreshRecyclerFragment's layout listener. A child that is neither
                    // hands the pull to the outer listener, which routes it by the current tab.
                    if (wrapped instanceof Callbacks.OnRefreshListener) {
                        ((Callbacks.OnRefreshListener) wrapped).onRefresh();
                    } else if (wrapped instanceof RefreshRecyclerFragment) {
                        ((RefreshRecyclerFragment) wrapped).getRefreshLayout().getOnRefreshListener().onRefresh();
                    } else {
                        // Fall back to the outer refresh listener
                        pullRefreshLayout.getOnRefreshListener().onRefresh();
                    }
                } else {
                    // A child that stops refreshing always ends the outer spinner too, whichever
                    // tab it is on.
                    pullRefreshLayout.setRefreshing(false);
                }
            }
        };
    }
}
