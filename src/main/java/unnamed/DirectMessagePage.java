/*
 * Converts a page of direct messages into a MessageListPage, copying the cursors, totals and
 * following flag.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DirectMessagePage {

    @SerializedName("direct_messages")
    private List<DirectMessage> directMessages;
    @SerializedName("next_cursor")
    private int nextCursor;
    @SerializedName("previous_cursor")
    private int previousCursor;
    @SerializedName("private_time")
    private long privateTime;
    @SerializedName("total_number")
    private int totalNumber;
    @SerializedName("following")
    private boolean following;

    public MessageListPage toMessageList() {
        MessageListPage result = new MessageListPage();
        if (directMessages != null) {
            List<MessageContent> messages = new ArrayList<>();
            // Iterates from last to first, so [a, b, c] becomes [c, b, a]. Each toMessage() call
            // may block on a metadata request.
            for (int i = directMessages.size() - 1; i >= 0; i--) {
                messages.add(directMessages.get(i).toMessage());
            }
            result.setDirectMessages(messages);
        }
        result.setNextCursor(nextCursor);
        result.setPreviousCursor(previousCursor);
        result.setPrivateTime(privateTime);
        result.setTotalNumber(totalNumber);
        result.setFollowing(following);
        return result;
    }

}
