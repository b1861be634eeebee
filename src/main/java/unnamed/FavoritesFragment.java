/*
 * Shows the FAVORITES channel through the list fragment it extends, with the like control turned
 * on, and keeps the list in step with each status's favorited flag whenever a repost result comes
 * back.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class FavoritesFragment extends StatusListFragment2 {

    public FavoritesFragment() {
    }

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = createArguments(new ChannelTimelinePresenter.ChannelParams(
                ChannelTimelinePresenter.ChannelType.FAVORITES), null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened by class (FragmentActivity), it is the FAVORITES channel whatever its arguments.
     */
    @Override
    protected void onInitData(Bundle arguments) {
        super.onInitData(createArguments(new ChannelTimelinePresenter.ChannelParams(
                ChannelTimelinePresenter.ChannelType.FAVORITES), null));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusAdapter.setShowLike(true);
    }

    @Override
    public void onRepostResult(Status status, int resultCode) {
        super.onRepostResult(status, resultCode);
        // The flag is read after the presenter has settled it, and a failed call restores the old
        // value. So an unfavorite that succeeds makes the flag false and drops the row, while a
        // favorited status not yet listed goes to the top.
        if (!status.isFavorited()) {
            statusAdapter.removeItem(status);
        } else {
            if (!statusAdapter.getItems().contains(status)) {
                scrollToTop(false);
                statusAdapter.addItem(0, status);
            }
        }
    }
}
