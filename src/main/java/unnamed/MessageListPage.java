/*
 * A serializable bean for one page of a conversation, holding paging cursors, a total and a
 * following flag beside the messages.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A page of one conversation's messages, oldest first (DirectMessagePage.toMessageList).
 */
public class MessageListPage implements Serializable {
    /**
     * Only the message list has a getter; the cursors, total, time and following flag are stored
     * but cannot be read back through this class.
     */
    private List<MessageContent> directMessages;
    private int nextCursor;
    private int previousCursor;
    private long privateTime;
    private int totalNumber;
    private boolean following;

    public void setDirectMessages(List<MessageContent> directMessages) {
        this.directMessages = directMessages;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public void setPreviousCursor(int previousCursor) {
        this.previousCursor = previousCursor;
    }

    public void setPrivateTime(long privateTime) {
        this.privateTime = privateTime;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public List<MessageContent> getDirectMessages() {
        return directMessages;
    }
}
