package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FooterAdapter extends BaseAdapter2<Status2> {

    private boolean showAvatar;

    @Override
    public BaseHolder<Status2> createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Both creation paths return the same holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public FooterAdapter(Context context, boolean showAvatar) {
        // Starts with null data. Items are supplied later through the adapter.
        this(context, null, showAvatar);
    }

    public FooterAdapter(Context context, ArrayList<Status2> data, boolean showAvatar) {
        super(context, data);
        this.showAvatar = showAvatar;
    }

    /**
     * Holders copy this at construction, so a later change affects only newly created rows.
     */
    private int displayMode;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public StatusViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(inflate(R.layout.layout_item_status, parent), displayMode);
    }
}
