/*
 * Shows the status groups as a selectable list and keeps the chosen position across restarts.
 * onViewCreated either restores the list and position from the saved-state bundle, or reads the
 * position from PrefUtil and loads fresh groups through onStateChanged. Both paths end in
 * setGroups, which fills the adapter, resizes the view, clamps the position and reports the
 * current group to an activity implementing GroupFilterCallback. onPause and onSaveInstanceState
 * write selectedPosition back, and item clicks update both the field and the adapter highlight.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表
 */
public class GroupListFragment extends RecyclerFragment<StatusGroupFilter> implements StateCallback {

    GroupListAdapter groupAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Index into the adapter's items, kept in step with the adapter's highlighted position by
     * setGroups and onItemClick.
     */
    int selectedPosition;
    int maxHeight, maxWidth, minWidth;
    int halfScreenWidth;

    @Override
    protected boolean tryLazyLoad() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findView(R.id.status_container).setBackground(null);
        groupAdapter = new GroupListAdapter(getContext(), new ArrayList<StatusGroupFilter>());
        setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(this);
        layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        getRecyclerView().setScrollbarFadingEnabled(true);

        minWidth = maxWidth = DeviceUtils.dp2px(175.0F);
        maxHeight = DeviceUtils.dp2px(340.0F);
        halfScreenWidth = DeviceUtils.getScreenWidth() / 2;

        if (savedInstanceState != null) { // 内存重启
            selectedPosition = savedInstanceState.getInt("GroupListSelectPosition", 0);
            ArrayList<StatusGroupFilter> data = (ArrayList<StatusGroupFilter>) savedInstanceState.getSerializable("StatusGroups");
            // The list is restored only when saved data is non-empty. With no saved list the
            // adapter stays empty and no group is reported.
            if (!DataUtils.isCollectionEmpty(data)) {
                setGroups(data, false, false);
            }
        } else {
            selectedPosition = PrefUtil.getInt("GroupListSelectPosition", 0);
            // Passing isValid true makes setGroups call onResultWithCode with the position. The
            // restore path above passes false and gets onResult with the item instead.
            onStateChanged(false, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("GroupListSelectPosition", selectedPosition);
        // Lists of 200 or more items are left out of the bundle, so the restore path then finds no
        // data. The cast requires getItems to return an ArrayList, otherwise it throws
        // ClassCastException.
        if (groupAdapter.getItems().size() < 200) {
            ArrayList<StatusGroupFilter> data = (ArrayList<StatusGroupFilter>) groupAdapter.getItems();
            outState.putSerializable("StatusGroups", data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PrefUtil.putInt("GroupListSelectPosition", selectedPosition);
        AppLog.logDebug("save group list selection : %s", selectedPosition);
    }

    private void updateLayoutSize() {
        if (getView() != null) {
            // Width is the smaller of maxWidth and half the screen. With maxWidth 525 px it stays
            // 525 on a 1080 px screen and becomes 360 on a 720 px screen.
            int width = maxWidth > halfScreenWidth ? halfScreenWidth : maxWidth;
            // More than seven items pins the height to maxHeight so the list scrolls inside it;
            // seven or fewer wrap their content.
            if (groupAdapter.getItemCount() > 7) {
                getView().setLayoutParams(new FrameLayout.LayoutParams(width, maxHeight));
            } else {
                ViewGroup.LayoutParams layoutParams = getRecyclerView().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getRecyclerView().requestLayout();
                getView().setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onStateChanged(boolean isEmpty, boolean isValid) {
        List<StatusGroupFilter> groupList = StatusGroupFilter.getAllGroups();
        // Appends a NONE entry after the real groups, so getAllGroups must return a list that
        // accepts add.
        groupList.add(new StatusGroupFilter(TimelineKind.NONE));
        setGroups(groupList, isEmpty, isValid);
    }

    private void setGroups(List<StatusGroupFilter> groups, boolean isEmpty, boolean notifySelected) {
        groupAdapter.setData(groups);
        updateLayoutSize();
        if (isEmpty) {
            selectedPosition = 0;
        } else if (selectedPosition < 0 || selectedPosition >= groupAdapter.getBasicItemCount()) {
            selectedPosition = 0;
        }
        groupAdapter.setSelectedPosition(selectedPosition);
        if (notifySelected) {
            notifyGroupSelected(selectedPosition);
        } else {
            notifySelected(groupAdapter.getItem(selectedPosition));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // Unlike the choice dialog, a click on the already selected row still notifies the
        // activity.
        if (position != groupAdapter.getSelectedPosition()) {
            selectedPosition = position;
            groupAdapter.setSelectedPosition(position);
        }
        notifyGroupSelected(position);
    }

    protected void notifyGroupSelected(int position) {
        if (getActivity() instanceof GroupFilterCallback) {
            ((GroupFilterCallback) getActivity()).onResultWithCode(position, groupAdapter.getItem(position));
        }
    }

    protected void notifySelected(StatusGroupFilter data) {
        if (getActivity() instanceof GroupFilterCallback) {
            ((GroupFilterCallback) getActivity()).onResult(data);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void scrollToSelected() {
        // Scrolls the highlighted row into view, using minWidth as the offset from the list's
        // start edge.
        layoutManager.scrollToPositionWithOffset(groupAdapter.getSelectedPosition(), minWidth);
    }


    public static class GroupListAdapter extends BaseRecyclerAdapter<StatusGroupFilter> {

        public GroupListAdapter(Context context, List<StatusGroupFilter> data) {
            super(context, data);
        }

        @Override
        public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_group_list, parent, false));
        }

        @Override
        public void bindItem(BaseHolder holder, int position) {
            super.bindItem(holder, position);
            if (isSelected(position)) {
                // Selected rows get the accent colour at alpha (int)(0.3 × 255) = 76. Other rows
                // get the list-item drawable, so a recycled view never keeps a stale highlight.
                holder.itemView.setBackgroundColor(
                        ColorUtils.setAlphaComponent(NightModeHelper.getAccentColor(), (int) (0.3F * 255)));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_list_item);
            }
        }

        public static class GroupViewHolder extends BaseHolder<StatusGroupFilter> {

            TextView nameView;

            public GroupViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.title);
            }

            @Override
            public void bind(Context context, StatusGroupFilter group, int position) {
                nameView.setText(group.getDisplayName());
            }
        }

    }
}
