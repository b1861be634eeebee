/*
 * Shows the full list of hot words handed in through fragment arguments, without loading anything
 * itself. createArguments packs the list under the "hotSearches" key, and onViewCreated reads it
 * back into a HotSearchListAdapter. Tapping a row opens the topic screen for that word's content,
 * and pull-to-refresh is switched off because there is nothing to reload from.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.status.StatusTopicActivity;

import java.util.ArrayList;

public class HotSearchFragment extends BaseListFragment<HotWord> {

    private HotSearchListAdapter hotSearchAdapter;

    public static Bundle createArguments(ArrayList<HotWord> hotSearches) {

        Bundle args = new Bundle();
        args.putSerializable("hotSearches", hotSearches);

        return args;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.title_hot_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments no adapter is set, so the list stays empty.
        if (args != null) {
            final ArrayList<HotWord> hotSearches = (ArrayList<HotWord>) args
                    .getSerializable("hotSearches");
            setAdapter(hotSearchAdapter = new HotSearchListAdapter(getContext()));
            // If the key is missing, getSerializable returns null and that null is what the
            // adapter receives.
            hotSearchAdapter.setData(hotSearches);

            hotSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    final HotWord hotWord = hotSearchAdapter.getItem(pos);
                    startActivity(StatusTopicActivity.getStartIntent(getContext(), hotWord.getContent()));
                }
            });
        }

        setRefreshEnabled(false);
    }

}
