/*
 * Lists the friends of a given user through the shared status-list presenter. Refresh and
 * load-more send the footer's paging cursor and page size.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.myfriend.MyFriendActivity;
import com.dalsaza.share.module.util.FragmentActivity;

public class FriendsListFragment extends StatusListFragment {
    public static void start(Context context, String uid) {
        // The current user's own friends open MyFriendActivity; anyone else's open this fragment
        // in the generic fragment host, with the uid as arguments.
        if (AccountManager2.isCurrentUser(uid)) {
            context.startActivity(new Intent(context, MyFriendActivity.class));
        } else {
            context.startActivity(FragmentActivity.createIntent(context, FriendsListFragment.class, newArguments(uid)));
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.friends_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the first load as soon as the view exists.
        reloadData();
    }

    @Override
    public void onRefresh() {
        // Refresh passes true with the first page's cursor; load-more passes false with the next
        // page's cursor. Both ask for a page of the footer's size.
        getPresenter().refreshStatuses(true, false, getFooter().getPageValue(true), getFooter().getPageSize());
    }

    @Override
    public void onLoadMore() {
        getPresenter().refreshStatuses(false, false, getFooter().getPageValue(false), getFooter().getPageSize());
    }
}
