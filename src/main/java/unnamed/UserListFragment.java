package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;

/**
 * Lists users from a fixed container. Each row shows only the avatar and name.
 */
public class UserListFragment extends AbstractListFragment<Status2> implements UserListContract2.UserListView {
    private UserAdapter adapter;
    private BaseState pager;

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
        setAdapter(adapter = new UserAdapter(getActivity()));
        // Any row click opens that user's homepage, using the avatar as the transition view.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PersonalHomepageActivity.startWithTransition(getActivity(),
                        view.findViewById(R.id.iv_list_layout_avatar), adapter.getItem(position));
            }
        });
        // onRefresh and onLoadMore read both the pager and the presenter, so both are set before
        // any load starts.
        setPager(pager = new ListFooter(0));
        setUpdater(new DataBinder(adapter, pager));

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
        // getPageKey(true) asks for the first page; false asks for the next one.
        presenter.loadPage(pager.getPageKey(true), pager.getPageSize(), true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadPage(pager.getPageKey(false), pager.getPageSize(), false);
    }


    public static class UserAdapter extends BaseAdapter2<Status2> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Delegates so that both creation paths build the same holder.
            return onCreateBaseViewHolder(viewGroup, i);
        }

        public UserAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseHolder<Status2> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(inflate(2130968797, parent));
        }

        public static class UserViewHolder extends BaseHolder<Status2> {

            /**
             * Field initializers run after super(itemView), so findView already has the item view
             * here.
             */
            AvatarImageView avatarView = (AvatarImageView) findView(R.id.iv_list_layout_avatar);
            TextView nameView = (TextView) findView(R.id.tv_list_layout_name);


            public UserViewHolder(View itemView) {
                super(itemView);

            }

            @Override
            public void bind(Context context, Status2 data, int position) {
                super.bind(context, data, position);
                avatarView.setImageUrl(data.getAvatar());
                nameView.setText(data.getName());
            }
        }
    }
}
