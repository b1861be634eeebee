/*
 * Supplies StatusViewHolder rows for User items: createHolder delegates to createItemHolder, which
 * inflates the status row layout and passes the current displayMode to each new holder.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FooterAdapter extends BaseRecyclerAdapter<User> {

    private boolean showAvatar;

    @Override
    public BaseHolder<User> createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FooterAdapter(Context context, boolean showAvatar) {
        this(context, null, showAvatar);
    }

    public FooterAdapter(Context context, ArrayList<User> data, boolean showAvatar) {
        super(context, data);
        this.showAvatar = showAvatar;
    }

    /**
     * Defaults to 0, which makes holders show the follower count; setDisplayMode affects only
     * holders created after the call.
     */
    private int displayMode;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public StatusViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(inflate(R.layout.layout_item_status, parent), displayMode);
    }
}
