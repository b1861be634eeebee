/*
 * Keeps one view per status inside a single container and shows only the current one. showStatus
 * inflates a status's layout the first time that status is asked for, adds it to the container and
 * tells the listener. It then hides every other view made so far. After release the container is
 * null, so later showStatus calls return at once.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one of a fragment's status layouts (content, loading, empty, no network, error) in its
 * container, inflating each the first time it is shown.
 */
public class StatusLayoutManager {
    private final SparseIntArray layouts;
    private final SparseArray<View> views = new SparseArray<>();
    private ViewGroup container;
    private StatusListener listener;
    /**
     * The last status passed to showStatus while a container was set; 0 until then.
     */
    private int status;

    public StatusLayoutManager(SparseIntArray layouts, ViewGroup container) {
        this.layouts = layouts;
        this.container = container;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void showStatus(int status) {
        // Released with the fragment's view: a load that answers after that has nothing to show.
        if (container == null) return;
        this.status = status;
        View view = views.get(status);
        if (view == null) {
            // SparseIntArray.get gives 0 for a status with no entry, so every status passed here
            // needs a layout in the map.
            view = LayoutInflater.from(container.getContext()).inflate(layouts.get(status), container, false);
            views.put(status, view);
            container.addView(view);
            if (listener != null) {
                // Runs only on a status's first show, after its view is already in the container.
                listener.onStatusViewCreated(view, status);
            }
        }
        // Example: after showing 1 then 2, views holds both; showing 1 again makes view 1 VISIBLE
        // and view 2 GONE without inflating anything.
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setVisibility(views.keyAt(i) == status ? View.VISIBLE : View.GONE);
        }
    }

    public int getStatus() {
        return status;
    }

    public void release() {
        // Only the map is cleared: the views stay children of the container, which belongs to the
        // fragment's view.
        views.clear();
        container = null;
        listener = null;
    }

    public interface StatusListener {
        void onStatusViewCreated(View convertView, int status);
    }
}
