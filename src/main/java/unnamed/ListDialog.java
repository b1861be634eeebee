/*
 * Shows rows of an icon and a title in a RecyclerView inside a dialog of bounded size, with a
 * footer view below the list. ItemAdapter supplies the row height and tint color the dialog uses
 * to size the container and color the rows. ItemListAdapter is the concrete adapter for ListItem
 * data. The constructor stores the adapter, fixes the dimensions, then builds the views and sizes
 * the container, so the adapter must be set before initViews runs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListDialog extends Dialog {

    private RecyclerView recyclerView;
    private View footerView;
    private FrameLayout container;
    private ItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int dialogWidth;
    private int dialogHeight;

    public ListDialog(Context context, List<ListItem> data) {
        this(context, new ItemListAdapter(context, data));
    }

    public ListDialog(Context context, ItemAdapter adapter) {
        this(context, adapter, 0, 0);
    }

    public ListDialog(Context context, ItemAdapter adapter, int width , int height) {
        super(context, 2131558658);
        this.adapter = adapter;
        // If either dimension is nonzero, both given values are used exactly as passed. Only when
        // both are zero are the sizes read from dimension resources.
        if(width != 0 || height != 0) {
            dialogWidth = width;
            dialogHeight = height;
        }else{
            loadDimensions();
        }
        initViews();
    }

    private void loadDimensions(){
        dialogWidth = getContext().getResources().getDimensionPixelSize(2131493039);
        dialogHeight = getContext().getResources().getDimensionPixelSize(2131493038);
    }

    private void initViews() {
        setContentView(2130968674);
        footerView = findViewById(R.id.dialog_list_footer);
        container = (FrameLayout) findViewById(R.id.dialog_list_container);
        recyclerView = (RecyclerView) findViewById(R.id.main_recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager and adapter are attached here, before updateLayoutSize reads the
        // adapter.
        recyclerView.setAdapter(adapter);

        // Hide the footer once the last item is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = adapter.getLastItemPosition();
                if(lastPosition == layoutManager.p()){
                    footerView.setVisibility(View.GONE);
                }else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        });

        updateLayoutSize();
        // Touching outside the list closes the dialog.
        setCanceledOnTouchOutside(true);

    }

    public void updateLayoutSize() {
        int width = getDialogWidth();
        // Example: a row height of 48 pixels and a value of 3 give 144. With a dialog height of
        // 400 that fits, so the container is 144 high and the footer is hidden. With a value of
        // 10, the 480 is cut to 400 and the footer is left for the scroll listener to manage.
        int height = adapter.getItemHeight() * adapter.a();
        if(height > getDialogHeight()){
            height = getDialogHeight();
        }else{
            footerView.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Setting the params back on the container applies the new width and height.
        container.setLayoutParams(layoutParams);
    }

    public void setTintColor(int tintColor){
        adapter.setTintColor(tintColor);
    }

    /**
     * Despite its name, this only installs the item click listener, and it does nothing when no
     * adapter is present.
     */
    public void setItems(OnItemClickListener listener){
        if(adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public static abstract class ItemAdapter<T> extends BaseRecyclerAdapter<T> {
        /**
         * Zero leaves row titles in their layout color.
         */
        private int textColor;
        /**
         * Zero means untinted, and ItemListAdapter then skips the ripple background.
         */
        private int tintColor;

        public ItemAdapter(Context context, List<T> data) {
            super(context, data);
        }

        protected abstract int getItemHeight();

        public int getTextColor() {
            return textColor;
        }

        public int getTintColor() {
            return tintColor;
        }

        public void setTintColor(int tintColor) {
            this.tintColor = tintColor;
        }
    }

    public static class ListItem {
        private int icon;
        private String title;

        public ListItem(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ItemListAdapter extends ItemAdapter {
        /**
         * Field initializers run after the superclass constructor, which has already received the
         * context, so getContext is usable here.
         */
        private int itemHeight = getContext().getResources().getDimensionPixelSize(2131493040);

        public ItemListAdapter(Context context, List<ListItem> data) {
            super(context, data);
        }

        @Override
        protected int getItemHeight() {
            return itemHeight;
        }

        @Override
        public BaseHolder onCreateBaseHolder(ViewGroup parent, int position) {
            return createItemHolder(parent, position);
        }

        @Override
        public RecyclerView.v onCreateRecyclerHolder(ViewGroup parent, int position) {
            return createItemHolder(parent, position);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int position){
            View root = LayoutInflater.from(getContext()).inflate(2130968675, parent, false);
            // Rows get a ripple background only when a tint color has been set.
            if(getTintColor() != 0){
                BackgroundHelper.getInstance().setRippleBackgroundColors(root, 2131755093, 2131755093, getTintColor());
            }
            return new ItemViewHolder(root);
        }

        @Override
        public void a(BaseHolder holder, int position) {
            super.a(holder, position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The title color is overridden only when a nonzero text color is set.
            if(getTextColor() != 0) {
                viewHolder.titleView.setTextColor(getTextColor());
            }
            // The last row hides its divider with INVISIBLE rather than GONE, which keeps the
            // divider's space, so every row keeps the same height for the arithmetic in
            // updateLayoutSize.
            viewHolder.divider.setVisibility(position == getLastItemPosition() ? View.INVISIBLE : View.VISIBLE);
        }

        public static class ItemViewHolder extends BaseHolder<ListItem> {
            ImageView iconView;
            TextView titleView;
            View divider;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) findView(R.id.item_list_menu_icon);
                titleView = (TextView) findView(R.id.item_list_menu_title);
                divider = findView(R.id.item_divider);
            }

            @Override
            public void bindData(Context context, ListItem data, int position) {
                // Icons are always tinted with the loading_background color resource, whatever the
                // adapter's tint color.
                iconView.setImageDrawable(DrawableResources.getTintedDrawable(data.getIcon(), R.color.loading_background));
                titleView.setText(data.getTitle());
            }
        }
    }
}
