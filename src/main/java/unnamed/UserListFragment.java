/*
 * Shows users from a card container as avatar and name rows, loaded through UserListPresenterImpl.
 * A ListFooter pager supplies page keys and size to the presenter and is shared with the list
 * updater. Lazy load and pull-to-refresh both request the first page, load-more requests the next
 * one, and a tap anywhere on a row opens that user's profile.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.SuperImageView;

public class UserListFragment extends RefreshRecyclerFragment<User> implements UserListContract2.UserListView {
    private UserAdapter adapter;
    private ListFooter pager;

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.fragment_title_mixedtimeline);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addItemDecoration(new ListDivider(getActivity()));
        // Uses setAdapter with a listener set directly, so every click on a row opens the profile
        // with the avatar as the shared transition view.
        setAdapter(adapter = new UserAdapter(getActivity()));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PersonalHomepageActivity.startWithTransition(getActivity(),
                        view.findViewById(R.id.iv_list_layout_avatar), adapter.getItem(position));
            }
        });
        setPager(pager = new ListFooter(0));
        setUpdater(new ListDataUpdater<User>(adapter, pager));

        // The container id is a fixed string, so this fragment always shows the same container.
        setPresenter(presenter = new UserListPresenterImpl(this,"231235"));
        reload();

    }

    private UserListContract2.UserListPresenter presenter;

    @Override
    protected void onLazyLoad() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // getPageKey(true) asks the pager for the first-page key, and onLoadMore passes false to
        // get the next key.
        presenter.loadPage(pager.getPageKey(true), pager.getPageSize(), true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadPage(pager.getPageKey(false), pager.getPageSize(), false);
    }


    public static class UserAdapter extends BaseRecyclerAdapter<User> {
        public UserAdapter(Context context) {
            super(context, null);
        }

        @Override
        public BaseHolder<User> createHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(inflate(R.layout.layout_item_user, parent));
        }

        public static class UserViewHolder extends BaseHolder<User> {

            /**
             * Field initializers run right after super(itemView) returns, so these lookups happen
             * once the base holder has its view.
             */
            SuperImageView avatarView = (SuperImageView) findView(R.id.iv_list_layout_avatar);
            TextView nameView = (TextView) findView(R.id.tv_list_layout_name);


            public UserViewHolder(View itemView) {
                super(itemView);

            }

            @Override
            public void bind(Context context, User data, int position) {
                super.bind(context, data, position);
                avatarView.setImageUrl(data.getAvatar());
                nameView.setText(data.getName());
            }
        }
    }
}
