package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * The statuses the account liked (CommentPagerAdapter's LIKE_BY_ME tab): ChannelTimelinePresenter's
 * MY_LIKE channel, ten to a page.
 */
public class StatusLikeFragment extends StatusActionListFragment implements StatusFragmentCallbacks.FragmentCallback {
    private ChannelTimelinePresenter presenter;

    public static StatusLikeFragment newInstance() {
        return new StatusLikeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Paging pager = new Paging(1, 10);
        setPager(pager);
        setUpdater(new ListDataUpdater<Status>(statusAdapter, pager));
        presenter = new ChannelTimelinePresenter(this, new ChannelTimelinePresenter.ChannelParams(
                ChannelTimelinePresenter.ChannelType.MY_LIKE), pager);
        showLoading();
        reload();
    }

    @Override
    protected void onLazyLoad() {
        presenter.refresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.load(true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.load(false);
    }
}
