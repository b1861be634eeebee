/*
 * A serializable bean pairing a conversation's other user with its latest message and unread
 * count, each with a getter and a setter.
 */
package unnamed;

import java.io.Serializable;

/**
 * A conversation of the message list: the other user, the last message and the unread count.
 */
public class MessageConversation implements Serializable {
    private User user;
    private MessageContent directMessage;
    /**
     * Stays 0 until setUnreadCount is called.
     */
    private int unreadCount;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MessageContent getDirectMessage() {
        return directMessage;
    }

    public void setDirectMessage(MessageContent directMessage) {
        this.directMessage = directMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
