/*
 * RecyclerView adapter that lays out rows as headers, then the subclass's items, then an optional
 * footer. It maps adapter positions to item positions by subtracting headerCount. Each added
 * header view gets its own view type counting up from Integer.MIN_VALUE + 2, and the footer uses
 * MIN_VALUE + 1. Every other type comes from the subclass, whose types must stay clear of these.
 * setHeaderCount lets a subclass claim top rows that it binds itself; those rows reach the basic
 * hooks at positions below zero.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An adapter with optional header rows before its items and one footer after them (the list's
 * load state). Subclasses give the items through the "basic item" hooks.
 */
public abstract class HeaderAdapter extends ScrollAdapter {
    /**
     * Types near Integer.MIN_VALUE keep clear of the usual small non-negative types that
     * subclasses use.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final java.util.List<View> headerViews = new java.util.ArrayList<>();
    private int headerCount;
    private boolean footerEnabled;
    private View footer;

    public abstract Context getContext();

    public abstract int getBasicItemCount();

    public abstract int getBasicItemType(int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public void onBindBasicItemListener(RecyclerView.ViewHolder holder, int position) {
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // headerCount follows the list and replaces any count set through setHeaderCount.
        headerCount = headerViews.size();
        notifyDataSetChanged();
    }

    /**
     * Counts rows at the top that are header rows though the subclass binds them.
     */
    public void setHeaderCount(int count) {
        // Changes no rows on screen by itself, so call it before the list is bound, or notify
        // afterwards.
        headerCount = count;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public boolean hasHeader() {
        return headerCount > 0;
    }

    public void setFooterEnabled(boolean enabled) {
        // Takes effect only when a footer view is set, and does not notify the list.
        footerEnabled = enabled;
    }

    public void setFooter(View footer) {
        // had chooses between change and insert: the last row is replaced when a footer was
        // showing, and inserted when one has just become visible.
        boolean had = hasFooter();
        this.footer = footer;
        if (had) {
            // The payload keeps the holder: a second one can't hold the same footer View.
            notifyItemChanged(getItemCount() - 1, footer);
        } else if (hasFooter()) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void clearFooter() {
        if (hasFooter()) {
            // Takes the position before footer is nulled, because getItemCount shrinks by one
            // afterwards.
            int position = getItemCount() - 1;
            footer = null;
            notifyItemRemoved(position);
        }
    }

    public boolean hasFooter() {
        return footerEnabled && footer != null;
    }

    public int getDataCount() {
        return getBasicItemCount();
    }

    /**
     * The item position of the holder's row, not counting header rows.
     */
    public int getItemPosition(RecyclerView.ViewHolder holder) {
        // With two headers, adapter position 5 is item 3; an unbound holder gives NO_POSITION
        // minus headerCount.
        return holder.getAdapterPosition() - headerCount;
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 10 items and a footer make 13 rows, with the footer at position
        // 12.
        return headerCount + getBasicItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            // Header index 1 gets type MIN_VALUE + 3, which lets onCreateViewHolder find the view
            // again; only real header views are checked here, not headerCount.
            return TYPE_HEADER + 2 + position;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Positions past the headers are shifted down by headerCount for the subclass.
        return getBasicItemType(position - headerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The single footer View is reused each time, and detach first takes it out of any
            // earlier parent.
            return new ViewHolder(footer);
        }
        // Reverses the header type: type - (MIN_VALUE + 2) is the index into headerViews.
        if (viewType >= TYPE_HEADER + 2 && viewType < TYPE_HEADER + 2 + headerViews.size()) {
            return new ViewHolder(headerViews.get(viewType - TYPE_HEADER - 2));
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer rows carry ready-made views, so there is nothing to bind.
        if (viewType == TYPE_FOOTER || position < headerViews.size()) {
            return;
        }
        onBindBasicItemView(holder, position - headerCount);
        // Listeners are bound after the data, with the same item position.
        onBindBasicItemListener(holder, position - headerCount);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(detach(view));
        }

        /**
         * A View can have only one parent, so it leaves its old one before a holder wraps it.
         * Views without params get full width and wrap-content height.
         */
        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
