/*
 * Binds direct-message conversations to rows showing avatar, name, last message text, time and
 * unread count. Each holder registers its avatar, text views and content container as click views,
 * so the item click listener receives the tapped view and can branch on its id. It also forwards
 * touches on the text views to the content container so that container's pressed background
 * reacts.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.SuperImageView;

/**
 * 私信消息会话列表适配器
 */
public class MessageListAdapter extends BaseRecyclerAdapter<MessageConversation> {

    public MessageListAdapter(Context context) {
        super(context, null);
    }

    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflate(R.layout.item_message_conversation, parent));
    }


    public static class MessageViewHolder extends BaseHolder<MessageConversation> {

        private View contentView;
        private SuperImageView avatarView;
        private TextView nameView, contentTextView, timeView, unreadCountView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentView = findView(R.id.content);
            avatarView = (SuperImageView) findView(R.id.avatarView);
            nameView = (TextView) findView(R.id.nameView);
            contentTextView = (TextView) findView(R.id.contentTextView);
            timeView = (TextView) findView(R.id.timeView);
            unreadCountView = (TextView) findView(R.id.unreadCountView);

            registerClickView(avatarView);
            registerClickView(nameView);
            registerClickView(contentTextView);
            registerClickView(timeView);
            registerClickView(contentView);

            nameView.setOnTouchListener(touchListener);
            timeView.setOnTouchListener(touchListener);
            contentTextView.setOnTouchListener(touchListener);

            BackgroundHelper.getInstance().setPressedBackground(contentView);
        }

        @Override
        public void bind(Context context, MessageConversation messageConversation, int position) {
            User user = messageConversation.getUser();
            // Both the user and the direct message are dereferenced without checks, so a
            // conversation missing either fails here.
            MessageContent messageContent = messageConversation.getDirectMessage();
            avatarView.setImageUrl(user.getAvatar());
            nameView.setText(user.getName());
            contentTextView.setText(messageContent.getDisplayText(false));
            timeView.setText(messageContent.getTimeText(false));

            // A count of zero or less hides the badge, which also clears a badge left by a
            // recycled holder.
            if (messageConversation.getUnreadCount() > 0) {
                unreadCountView.setText(String.valueOf(messageConversation.getUnreadCount()));
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        }

        /**
         * Field initializers run before the constructor body, so this listener is already set when
         * the constructor attaches it.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.timeView) {
                    // The time text is first offered to LinkTouchHelper. Only when it does not
                    // handle the event does the container receive it, and false is returned.
                    if (!LinkTouchHelper.getInstance().onTouch(v, event)) { // 未处理
                        contentView.onTouchEvent(event);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // Name and content text always pass the event to the container and return
                    // false, so the view's own touch and click handling still runs.
                    contentView.onTouchEvent(event);
                    return false;
                }
            }
        };
    }
}
