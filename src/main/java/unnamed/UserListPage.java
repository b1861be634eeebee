/*
 * Converts a page of conversation entries into a MessagePage, copying the cursors and the total.
 * Each entry becomes a conversation through toConversation, which skips the network lookup.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserListPage implements Serializable {

    private static final long serialVersionUID = -1162670444095544645L;

    @SerializedName("user_list")
    private List<ConversationItem> userList;
    @SerializedName("next_cursor")
    private int nextCursor;
    @SerializedName("previous_cursor")
    private int previousCursor;
    @SerializedName("totalNumber")
    private int totalNumber;

    public MessagePage toUserListResult() {
        MessagePage result = new MessagePage();
        result.setNextCursor(getNextCursor());
        result.setPreviousCursor(getPreviousCursor());
        result.setTotalNumber(getTotalNumber());
        // The conversation list is set only when user_list is present; otherwise it is left as the
        // new MessagePage has it.
        if (getUserList() != null) {
            List<MessageConversation> conversations = new ArrayList<>();
            for (ConversationItem item : getUserList()) {
                conversations.add(item.toConversation());
            }
            result.setConversations(conversations);
        }
        return result;
    }

    public List<ConversationItem> getUserList() {
        return userList;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public int getPreviousCursor() {
        return previousCursor;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

}
