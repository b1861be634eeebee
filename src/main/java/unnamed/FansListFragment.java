package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

public class FansListFragment extends StatusListFragment {
    /**
     * Always opens in the generic host, whoever the user is.
     */
    public static void start(Context context, String uid) {
        context.startActivity(FragmentActivity.createIntent(context, FansListFragment.class, newArguments(uid)));
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.fans_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads as soon as the view exists.
        reloadData();
    }

    @Override
    public void onRefresh() {
        // Refresh passes true with the first page's cursor; load-more passes false with the next
        // page's cursor. Both ask for a page of the footer's size.
        getPresenter().loadOlderStatuses(true, getFooter().getPageValue(true), getFooter().getPageSize());
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadOlderStatuses(false, getFooter().getPageValue(false), getFooter().getPageSize());
    }
}
