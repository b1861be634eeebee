/*
 * A RecyclerView adapter for a list that mixes section headers with their items. buildItems
 * flattens a map of headers to items into one list and records where each header lands.
 * getItemViewType marks headers as type 0 and everything else as 1, and createHolder picks the
 * matching subclass factory. Header positions are cached, and a miss is filled in by a linear
 * scan.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SectionedAdapter<K extends SectionedAdapter.HeaderItem, V> extends BaseRecyclerAdapter<Object> {

    private HashMap<HeaderItem, Integer> headerPositions = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SectionedAdapter(Context context, List<Object> items) {
        init(context, items);
    }

    /**
     * For {A: [a1, a2], B: [b1]} this gives [A, a1, a2, B, b1], with A at 0 and B at 3. The order
     * follows the map's iteration order.
     */
    public List<Object> buildItems(Map<K, List<V>> map) {
        List<Object> items = new ArrayList<>();
        headerPositions.clear();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<K, List<V>> entry : map.entrySet()) {
                items.add(entry.getKey());
                headerPositions.put(entry.getKey(), items.size() - 1);
                for (V value : entry.getValue()) {
                    items.add(value);
                }
            }
        }
        return items;
    }

    @Override
    public void setData(List<Object> items) {
        super.setData(items);
        // This clears the positions buildItems just recorded, so after setData(buildItems(map))
        // each header's position is found again by findItemPosition on its first lookup.
        headerPositions.clear();
    }

    public int getItemPosition(K headerItem) {
        final Integer value = headerPositions.get(headerItem);
        return value == null ? findItemPosition(headerItem) : value;
    }

    public int findItemPosition(K headerItem) {
        // There is no sorting for finding header item
        for (int i = 0; i < getItemCount(); i++) {
            // Matches with equals and returns the first equal header. A miss returns -1 and is not
            // cached.
            final Object object = getItem(i);
            if (object != null && object instanceof HeaderItem && object.equals(headerItem)) {
                headerPositions.put(headerItem, i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1; // 1 for content view
        final Object item = getItem(position);
        if (item instanceof HeaderItem) {
            viewType = 0; // 0 for header view
        }
        return viewType;
    }

    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder;
        if (viewType == 0) {
            viewHolder = createHeaderViewHolder(parent);
        }
        else {
            viewHolder = createItemViewHolder(parent);
        }
        return viewHolder;
    }

    /**
     * create header viewHolder
     *
     * @param parent
     *              parent view
     * @return
     *              header viewHolder
     */
    public abstract BaseHolder createHeaderViewHolder(ViewGroup parent);

    /**
     * create content viewHolder
     *
     * @param parent
     *              parent view
     * @return
     *              content viewHolder
     */
    public abstract BaseHolder createItemViewHolder(ViewGroup parent);

    /**
     * Marks header entries. It is used as a map key, so equals and hashCode decide position
     * lookups.
     */
    public interface HeaderItem {

    }
}
