/*
 * Adds refresh handling to a list fragment through a replaceable RefreshListener. Once the view
 * exists it caches the layout manager, hooks hide-on-scroll to an app bar when the activity has
 * one, and fires onRefresh. When a refresh result arrives, the listener is told refreshing has
 * stopped.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public abstract class RefreshableListFragment<T> extends BaseListFragment<T> {
    private LinearLayoutManager layoutManager;
    private RefreshListener refreshListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView must use a LinearLayoutManager, or this cast throws.
        layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        View appBar = getActivity().findViewById(R.id.my_app_bar);
        if (appBar != null) {
            ScrollHideHelper.createWithDefaultThreshold(appBar).attachTo(getRecyclerView());
        }
        getRefreshListener().onRefresh();
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public void showResult(boolean isRefresh, int errorKind) {
        super.showResult(isRefresh, errorKind);
        // A refresh result turns the refresh indicator off through the listener.
        if (isRefresh) {
            getRefreshListener().onStateChanged(false);
        }
    }

    public RefreshListener getRefreshListener() {
        // Created on first use, so setRefreshListener(null) brings the default back on the next
        // call.
        if (refreshListener == null) {
            refreshListener = new DefaultRefreshListener();
        }
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * onRefresh is a no-op, so the call from onViewCreated loads nothing unless another listener
     * is set; state changes drive the fragment's own indicator.
     */
    public class DefaultRefreshListener implements RefreshListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onStateChanged(boolean refreshing) {
            if (refreshing) {
                startRefresh();
            } else {
                setRefreshing2(false);
            }
        }
    }

    public interface RefreshListener {
        void onRefresh();

        void onStateChanged(boolean refreshing);
    }
}
