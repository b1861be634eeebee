/*
 * Pairs a conversation-list view, which also receives delete results, with a presenter that loads
 * conversation pages and deletes a conversation.
 */
package unnamed;

/**
 * 私信列表
 */
public interface MessageListContract {

    interface View2 extends ListViewContract<MessageConversation> {
        void onDeleteResult(MessageConversation selectedMessage, int result);
    }

    interface Presenter extends MvpPresenter<View2> {
        void loadMessages(boolean isRefresh, boolean showRemind);

        void deleteMessage(MessageConversation selectedMessage);
    }
}
