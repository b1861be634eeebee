package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's pane while typing: the earlier searches that hold the typed text; a tap
 * searches that keyword again.
 */
public class HistoryFragment extends BaseListFragment<String> {
    private HistoryAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        setAdapter(adapter = new HistoryAdapter(getContext()));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((SearchActivity) getActivity()).setSearchText(adapter.getItem(position));
            }
        });
        showContent();
    }

    @Override
    protected void onLazyLoad() {
        showContent();
    }

    public void updateKeywords(String keywords) {
        List<String> matches = new ArrayList<>();
        if (keywords != null) {
            for (String keyword : SearchHistory.getInstance().getHistoryList()) {
                if (keyword.contains(keywords)) matches.add(keyword);
            }
        }
        if (adapter != null) {
            adapter.setData(matches);
        }
    }

    static class HistoryAdapter extends BaseRecyclerAdapter<String> {
        HistoryAdapter(Context context) {
            super(context, null);
        }

        @Override
        public BaseHolder createHolder(ViewGroup parent, int viewType) {
            return new BaseHolder<String>(inflate(R.layout.item_text, parent)) {
                @Override
                public void bind(Context context, String keyword, int position) {
                    ((TextView) findView(R.id.title)).setText(keyword);
                }
            };
        }
    }
}
