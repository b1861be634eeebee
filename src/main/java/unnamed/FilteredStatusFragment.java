/*
 * Shows one user's statuses under a tappable filter header and reloads the list when a different
 * filter is chosen. The header shows the current option from the profile_filter_type array and
 * opens a single-choice dialog. A new choice updates selectedFilter and runs reloadWithFilter,
 * which writes the index into the page state and refreshes. Load-more is turned off, the first
 * load always refreshes, and every result is shown only after a one-second delay.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FilteredStatusFragment extends UserStatusListFragment {
    private static final String[] FILTER_TYPES = {"0", "1", "2", "3"};
    String[] filterOptions;
    /**
     * Index into filterOptions of the active filter. It starts at 0, the first option, which is
     * what the header shows at start and what the dialog checks until another choice is made.
     */
    int selectedFilter = 0;
    TextView filterText;
    TabLayout.Tab filterTab;

    public static FilteredStatusFragment newInstance(String uid) {
        final Bundle b = new Bundle();
        b.putString("uid", uid);

        final FilteredStatusFragment f = new FilteredStatusFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.status_profile_content_loading;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.status_list_empty;
    }

    @Override
    public int getNoNetworkLayoutId() {
        return R.layout.status_list_nonetwork;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.status_list_server_error;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For any profile but the signed-in account's, the header count is set to 0 before the
        // filter header is added below.
        if (!AccountManager2.isCurrentUser(getUid())) {
            statusAdapter.setHeaderCount(0);
        }

        final View headerView =
                LayoutInflater.from(getContext()).inflate(R.layout.header_profile_filter, getRecyclerView(), false);
        statusAdapter.addHeaderView(headerView);

        ((ImageView) headerView.findViewById(R.id.imgCheck)).setImageDrawable(
                DrawableResources.getTintedDrawable(R.drawable.timeline_filter_dotted_circle,
                        ThemeManager.getInstance().getIconColor()));

        filterOptions = getResources().getStringArray(R.array.profile_filter_type);

        filterText = headerView.findViewById(R.id.tabFilterName);
        filterText.setText(filterOptions[0]);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        final TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        if (tabLayout != null) {
            filterTab = tabLayout.getTabAt(1);
        }

        // Disable load more
        setLoadEnabled(false);
    }

    @Override
    public void updateData(boolean loadMoreData, List<Status> list) {
        super.updateData(loadMoreData, list);
    }

    @Override
    protected boolean refreshOnFirstLoad() {
        return true;
    }

    @Override
    protected void handleResult(boolean loadMoreData, final int status) {
        // The content and the error kind for status both appear after 1000 ms. loadMoreData is
        // ignored, so the same delayed path serves every load.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent();
                NetworkErrors.showErrorKind(status);
            }
        }, 1000);
    }

    private void showFilterDialog() {
        DialogFactory.createBuilder(getContext())
                .setTitle(R.string.profile_weibo_content_filter_dialog_title)
                .setNegativeButton(R.string.cancel, null)
                .setSingleChoiceItems(filterOptions, selectedFilter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the option that is already selected only closes the dialog, so
                        // no reload or request happens.
                        if (selectedFilter != which) {
                            selectedFilter = which;
                            reloadWithFilter();
                        }
                    }
                })
                .show();
    }

    /**
     * The header label and loading state update first. Then the filter index is stored as the page
     * state's pageSize, which StatusListPresenterImpl reads through getPageSizeValue to pick the
     * container (1, 2, 3, or the default for 0) and to cache results only for 0. The refresh that
     * follows sends the request with that value.
     */
    public void reloadWithFilter() {
        final String currentItem = filterOptions[selectedFilter];
        filterText.setText(currentItem);
        showLoading();

        // The page state carries the selected filter type
        getListAdapter().setPageSize(selectedFilter);
        if (selectedFilter == 0) {
            onRefresh();
        } else if (selectedFilter == 1) {
            onRefresh();
        } else if (selectedFilter == 2) {
            onRefresh();
        } else {
            onRefresh();
        }
    }
}
