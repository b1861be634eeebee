/*
 * Base RecyclerView view holder. Subclasses override bind to fill the row. Views registered with
 * registerClickView get the same click and long-click listeners as the row itself when the adapter
 * sets them.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row's views: bind puts an item into them; clicks on the row and on its registered views go to
 * the adapter's listeners.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {
    private final List<View> clickViews = new ArrayList<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        // Returns null when the row has no view with this id.
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void bind(Context context, T item, int position) {
    }

    /**
     * A view inside the row whose clicks reach the adapter's listeners with that view.
     */
    public void registerClickView(View view) {
        // Must be called before the adapter sets its listeners, because views registered later get
        // no listener.
        clickViews.add(view);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
        for (View view : clickViews) {
            view.setOnLongClickListener(listener);
        }
    }
}
