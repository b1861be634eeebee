/*
 * HeaderAdapter that maps the basic-item hooks onto BaseHolder. createHolder builds holders,
 * bindItem hands each holder the context, getItem(position) and position, and bindClickListeners
 * forwards clicks to whatever OnItemClickListener or OnItemLongClickListener is set. It also
 * tracks one selected position, where -1 means none, and changing it refreshes the old and new
 * rows. toAdapterPosition, findViewHolderAt and the selection methods take item positions, which
 * toAdapterPosition shifts past a header. The context and inflater come from setContext, which the
 * Context constructor calls.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SelectableAdapter extends HeaderAdapter {

    /**
     * Both stay null after the no-argument constructor until setContext runs, so inflate fails
     * before then.
     */
    private Context context;
    private LayoutInflater inflater;

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    private int selectedPosition = -1;

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // Holders must be BaseHolder, or the cast throws. createHolder returns null unless a
        // subclass overrides it.
        bindViewHolder(((BaseHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindBasicItemListener(RecyclerView.ViewHolder viewHolder, int position) {
        bindClickListeners(((BaseHolder) viewHolder), position);
    }


    public SelectableAdapter() {
    }

    public SelectableAdapter(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public View inflate(int layoutId) {
        // With no parent, the layout root's layout_ attributes produce no LayoutParams.
        return inflateView(layoutId, null);
    }

    public View inflateView(int layoutId, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies LayoutParams, and RecyclerView adds the
        // view itself.
        return inflater.inflate(layoutId, parent, false);
    }

    public void bindClickListeners(final BaseHolder holder, int position) {
        // Listeners are read at click time, and the position comes from getItemPosition(holder) at
        // that moment, not from the bind-time position argument.
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(view, getItemPosition(holder));
                }
            }
        });
        holder.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Without a long-click listener this returns false, leaving the click unconsumed.
                return getOnItemLongClickListener() != null ? getOnItemLongClickListener().onItemLongClick(view, getItemPosition(holder)) : false;
            }
        });
    }

    //--------------------------- Bind --------------------------

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Final, so binding is customised by overriding bindItem instead.
     */
    public final void bindViewHolder(BaseHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        // getItem returns null unless overridden, so bind may receive null.
        holder.bind(getContext(), getItem(position), position);
    }

    @Override
    public int getBasicItemType(int adapterPosition) {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public int toAdapterPosition(int position) {
        // With a header, item 0 is adapter position 1; without one, it stays 0.
        return position + (hasHeader() ? 1 : 0);
    }

    public RecyclerView.ViewHolder findViewHolderAt(int position) {
        // Null when the adapter is not attached or when no holder is laid out at that position.
        return getRecyclerView() != null ? getRecyclerView().findViewHolderForAdapterPosition(toAdapterPosition(position)) : null;
    }

    //--------------------------- Getters & Setters --------------------------

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelected(int position) {
        // With nothing selected, isSelected(-1) is true.
        return selectedPosition == position;
    }

    public boolean setSelectedPosition(int selectedPosition) {
        boolean isChanged = false;

        if (this.selectedPosition != selectedPosition) {
            isChanged = true;

            int oldSelectedPosition = this.selectedPosition;
            // The field changes before notifying, so rows rebound by the notification read the new
            // value through isSelected. For example, going from 2 to 5 refreshes rows 2 and 5,
            // while setting 5 again returns false and refreshes nothing.
            this.selectedPosition = selectedPosition;

            notifySelectionChanged(oldSelectedPosition, selectedPosition);
        }
        return isChanged;
    }

    public void notifySelectionChanged(int oldSelPos, int selPos) {
        // The old position is refreshed only if something was selected, the new one only if
        // something is selected.
        if (oldSelPos != -1) {
            notifyItemChanged(toAdapterPosition(oldSelPos));
        }

        if (selPos != -1) {
            notifyItemChanged(toAdapterPosition(selPos));
        }
    }

}
