package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

    GroupListAdapter adapter3;
    LinearLayoutManager layoutManager;
    int selectedPosition;
    int maxHeight, maxWidth, minWidth;
    int halfScreenWidth;

    @Override
    protected boolean tryLazyLoad() {
        return true;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        j(2131820771).setBackground(null);
        adapter3 = new GroupListAdapter(l(), new ArrayList<StatusGroupFilter>());
        a(adapter3);
        adapter3.a((OnItemClickListener) this);
        layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        getRecyclerView().setScrollbarFadingEnabled(true);

        minWidth = maxWidth = DeviceUtils.a(175.0F);
        maxHeight = DeviceUtils.a(340.0F);
        halfScreenWidth = DeviceUtils.f() / 2;

        if (savedInstanceState != null) { // 内存重启
            selectedPosition = savedInstanceState.getInt("GroupListSelectPosition", 0);
            ArrayList<StatusGroupFilter> data = (ArrayList<StatusGroupFilter>) savedInstanceState.getSerializable("StatusGroups");
            if (!DataUtils.isCollectionEmpty(data)) {
                setGroups(data, false, false);
            }
        } else {
            selectedPosition = PrefUtil.getInt("GroupListSelectPosition", 0);
            onStateChanged(false, true);
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        outState.putInt("GroupListSelectPosition", selectedPosition);
        if (adapter3.d().size() < 200) {
            ArrayList<StatusGroupFilter> data = (ArrayList<StatusGroupFilter>) adapter3.d();
            outState.putSerializable("StatusGroups", data);
        }
    }

    @Override
    public void y() {
        super.y();

        PrefUtil.putInt("GroupListSelectPosition", selectedPosition);
        AppLog.logDebug("save group list selection : %s", selectedPosition);
    }

    private void updateLayoutSize() {
        if (w() != null) {
            int width = maxWidth > halfScreenWidth ? halfScreenWidth : maxWidth;
            if (adapter3.a() > 7) {
                w().setLayoutParams(new FrameLayout.LayoutParams(width, maxHeight));
            } else {
                ViewGroup.LayoutParams layoutParams = getRecyclerView().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getRecyclerView().requestLayout();
                w().setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onStateChanged(boolean isEmpty, boolean isValid) {
        List<StatusGroupFilter> groupList = StatusGroupFilter.getAllGroups();
        groupList.add(new StatusGroupFilter(TimelineKind.NONE));
        setGroups(groupList, isEmpty, isValid);
    }

    private void setGroups(List<StatusGroupFilter> groups, boolean isEmpty, boolean notifySelected) {
        adapter3.a(groups);
        updateLayoutSize();
        if (isEmpty) {
            selectedPosition = 0;
        } else if (selectedPosition < 0 || selectedPosition >= adapter3.b()) {
            selectedPosition = 0;
        }
        adapter3.o(selectedPosition);
        if (notifySelected) {
            notifyGroupSelected(selectedPosition);
        } else {
            notifySelected(adapter3.h(selectedPosition));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        if (position != adapter3.z()) {
            selectedPosition = position;
            adapter3.o(position);
        }
        notifyGroupSelected(position);
    }

    protected void notifyGroupSelected(int data) {
        if (m() instanceof GroupSelectCallback) {
            ((GroupSelectCallback) m()).onResultWithCode(data, adapter3.h(data));
        }
    }

    protected void notifySelected(StatusGroupFilter data) {
        if (m() instanceof GroupSelectCallback) {
            ((GroupSelectCallback) m()).onResult(data);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void scrollToSelected() {
        layoutManager.b(adapter3.p(), minWidth);
    }


    public static class GroupListAdapter extends BaseRecyclerAdapter<StatusGroupFilter> {

        @Override
        public BaseHolder d(ViewGroup parent, int viewType) {
            return createViewHolder(parent, viewType);
        }

        @Override
        public RecyclerView.v e(ViewGroup parent, int viewType) {
            return createViewHolder(parent, viewType);
        }

        public GroupListAdapter(Context context, List<StatusGroupFilter> data) {
            super(context, data);
        }

        public GroupViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(o()).inflate(2130968744, parent, false));
        }

        @Override
        public void a(BaseHolder holder, int position) {
            super.a(holder, position);
            if (n(position)) {
                BackgroundHelper.getInstance().a(holder.itemView,
                        ColorUtils.a(NightModeHelper.k(), 0.3F));
            } else {
                holder.itemView.setBackgroundResource(2130838012);
            }
        }

        public static class GroupViewHolder extends BaseHolder<StatusGroupFilter> {

            TextView nameView;

            public GroupViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) c(2131820976);
            }

            @Override
            public void a(Context context, StatusGroupFilter group, int position) {
                nameView.setText(group.getDisplayName());
            }
        }

    }
}
