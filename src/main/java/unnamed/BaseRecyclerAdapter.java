/*
 * Keeps an adapter's rows in one list and reports each change with a notify call. The notify
 * position is shifted by the header count, because the parent's positions put header rows before
 * the items.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An adapter over a list of items, each bound by a BaseHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends SelectableAdapter {
    private List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        init(context, items);
    }

    public void init(Context context, List<T> items) {
        setContext(context);
        // A null list becomes an empty one, so the other methods never meet null. No change is
        // notified here, unlike in setData.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public View inflate(int layoutId, ViewGroup parent) {
        return inflateView(layoutId, parent);
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public void setData(List<T> items) {
        // The list is kept as given, not copied, so later changes to it by the caller show up
        // here. getItems also hands out this live list.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItems(List<T> more) {
        addItems(items.size(), more);
    }

    public void addItems(int location, List<T> more) {
        items.addAll(location, more);
        // Example: with 2 headers, inserting 3 items at location 0 notifies positions 2 to 4.
        notifyItemRangeInserted(getHeaderCount() + location, more.size());
    }

    public void addItem(T item) {
        addItem(items.size(), item);
    }

    public void addItem(int location, T item) {
        addItems(location, Collections.singletonList(item));
    }

    public boolean removeItem(T item) {
        // indexOf matches by equals, so only the first equal item is removed.
        int index = items.indexOf(item);
        if (index < 0) {
            return false;
        }
        items.remove(index);
        notifyItemRemoved(getHeaderCount() + index);
        return true;
    }

    @Override
    public int getBasicItemCount() {
        return items.size();
    }
}
