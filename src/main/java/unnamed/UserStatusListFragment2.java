/*
 * Shows the users tied to one status as a list loaded by page number, with refresh turned off and
 * a tab label showing the total. The status comes from the arguments. onRefresh loads the
 * counter's initial page and onLoadMore its next page, both by the status key through
 * StatusListPresenter. The presenter's subscriber passes the users to updateData and the total to
 * onFansCountChanged. Tapping a row opens that user's homepage.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

public class UserStatusListFragment2 extends RefreshableListFragment<User> implements StatusListContract.View, ScrollableViewHelper.Provider {

    Status status;
    StatusAdapter adapter9;

    StatusListContract.Presenter presenter;
    PageCounter footerAdapter;
    TabStrip.Tab loadingFooter;

    public static UserStatusListFragment2 newInstance(Status status){
        UserStatusListFragment2 statusListFragment = new UserStatusListFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", status);
        statusListFragment.setArguments(bundle);

        return statusListFragment;
    }

    @Override
    public int getLoadingLayoutId() {
        return 2130968859;
    }

    @Override
    public int getEmptyLayoutId() {
        return 2130968856;
    }

    @Override
    public int getNoNetworkLayoutId() {
        return 2130968862;
    }

    @Override
    public int getErrorLayoutId() {
        return 2130968865;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Reads the "status" key that newInstance stores; the loads below use its key.
        status = (Status) savedInstanceState.getSerializable("status");
    }

    @Override
    public ViewGroup findActivityToolBar() {
        return getRecyclerView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //以下在super.onViewCreated(view, savedInstanceState)后调用

        final DividerDecoration dividerItemDecoration = new DividerDecoration(getActivity());
        dividerItemDecoration.setShowLastDivider(true);
        getRecyclerView().addItemDecoration(dividerItemDecoration);

        setAdapter(adapter9 = new StatusAdapter(getActivity(), true));
        // The page counter and the list updater are registered for release with the fragment. The
        // counter also supplies the page numbers and the page size for both loads.
        addReleasable(footerAdapter = new DefaultPageCounter());
        addReleasable(new PageListUpdater(adapter9, footerAdapter));

        presenter = new StatusListPresenter(this);

        adapter9.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                PersonalHomepageActivity.startWithTransition(getActivity(), itemView.findViewById(R.id.newsview), adapter9.getItem(position));
            }
        });

        setupRecyclerView();

        showLoading();
        reload();
    }

    private void setupRecyclerView() {
        getRecyclerView().setHasFixedSize(true);
        setRefreshEnabled(false);

        final TabStrip tabLayout = (TabStrip) getView().findViewById(R.id.tablayout);
        if(tabLayout != null){
            // If the fragment's view contains a tab strip, its third tab (index 2) is kept to show
            // the total. Otherwise the count is never displayed.
            loadingFooter = tabLayout.getTabAt(2);
        }

        final View actionButton = getView().findViewById(R.id.status_fab);
        if(actionButton != null){
            // When the view has this button, it is attached to the list's scrolling with the
            // default threshold.
            ScrollHideHelper.createWithDefaultThreshold(actionButton).attachTo(getRecyclerView());
        }
    }

    @Override
    protected void onLazyLoad() {
        // The refresh is started only while isLoading() reports true.
        if(isLoading()){
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh starts again at the counter's initial page, and the status key selects whose
        // users are loaded.
        presenter.loadPage(true, status.getKey(), footerAdapter.getInitialPage(), footerAdapter.getPageSize());
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.loadPage(false, status.getKey(), footerAdapter.getNextPage(), footerAdapter.getPageSize());
    }

    @Override
    public void onFansCountChanged(long fansCount) {
        // This runs only when a tab was found. The count is formatted by CommentFormatter and then
        // placed into format_status_reposts_list_count.
        if(loadingFooter != null)
        {
            final String text = ResourceUtil.getFormattedString(R.string.format_status_reposts_list_count, CommentFormatter.formatCount(fansCount));
            loadingFooter.setText(text);
        }
    }
}
