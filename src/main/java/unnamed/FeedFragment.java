/*
 * Shows the latest-statuses feed as a user list. onViewCreated builds the footer adapter and one
 * FeedState starting at page 2, shared by the pager, the updater and every presenter call, then
 * reloads. Refresh and load-more both go to loadLatest, and results return through showStatuses,
 * which adds a "no more data" footer once loading more is disabled.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class FeedFragment extends BaseListFragment<User> implements FeedContract.FeedView {

    private FooterAdapter adapter;
    View footerView;
    private FeedState state;
    private FeedContract.FeedPresenter presenter;

    @Override
    public BaseRecyclerAdapter<User> getAdapter() {
        return getStatusAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUserRows();
        // The adapter field must be assigned here, before setUpdater reads it through
        // getStatusAdapter.
        setAdapterWithListeners(adapter = new FooterAdapter(getContext(), false), true);
        // Reusing this one FeedState lets the since_id saved from one response drive the next
        // load-more.
        setPager(state = new FeedState(2));
        setUpdater(new ListDataUpdater<User>(getStatusAdapter(), state));
        presenter = new FeedPresenterImpl(this);
        adapter.setDisplayMode(1);
        reload();
    }

    public FooterAdapter getStatusAdapter() {
        return adapter;
    }

    @Override
    protected void onLazyLoad() {
        reloadData();
    }

    @Override
    public void onRefresh() {
        presenter.loadLatest(true, state);
    }

    @Override
    public void onLoadMore() {
        presenter.loadLatest(false, state);
    }

    /**
     * On refresh, more pages are allowed unless the list is not scrollable; on load-more, both a
     * stored since_id and a non-empty last page are needed.
     */
    @Override
    public boolean canLoadMore(List<User> collection, int loadState) {
        if (LoadState.isRefresh(loadState)) {
            if (isNotScrollable()) {
                return false;
            }
        } else {
            // without a since_id there is no further page to request
            if (state.getSinceId() == null) {
                return false;
            }
            if (DataUtils.isCollectionEmpty(collection)) {
                return false;
            }
        }
        return true;

    }

    @Override
    public void showCards(int loadState, boolean isRefresh, List<Object> data) {
    }

    @Override
    public void showStatuses(int loadState, boolean update, List<User> data) {
        // Data is applied only for load states isEmptyKind accepts; the result is shown in every
        // case.
        if (NetworkErrors.isEmptyKind(loadState)) {
            updateData(update, data);
        }
        showResult(update, loadState);
        if (!getRefreshLayout().isLoadEnabled()) {
            adapter.setFooterEnabled(true);
            adapter.setFooter(getFooterView());
        }
    }

    private View getFooterView() {
        // Inflated once, then reused for later calls.
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_footer, getRecyclerView(), false);
            TextView text = footerView.findViewById(R.id.title);
            text.setText(R.string.no_more_data);
        }
        return footerView;
    }
}
