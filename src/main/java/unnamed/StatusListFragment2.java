package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class StatusListFragment2 extends StatusActionListFragment implements
        StatusFragmentCallbacks.FragmentCallback {

    private GeoLocation address;

    private String keyword;

    private ChannelTimelinePresenter.ChannelParams statusGroup;

    private Paging pager;

    private ChannelTimelinePresenter presenter;

    public StatusListFragment2() {
    }

    /**
     * The keys "statusGroup" and "keyword" must match those read in onInitData; keyword may be
     * null.
     */
    public static Bundle createArguments(ChannelTimelinePresenter.ChannelParams params, String keyword) {
        Bundle args = new Bundle();
        args.putSerializable("statusGroup", params);
        args.putString("keyword", keyword);
        return args;
    }

    public static StatusListFragment2 newInstance(ChannelTimelinePresenter.ChannelParams params, String keyword) {
        StatusListFragment2 fragment = new StatusListFragment2();
        Bundle args = createArguments(params, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    public static StatusListFragment2 newInstanceByType(ChannelTimelinePresenter.ChannelType type, String keyword) {
        return newInstance(new ChannelTimelinePresenter.ChannelParams(type), keyword);
    }

    /**
     * Nearby lists carry an address instead of a keyword, so onInitData reads a null keyword.
     */
    public static StatusListFragment2 newNearbyInstance(GeoLocation address) {
        StatusListFragment2 fragment = new StatusListFragment2();
        Bundle args = new Bundle();
        args.putSerializable("statusGroup", new ChannelTimelinePresenter.ChannelParams(ChannelTimelinePresenter.ChannelType.NEARBY));
        args.putSerializable("address", address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        statusGroup = (ChannelTimelinePresenter.ChannelParams) arguments.getSerializable("statusGroup");
        keyword = arguments.getString("keyword");
        // Lists that are not nearby have no address, so this stays null.
        address = (GeoLocation) arguments.get("address");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the pager must exist before the updater and presenter that share it, and
        // the presenter must exist before reload.
        pager = createPager();
        setPager(pager);
        setUpdater(new ListDataUpdater(statusAdapter, pager));
        presenter = new ChannelTimelinePresenter(this, statusGroup, pager);
        presenter.setQuery(keyword);
        presenter.setLocation(address);
        showLoading();//show load progress
        reload();
    }

    /**
     * Subclasses may override this to supply a different Paging.
     */
    protected Paging createPager() {
        return new Paging(1, 10);
    }

    @Override
    protected void onLazyLoad() {
        presenter.refresh();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh passes true and load-more passes false to the same call.
        presenter.load(true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.load(false);
    }

    @Override
    public void updateData(boolean refresh, List<Status> dataList) {
        super.updateData(refresh, dataList);
    }

    @Override
    public void onUpdated(int loadState) {
        super.onUpdated(loadState);
        // The adapter's items are cached after a refresh, that is the first page.
        if (LoadState.isRefresh(loadState)) {
            presenter.writeCache(statusAdapter.getItems());
        }
    }
}
