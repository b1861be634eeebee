/*
 * Shows each group list as a row with its name, its member count, and edit and delete buttons. A
 * list whose state is -1 is drawn without the buttons and gets no click listeners, so it can't be
 * edited, deleted or opened from this screen. updateItem swaps a row in place by equality. The
 * holder registers both buttons as click views, which the fragment tells apart by view id.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ManageListAdapter extends BaseRecyclerAdapter<GroupList> implements DialogInterface.OnClickListener {

    private Dialog deleteDialog;

    public ManageListAdapter(Context context, List<GroupList> data) {
        super(context, data);
        deleteDialog = DialogFactory.showItems(context, this, "\u5220\u9664");
    }

    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new ListItemHolder(inflate(R.layout.item_manage_list, parent));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    public boolean isEnabled(int position) {
        GroupList item = getItem(position);
        // The same state -1 test hides the buttons in bind, so a row without buttons also ignores
        // clicks.
        return item.getState() != -1;
    }

    @Override
    public void bindClickListeners(BaseHolder holder, int position) {
        // A row that is not enabled gets no click listeners.
        if (isEnabled(position)) {
            super.bindClickListeners(holder, position);
        }
    }

    /** Puts the list in place of the row of the same list (same uid and group id). */
    public void updateItem(GroupList item) {
        int index = getItems().indexOf(item);
        if (index >= 0) {
            getItems().set(index, item);
            // Adapter positions count the header rows, so the item index is offset by
            // getHeaderCount(). An item that is not found leaves the adapter untouched.
            notifyItemChanged(getHeaderCount() + index);
        }
    }

    public static class ListItemHolder extends BaseHolder<GroupList> {

        TextView titleView;

        TextView countView;

        View editButton;

        View deleteButton;

        public ListItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.item_manage_list_title);
            countView = (TextView) findView(R.id.item_manage_list_count);
            editButton = findView(R.id.item_manage_list_edit);
            deleteButton = findView(R.id.item_manage_list_delete);
            registerClickView(editButton);
            registerClickView(deleteButton);
        }

        @Override
        public void bind(Context context, GroupList data, int position) {
            titleView.setText(data.getName());
            // show_list_member_count is filled through String.format with the member count as a
            // string.
            countView.setText(String.format(context.getString(R.string.show_list_member_count), String.valueOf(data.getMemberCount())));
            if (data.getState() == -1) {
                // INVISIBLE keeps the buttons' space, so these rows line up with the others. Both
                // branches are set because holders are reused.
                editButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
