/*
 * A Serializable holder for one page of message conversations: the conversation list, the cursor
 * values for the next and previous pages and a total count. It only stores what is set, so until a
 * setter runs the list is null and the numbers are zero.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A page of conversations with its cursors (UserListPage.toUserListResult).
 */
public class MessagePage implements Serializable {
    private List<MessageConversation> conversations;
    private int nextCursor;
    private int previousCursor;
    private int totalNumber;

    public List<MessageConversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<MessageConversation> conversations) {
        this.conversations = conversations;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public void setPreviousCursor(int previousCursor) {
        this.previousCursor = previousCursor;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
