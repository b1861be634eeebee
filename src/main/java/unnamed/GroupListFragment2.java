/*
 * Shows the statuses of one group, identified by the id passed to start, with a title and avatars.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.util.FragmentActivity;

public class GroupListFragment2 extends StatusListFragment {

    public static Bundle newArguments2(String uid) {
        Bundle bundle = new Bundle();
        // The uid parameter is stored as the group id under "mGid"; onInitData reads the same key,
        // so both must change together.
        bundle.putString("mGid", uid);

        return bundle;
    }
    public static void start(Context context, String uid) {
        context.startActivity(FragmentActivity.createIntent(context, GroupListFragment2.class, newArguments2(uid)));
    }

    private String groupId;

    @Override
    protected void onInitData(Bundle arguments) {
        groupId = arguments.getString("mGid");
    }

    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.group_my_create);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reloadData();
    }

    @Override
    protected boolean showAvatar() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Refresh sends true with the first page's cursor, and load-more sends false with the next
        // one; both carry groupId and the footer's page size.
        getPresenter().loadListStatuses(groupId, true, getFooter().getPageValue(true), getFooter().getPageSize());
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadListStatuses(groupId, false, getFooter().getPageValue(false), getFooter().getPageSize());
    }
}
