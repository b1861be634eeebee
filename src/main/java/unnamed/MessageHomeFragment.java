/*
 * Shows the message home screen: a header of four menu rows with unread badges, above a list of
 * direct-message conversations. MessageListPresenter loads pages into MessageListAdapter through
 * the list updater. EventBus delivers Remind objects that set the badges and RemindEvent objects
 * that trigger a silent reload; the fragment registers in onCreate and unregisters in onDestroy.
 * Tapping a conversation clears its unread count and opens the chat, while a long press opens a
 * one-item menu whose click deletes the stored selectedMessage through the presenter.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.statusnotify.StatusNotifyActivity;
import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息首页
 */
public class MessageHomeFragment extends BaseListFragment<MessageConversation> implements DialogInterface.OnClickListener,
        View.OnClickListener, MessageListContract.View2, BundleProvider {

    MessageListContract.Presenter presenter;
    MessageListAdapter messageAdapter;

    /**
     * id is a string resource that serves both as the row title and as the switch key in
     * onClick(View).
     */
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
    /**
     * One badge per menu row in menuItems order: index 0 is mention, 1 comment, 2 like and 3
     * private. setBadge, onRemind and onClick(View) rely on these indices.
     */
    List<TextView> unreadBadgeViews; // 未读消息
    MessageConversation selectedMessage;

    public MessageHomeFragment() {
        menuItems.add(new MenuItem2(R.string.message_menu_mention, R.drawable.ic_message_mention));
        menuItems.add(new MenuItem2(R.string.message_menu_comment, R.drawable.ic_message_comment));
        menuItems.add(new MenuItem2(R.string.message_menu_like, R.drawable.ic_like_active));
        menuItems.add(new MenuItem2(R.string.message_menu_private, R.drawable.ic_message_private));
    }

    @Override
    public Bundle getSavedState() {
        Bundle outState = new Bundle();
        // Lists of 200 or more items write no "data" key, so onViewCreated, if it receives this
        // bundle as arguments, finds nothing and reloads from the network. The cast requires
        // getItems to return an ArrayList.
        if (messageAdapter.getItems().size() < 200) {
            ArrayList<MessageConversation> data = (ArrayList<MessageConversation>) messageAdapter.getItems();
            outState.putSerializable("data", data);
        }
        return outState;
    }

    @Override
    public void attachToolbarListener() {
    }

    DividerItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        RemindScheduler.getInstance().startNotifyTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set from the last RemindEvent; setUserVisibleHint uses it to run one visible refresh when
     * the page becomes visible.
     */
    boolean needsRefresh;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (itemDecoration == null) {
            itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            getRecyclerView().addItemDecoration(itemDecoration);
        }

        messageAdapter = new MessageListAdapter(getContext());
        setAdapter(messageAdapter);
        setUpdater(new ListDataUpdater<MessageConversation>(messageAdapter, null));
        // presenter is also kept in a field because the long-press menu, onRefresh, onLoadMore and
        // onMessageRemind call it directly.
        setPresenter(presenter = new MessageListPresenter(this));

        messageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int viewId = view.getId();
                MessageConversation messageConversation = messageAdapter.getItem(position);
                if (messageConversation != null) {
                    if (viewId == R.id.avatarView) {
                        PersonalHomepageActivity.startWithTransition(getContext(), view, messageConversation.getUser());
                    } else {
                        if (messageConversation.getUnreadCount() > 0) { // 进入聊天窗口后设置为已读
                            messageConversation.setUnreadCount(0);
                            // position is a data index. It is converted with toAdapterPosition
                            // before notifyItemChanged because the adapter also holds the header
                            // view added by addMenuHeader.
                            messageAdapter.notifyItemChanged(messageAdapter.toAdapterPosition(position));
                        }
                        DirectMessageChatActivity.start(getContext(), messageConversation.getUser());
                    }
                }
            }
        });


        messageAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                selectedMessage = messageAdapter.getItem(position);
                if (selectedMessage != null) {
                    DialogFactory.showSingleItemMenu(getContext(), MessageHomeFragment.this).show();
                }

                // Returns true for every long press, even when no item exists at that position.
                return true;
            }
        });

        addMenuHeader();

        ArrayList<MessageConversation> data = null;
        if (getArguments() != null) {
            data = (ArrayList<MessageConversation>) getArguments().getSerializable("data");
        }
        // Conversations passed in the arguments are shown at once without a request; otherwise the
        // loading view appears and reload fetches them.
        if (data != null) {
            updateData(true, data);
        } else {
            showLoading();
            reload();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored: the menu has a single item, so any click deletes selectedMessage, the
        // conversation stored by the last long press.
        presenter.deleteMessage(selectedMessage);
    }

    /**
     * 未读消息列表
     */
    private void addMenuHeader() {
        unreadBadgeViews = new ArrayList<TextView>();
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int dividerHeight = ResourceUtil.getDimensionPixelSize(R.dimen.message_menu_divider_height);
        int color = ThemeManager.getInstance().getIconColor();

        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            MenuItem2 menuItem = menuItems.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_message_menu, getRecyclerView(), false);
            // The row index stored as the tag lets onClick(View) find its MenuItem2.
            item.setTag(i);

            ImageView iconView = item.findViewById(R.id.iconView);
            iconView.setImageDrawable(DrawableResources.getTintedDrawable(menuItem.getIconRes(), color).mutate());

            TextView menuTitleView = item.findViewById(R.id.menu_title);
            menuTitleView.setText(menuItem.getId());

            TextView unreadBadgeView = item.findViewById(R.id.unreadCountView);
            unreadBadgeViews.add(unreadBadgeView);
            unreadBadgeView.setVisibility(View.GONE); // default : gone

            item.setOnClickListener(this);

            main.addView(item);

            // Dividers go only between rows, so four items give three dividers and seven children
            // in main.
            if (i != size - 1) {
                View divider = new View(getContext());
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
                divider.setBackgroundResource(R.drawable.bg_message_divider);
                main.addView(divider);
            }
        }
        // Badges start hidden and are then filled from the stored remind, so counts show before
        // any event arrives; onRemind ignores null.
        onRemind(RemindDao.getInstance().getRemind());
        messageAdapter.addHeaderView(main);
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        switch (menuItems.get(index).getId()) {
            case R.string.message_menu_comment:
                startActivity(StatusNotifyActivity.getStartIntent(getContext(), 2));
                // Opening a screen clears the matching badge at once, without waiting for a new
                // remind.
                setBadge(1, 0);
                break;
            case R.string.message_menu_like:
                startActivity(StatusNotifyActivity.getStartIntent(getContext(), 3));
                setBadge(2, 0);
                break;
            case R.string.message_menu_private:
                DirectMessageChatActivity.start(getContext(), null);
                setBadge(3, 0);
                break;
            // The mention row falls to the default case. It opens with argument 1 when the stored
            // remind has comment mentions, and 0 otherwise.
            default:
                Remind remind = RemindDao.getInstance().getRemind();
                boolean openComment = (remind != null && remind.getCommentMentionCount() > 0);
                startActivity(StatusNotifyActivity.getStartIntent(getContext(), openComment ? 1 : 0));
                setBadge(0, 0);
                break;
        }
    }

    @Override
    protected void handleResult(boolean isEmpty, int errorKind) {
        // Content is shown even for an empty list or an error; the error kind is only reported.
        showContent();

        NetworkErrors.showErrorKind(errorKind);
    }

    /**
     * Left empty, so the presenter's call before each load shows no loading view here.
     */
    @Override
    public void showLoadingIfEmpty() {
    }

    @Override
    public boolean canLoadMore(List<MessageConversation> newData, int pageInfo) {
        return !DataUtils.isCollectionEmpty(newData)
                && pageInfo != 2
                && pageInfo != 3
                && pageInfo != 5
                && pageInfo != 6;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !isEmpty() && needsRefresh) {
            // Clearing the flag first means repeated visibility changes trigger only one refresh
            // per event.
            needsRefresh = false;
            setRefreshing2(true);
        }
    }

    @Override
    protected void onLazyLoad() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // showRemind true lets the presenter clear the remind count after a successful refresh.
        // onMessageRemind passes false, so background reloads leave the count alone.
        presenter.loadMessages(true, true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMessages(false, true);
    }

    @Override
    public void onDeleteResult(MessageConversation selectedMessage, int result) {
        if (NetworkErrors.isEmptyKind(result)) {
            // The item is removed only when NetworkErrors.isEmptyKind accepts the result; the
            // result is reported either way.
            messageAdapter.removeItem(selectedMessage);
        }
        NetworkErrors.showErrorKind(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemind(Remind remind) {
        if (remind != null) {
            // The mention badge sums both mention counts: 2 comment mentions and 3 status mentions
            // show 5. The private badge is not set here.
            setBadge(0, remind.getCommentMentionCount() + remind.getStatusMentionCount());
            setBadge(1, remind.getCommentCount());
            setBadge(2, remind.getAttitudeCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRemind(RemindDao.RemindEvent event) {
        needsRefresh = event.isRefresh();
        // needsRefresh is recorded even when the reload is skipped, which happens before the
        // presenter exists or while the fragment is hidden.
        if (presenter != null && !isHidden()) {
            presenter.loadMessages(true, false);
        }
    }

    private void setBadge(int index, int count) {
        TextView view = unreadBadgeViews.get(index);
        // Zero hides the badge; any other count, including a negative one, is shown as text.
        if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        }
    }
}
