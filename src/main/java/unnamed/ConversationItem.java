/*
 * Converts one conversation entry into a MessageConversation with its unread count, user and
 * latest direct message.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConversationItem implements Serializable {

    private static final long serialVersionUID = 2931647127234249729L;
    @SerializedName("user")
    private ApiResponse user;
    @SerializedName("direct_message")
    private DirectMessage directMessage;
    @SerializedName("unread_count")
    private int unreadCount;

    public MessageConversation toConversation() {
        MessageConversation conversation = new MessageConversation();
        conversation.setUnreadCount(unreadCount);
        conversation.setUser(User.fromUserJson(user));
        if (directMessage != null) {
            // Passing false skips the blocking file-metadata lookup that toMessage() would
            // otherwise make for each conversation.
            conversation.setDirectMessage(directMessage.toMessage(false));
        } else {
            // A missing message is replaced by an empty MessageContent, so the conversation's
            // message is never left null.
            conversation.setDirectMessage(new MessageContent());
        }
        return conversation;
    }
}
