package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
        super(context);
    }

    @Override
    public BaseHolder d(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.v e(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public MessageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(a(2130968734, parent));
    }


    public static class MessageViewHolder extends BaseHolder<MessageConversation> {

        private View contentView;
        private SuperImageView avatarView;
        private TextView nameView, contentTextView, timeView, unreadCountView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentView = c(R.id.content);
            avatarView = (SuperImageView) c(R.id.avatarView);
            nameView = (TextView) c(R.id.nameView);
            contentTextView = (TextView) c(R.id.contentTextView);
            timeView = (TextView) c(R.id.timeView);
            unreadCountView = (TextView) c(R.id.unreadCountView);

            a(avatarView);
            a(nameView);
            a(contentTextView);
            a(timeView);
            b(contentView);

            nameView.setOnTouchListener(touchListener);
            timeView.setOnTouchListener(touchListener);
            contentTextView.setOnTouchListener(touchListener);

            BackgroundHelper.getInstance().setPressedBackground(contentView);
        }

        @Override
        public void a(Context context, MessageConversation messageConversation, int position) {
            User user = messageConversation.a();
            MessageContent messageContent = messageConversation.b();
            avatarView.setImageUrl(user.i());
            nameView.setText(user.g());
            contentTextView.setText(messageContent.a(false));
            timeView.setText(messageContent.a(timeView, false));

            if (messageConversation.c() > 0) {
                unreadCountView.setText(String.valueOf(messageConversation.c()));
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        }

        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.timeView) {
                    if (!TouchHelper.getInstance().onTouch(v, event)) { // 未处理
                        contentView.onTouchEvent(event);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    contentView.onTouchEvent(event);
                    return false;
                }
            }
        };
    }
}
