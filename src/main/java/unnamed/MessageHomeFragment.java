package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.statusnotify.StatusNotifyActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息首页
 */
public class MessageHomeFragment extends BaseListFragment<MessageConversation> implements DialogInterface.OnClickListener,
        View.OnClickListener, MessageListContract.View2, BundleProvider {

    MessageListContract.Presenter presenter;
    MessageListAdapter adapter2;

    static class MenuItem2 { // 底部列表item
        private int id, iconRes;

        public MenuItem2(int id, int iconRes) {
            this.id = id;
            this.iconRes = iconRes;
        }

        public int getId() {
            return id;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    List<TextView> unreadBadgeViews; // 未读消息
    MessageConversation selectedMessage;

    public MessageHomeFragment() {
        menuItems.add(new MenuItem2(2131362277, 2130837856));
        menuItems.add(new MenuItem2(2131362278, 2130837921));
        menuItems.add(new MenuItem2(2131362279, 2130837870));
        menuItems.add(new MenuItem2(2131362283, 2130837884));
    }

    @Override
    public Bundle getSavedState() {
        Bundle outState = new Bundle();
        if (adapter2.d().size() < 200) {
            ArrayList<MessageConversation> data = (ArrayList<MessageConversation>) adapter2.d();
            outState.putSerializable("data", data);
        }
        return outState;
    }

    @Override
    public void resetLazyState() {
    }

    ListItemDecoration itemDecoration;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        EventBus.a().a(this);
    }

    @Override
    public void z() {
        super.z();
        EventBus.a().b(this);
    }

    boolean needsRefresh;

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        if (itemDecoration == null) {
            itemDecoration = new ListItemDecoration(l());
            getRecyclerView().a(itemDecoration);
        }

        adapter2 = new MessageListAdapter(l());
        a(adapter2);
        a(new ListDataUpdater(adapter2, ApiSigner.b()));
        a(presenter = new MessageListPresenter(this));

        adapter2.a(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int viewId = view.getId();
                MessageConversation messageConversation = adapter2.h(position);
                if (messageConversation != null) {
                    if (viewId == R.id.avatarView) {
                        PersonalHomepageActivity.startWithTransition(l(), view, messageConversation.a());
                    } else {
                        if (messageConversation.c() > 0) { // 进入聊天窗口后设置为已读
                            messageConversation.a(0);
                            adapter2.q(position);
                        }
                        DirectMessageChatActivity.a(l(), messageConversation.a());
                    }
                }
            }
        });


        adapter2.a(new OnItemLongClickListener() {
            @Override
            public boolean a_(View view, int position) {
                selectedMessage = adapter2.h(position);
                if (selectedMessage != null) {
                    DialogFactory.showSingleItemMenu(l(), MessageHomeFragment.this).show();
                }

                return true;
            }
        });

        findActivityToolBar();

        ArrayList<MessageConversation> data = null;
        if (j() != null) {
            data = (ArrayList<MessageConversation>) j().getSerializable("data");
        }
        if (data != null) {
            updateData(true, data);
        } else {
            showLoading();
            reload();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.deleteMessage(selectedMessage);
    }

    /**
     * 未读消息列表
     */
    private void findActivityToolBar() {
        unreadBadgeViews = new ArrayList<TextView>();
        LinearLayout main = new LinearLayout(l());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int dividerHeight = ResourceUtil.getDimensionPixelSize(2131493043);
        int color = ThemeManager.a().m();

        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            MenuItem2 menuItem = menuItems.get(i);
            View item = LayoutInflater.from(l()).inflate(2130968735, getRecyclerView(), false);
            item.setTag(i);

            ImageView iconView = (ImageView) item.findViewById(R.id.iconView);
            iconView.setImageDrawable(DrawableResources.b(menuItem.getIconRes(), color).mutate());

            TextView menuTitleView = (TextView) item.findViewById(2131820927);
            menuTitleView.setText(menuItem.getId());

            TextView unreadBadgeView = (TextView) item.findViewById(R.id.unreadCountView);
            unreadBadgeViews.add(unreadBadgeView);
            unreadBadgeView.setVisibility(View.GONE); // default : gone

            item.setOnClickListener(this);

            main.addView(item);

            if (i != size - 1) {
                View divider = new View(l());
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
                divider.setBackgroundResource(2130837945);
                main.addView(divider);
            }
        }
        onRemind(RemindDao.a().d());
        adapter2.a(main);
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        switch (menuItems.get(index).getId()) {
            case 2131362278:
                a(StatusNotifyActivity.a(l(), 2));
                setBadge(1, 0);
                break;
            case 2131362279:
                a(StatusNotifyActivity.a(l(), 3));
                setBadge(2, 0);
                break;
            case 2131362283:
                DirectMessageChatActivity.a(l(), null);
                setBadge(3, 0);
                break;
            default:
                Remind remind = RemindDao.a().d();
                boolean openComment = (remind != null && remind.getCommentMentionCount() > 0);
                a(StatusNotifyActivity.a(l(), openComment ? 1 : 0));
                setBadge(0, 0);
                break;
        }
    }

    @Override
    protected void a(boolean isEmpty, int errorKind) {
        showContent();

        NetworkErrors.showErrorKind(errorKind);
    }

    @Override
    public void ap() {
    }

    @Override
    public boolean a(List<MessageConversation> newData, int pageInfo) {
        return !DataUtils.isCollectionEmpty(newData)
                && pageInfo != 2
                && pageInfo != 3
                && pageInfo != 5
                && pageInfo != 6;
    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);

        if (isDataLoaded() && needsRefresh) {
            needsRefresh = false;
            q(true);
        }
    }

    @Override
    protected void onLazyLoad() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadMessages(true, true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMessages(false, true);
    }

    @Override
    public void onDeleteResult(MessageConversation selectedMessage, int result) {
        if (NetworkErrors.isEmptyKind(result)) {
            adapter2.f(selectedMessage);
        }
        NetworkErrors.showErrorKind(result);
    }

    @Subscribe(a = ThreadMode.MAIN)
    public void onRemind(Remind remind) {
        if (remind != null) {
            setBadge(0, remind.getCommentMentionCount() + remind.getStatusMentionCount());
            setBadge(1, remind.getCommentCount());
            setBadge(2, remind.getAttitudeCount());
        }
    }

    @Subscribe(a = ThreadMode.MAIN)
    public void onMessageRemind(RemindDao.RemindEvent event) {
        needsRefresh = event.a();
        if (presenter != null && !v()) {
            presenter.loadMessages(true, false);
        }
    }

    private void setBadge(int index, int count) {
        TextView view = unreadBadgeViews.get(index);
        if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        }
    }
}
