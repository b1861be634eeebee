/*
 * Builds a read-only history from cached timelines. loadHistory reads every entry whose key starts
 * with "Status", the current uid and a slash, and parses each value as a status list. It keeps the
 * first status seen for each id and sorts by id, highest first. onViewCreated loads this once and
 * shows all of it, or nothing in search mode until search is called. search filters the loaded
 * list by content, ignoring case.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The statuses the device keeps for the current account: the timelines cached under
 * "Status&lt;uid&gt;/…" (UserTimelinePresenter, ChannelTimelinePresenter), each status once,
 * newest first. In search mode it lists those whose text holds the query.
 */
public class StatusHistoryFragment extends BaseContentFragment {

    private boolean searchMode;
    /**
     * Loaded once per view, so later cache writes appear only when the view is created again.
     */
    private List<Status> history;
    private Adapter adapter;

    public static StatusHistoryFragment newInstance(boolean searchMode) {
        StatusHistoryFragment fragment = new StatusHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("search_mode", searchMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        searchMode = arguments.getBoolean("search_mode");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        history = loadHistory();
        adapter = new Adapter(getContext());
        // Search mode starts empty, so only matches are ever shown.
        adapter.setData(searchMode ? new ArrayList<Status>() : history);
        RecyclerView list = (RecyclerView) findView(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    public void search(String query) {
        // Calls before the view is created are ignored, because the history isn't loaded yet.
        if (adapter == null) {
            return;
        }
        List<Status> found = new ArrayList<>();
        // An empty query shows no rows rather than the whole history.
        if (!DataUtils.isEmpty(query)) {
            // Locale.ROOT makes the lowercasing the same whatever the device language.
            String needle = query.toLowerCase(Locale.ROOT);
            for (Status status : history) {
                if (status.getContent() != null && status.getContent().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(status);
                }
            }
        }
        adapter.setData(found);
    }

    private static List<Status> loadHistory() {
        Map<String, Status> byId = new LinkedHashMap<>();
        List<CacheEntry> entries = DatabaseManager.getDaoSession().getShareJsonDao().queryBuilder()
                .where(ShareJsonDao.Properties.Key.like("Status" + AccountManager2.getUid() + "/%")).list();
        for (CacheEntry entry : entries) {
            List<Status> statuses = JsonUtil.fromJson(entry.getValue(), new TypeToken<ArrayList<Status>>() {
            }.getType());
            if (statuses != null) {
                for (Status status : statuses) {
                    // Statuses without an id are skipped, which keeps the comparator's getId calls
                    // non-null. For a duplicate id, the copy from the earliest entry wins.
                    if (status.getId() != null && !byId.containsKey(status.getId())) {
                        byId.put(status.getId(), status);
                    }
                }
            }
        }
        List<Status> history = new ArrayList<>(byId.values());
        Collections.sort(history, new Comparator<Status>() {
            @Override
            public int compare(Status a, Status b) {
                // Ids are numbers that grow with time, compared as digit strings.
                int byLength = b.getId().length() - a.getId().length();
                // For ids "987" and "1002" the longer one comes first. Equal lengths fall back to
                // string order, so "1002" comes before "1001".
                return byLength != 0 ? byLength : b.getId().compareTo(a.getId());
            }
        });
        return history;
    }

    static class Adapter extends BaseRecyclerAdapter<Status> {

        Adapter(Context context) {
            super(context, new ArrayList<Status>());
        }

        @Override
        public BaseHolder createHolder(ViewGroup parent, int viewType) {
            return new Holder(inflate(R.layout.item_status_history, parent));
        }
    }

    static class Holder extends BaseHolder<Status> {

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, Status status, int position) {
            User user = status.getUserInfo();
            ((TextView) findView(R.id.name)).setText(user == null ? null : user.getName());
            ((TextView) findView(R.id.text)).setText(status.getContent());
        }
    }
}
