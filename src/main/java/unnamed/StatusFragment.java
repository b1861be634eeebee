/*
 * Fragment that switches its body among content, loading, empty, no-network and error layouts
 * through a StatusLayoutManager. onViewCreated builds the status-to-layout map, creates the
 * manager on the chosen container, registers this fragment as its listener and shows content;
 * onDestroyView releases it. When an empty, no-network or error view is created, its retry_btn, if
 * present, gets one shared listener that calls onRetry. The show methods and isLoading use the
 * manager created in onViewCreated, so calling them earlier throws.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class StatusFragment extends BaseContentFragment implements StatusLayoutManager.StatusListener {
    StatusLayoutManager statusLayoutManager;
    View.OnClickListener retryClickListener;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_status;
    }

    public int getStatusContainerId() {
        return R.id.status_container;
    }

    public abstract int getContentLayoutId();

    public int getLoadingLayoutId() {
        return R.layout.layout_loading;
    }

    public int getEmptyLayoutId() {
        return R.layout.layout_empty;
    }

    public int getNoNetworkLayoutId() {
        return R.layout.layout_no_network;
    }

    public int getErrorLayoutId() {
        return R.layout.layout_error;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusContainer = view.findViewById(getStatusContainerId());
        // Prefers status_container when it is a ViewGroup, then the root view if it is one, and
        // otherwise the root's parent.
        initStatusLayout(statusContainer != null && statusContainer instanceof ViewGroup ? (ViewGroup) statusContainer :
                view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent());

        // Content is shown first, before any load changes the status.
        showContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after super.onDestroyView; the field still holds the released manager.
        statusLayoutManager.release();
    }

    private void initStatusLayout(ViewGroup statusContainer) {
        // statuses: 1 content, 2 loading, 3 empty, 4 no network, 5 error
        SparseIntArray map = new SparseIntArray();
        // Keys are the status numbers passed to showStatus; SparseIntArray accepts them in any
        // append order.
        map.append(3, getEmptyLayoutId());
        map.append(1, getContentLayoutId());
        map.append(2, getLoadingLayoutId());
        map.append(4, getNoNetworkLayoutId());
        map.append(5, getErrorLayoutId());
        statusLayoutManager = StatusLayoutFactory.create(map, statusContainer);
        statusLayoutManager.setStatusListener(this);
    }

    @Override
    public void onStatusViewCreated(View convertView, int status) {
        // Content and loading views (1 and 2) get no retry wiring.
        if (status == 3 || status == 4 || status == 5) {
            View retryView = convertView.findViewById(R.id.retry_btn);
            if (retryView != null) {
                retryView.setOnClickListener(getRetryClickListener());
            }
        }
    }

    private View.OnClickListener getRetryClickListener() {
        // Created once and shared by every status view that has a retry button.
        if (retryClickListener == null) {
            retryClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            };
        }
        return retryClickListener;
    }

    public boolean isEmpty() {
        // Defaults to true until a subclass overrides it.
        return true;
    }

    public void onRetry() {

    }

    public void showLoading() {
        statusLayoutManager.showStatus(2);
    }

    public void showNoNetwork() {
        statusLayoutManager.showStatus(4);
    }

    public void showError() {
        statusLayoutManager.showStatus(5);
    }

    public void showEmpty() {
        statusLayoutManager.showStatus(3);
    }

    public void showContent() {
        statusLayoutManager.showStatus(1);
    }

    public boolean isLoading() {
        return statusLayoutManager.getStatus() == 2;
    }
}
