/*
 * Shows a user's pictures in a three-column grid, requesting status pages through AlbumPresenter
 * and receiving them in showTimelines. Each page arrives as raw statuses, per-picture statuses and
 * pictures: the pictures go to the adapter, and the per-picture statuses build up in statuses.
 * After each update both lists are published to static fields and an AlbumChangedEvent is posted.
 * An open PhotoDetailFragment then reads the same data by index and refreshes or closes itself.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.ProfileContentContract.ProfileContentView;
import unnamed.RefreshableListFragment.RefreshListener;

import java.util.ArrayList;

public class AlbumFragment extends BaseListFragment<ImageLink> implements ProfileContentView {

    String uid;
    AlbumPresenter presenter;

    StatusPageState pageState;
    ImageGridAdapter adapter;

    /**
     * just use it temp when need status detail & all imageLink
     */
    public static ArrayList<Status> sharedStatuses;
    /**
     * Index i here and in sharedStatuses refers to the same picture; PhotoDetailFragment reads
     * both directly.
     */
    public static ArrayList<ImageLink> sharedPictures;

    /**
     * One entry per loaded picture, replaced on refresh and extended on load-more.
     */
    ArrayList<Status> statuses;

    public static AlbumFragment newInstance(String uid) {
        AlbumFragment fragment = new AlbumFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("uid", uid);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_base_list;
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.common_load_list_loading;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.common_load_list_empty;
    }

    @Override
    public int getNoNetworkLayoutId() {
        return R.layout.common_load_list_no_network;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.common_load_list_error;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.refresh_list;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        uid = arguments.getString("uid");
    }

    public void publishSharedData() {
        sharedStatuses = statuses;
        sharedPictures = (ArrayList<ImageLink>) this.adapter.getItems();
    }

    public void clearSharedData() {
        sharedStatuses = null;
        sharedPictures = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.logDebug("album onResume invoke()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing before posting means an open detail page sees zero pictures when the event
        // arrives, and finishes.
        clearSharedData();
        postAlbumChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.adapter = new ImageGridAdapter(getActivity(), new ArrayList<ImageLink>());
        setAdapter(adapter);

        pageState = new StatusPageState();

        setPager(pageState);

        ListDataUpdater<ImageLink> mUpdater = new ListDataUpdater<>(this.adapter, pageState);

        setUpdater(mUpdater);

        // Relies on onInitData having already set uid from the arguments.
        presenter = new AlbumPresenter(this);
        presenter.setUid(uid);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes sharedPictures, the list the album's pager reads.
                startActivity(FragmentActivity.createIntent(getContext(), PhotoDetailFragment.class,
                        PhotoDetailFragment.newArguments(null, position, null, null)));
            }
        });

        setRefreshEnabled(false);
        showLoading();
        reload();
    }

    @Override
    protected void onLazyLoad() {
        // Tries the cached first page, and falls back to a network request when the cache is
        // empty.
        presenter.loadFromCacheThenNetwork();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both go through refresh; only the key and the flag differ, and the
        // flag decides whether the key is sent as since_id or turned into max_id.
        presenter.refresh(pageState.isUseNumberPage(), pageState.getRefreshKey(), true);
    }

    @Override
    public void onLoadMore() {
        presenter.refresh(pageState.isUseNumberPage(), pageState.getNextKey(), false);
    }

    @Override
    public void showResult(boolean isRefresh, int adapterItemCount) {
        super.showResult(isRefresh, adapterItemCount);

        if (isRefresh) {
            // Only a refresh stops the spinner; load-more results leave the refresh layout alone.
            getRefreshCallback().onStateChanged(false);
        }
    }

    /**
     * 显示微博列表
     */
    @Override
    public void showTimelines(ArrayList<Status> pageStatuses, ArrayList<Status> statuses, ArrayList<ImageLink> pictures, boolean isRefresh) {
        updateData(isRefresh, pictures);

        pageState.setStatuses(pageStatuses);
        // Load-more stays on only when the raw page was full. With a page size of 20, a page of 20
        // statuses keeps it on, while 12 statuses or a null page turn it off.
        setLoadEnabled(pageStatuses != null && pageStatuses.size() >= pageState.getPageSize());

        updateStatuses(statuses, isRefresh);
    }

    /**
     * Refresh takes the new list in place of the old one, while load-more appends in the same
     * order as that page's pictures. Either way, the shared fields are republished and the event
     * is posted afterwards.
     */
    public void updateStatuses(ArrayList<Status> newStatuses, boolean isRefresh) {
        if (isRefresh) {
            if (statuses != null) {
                statuses.clear();
            }
            statuses = newStatuses;
        } else {
            if (newStatuses != null)
                statuses.addAll(newStatuses);
        }

        publishSharedData();
        postAlbumChanged();
    }

    public void postAlbumChanged() {
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    /**
     * Carries no data; receivers read the static shared lists instead.
     */
    public static class AlbumChangedEvent {
    }

    RefreshListener refreshCallback;

    /**
     * Created lazily, so setRefreshCallback can install another listener before the first refresh
     * result arrives.
     */
    public RefreshListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new RefreshCallback();
        }
        return refreshCallback;
    }

    public void setRefreshCallback(RefreshListener refreshCallback) {
        this.refreshCallback = refreshCallback;
    }


    public class RefreshCallback implements RefreshListener {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onStateChanged(boolean isRefresh) {
            getRefreshLayout().setRefreshing(isRefresh);
        }
    }

}
