/*
 * Shows a fixed list of discover links that cannot be refreshed. onViewCreated builds three items,
 * each a title and a URL with the default type 1, and hands them to DiscoverAdapter, which shows
 * only the titles. Clicks are routed by item type: type 2 opens the nearby screen, and any other
 * type passes the item's URL to HttpDispatchActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class DiscoverFragment extends BaseListFragment<DiscoverFragment.DiscoverItem> {

    DiscoverAdapter discoverAdapter;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.action_discover);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        getRecyclerView().addItemDecoration(dividerItemDecoration);
        // The items are built in place here and never reloaded, so pull-to-refresh is turned off.
        setRefreshEnabled(false);

        final ArrayList<DiscoverItem> discoverItems = new ArrayList<>();
        discoverItems.add(new DiscoverItem(ResourceUtil.getString(R.string.tab_msg), "https://m.weibo.cn/msg"));
        discoverItems.add(new DiscoverItem(ResourceUtil.getString(R.string.action_topic), "https://huati.weibo.cn"));
        discoverItems.add(new DiscoverItem(ResourceUtil.getString(R.string.action_super_topic), "https://huati.weibo.cn/discovery/super"));

        setAdapter(discoverAdapter = new DiscoverAdapter(getActivity(), discoverItems));

        discoverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // All three items built above have type 1 and take the default branch. Type 2 is
                // reached only by items made with the three-argument constructor.
                switch (discoverAdapter.getItem(position).getType()) {
                    case 2:
                        startActivity(new Intent(getActivity(), NearByActivity.class));
                        break;
                    default:
                        HttpDispatchActivity.start(getActivity(), discoverAdapter.getItem(position).getUrl());
                        break;
                }
            }
        });
    }

    /**
     * A list entry whose type selects the click action: 2 opens the nearby screen, any other value
     * opens the URL.
     */
    public static class DiscoverItem {
        String title;
        String url;
        int type;

        public DiscoverItem(String title, String url) {
            // The two-argument form defaults the type to 1, which takes the URL-opening branch.
            this(title, url, 1);
        }

        public DiscoverItem(String title, String url, int type) {
            this.title = title;
            this.url = url;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }
    }

    public static class DiscoverAdapter extends BaseRecyclerAdapter<DiscoverItem> {

        public DiscoverAdapter(Context context, List<DiscoverItem> list) {
            super(context, list);
        }

        @Override
        public BaseHolder createHolder(ViewGroup parent, int viewType) {
            return new DiscoverViewHolder(inflate(R.layout.item_text, parent));
        }

        public static class DiscoverViewHolder extends BaseHolder<DiscoverItem> {
            /**
             * This initializer runs after super(itemView) returns and before the constructor body,
             * so findView runs once the item view has been passed up.
             */
            TextView titleView = (TextView) findView(R.id.title);

            public DiscoverViewHolder(View itemView) {
                super(itemView);
                BackgroundHelper.getInstance().setPlainBackground(itemView);
            }

            @Override
            public void bind(Context context, DiscoverItem model, int position) {
                titleView.setText(model.getTitle());
            }
        }
    }

}
