package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DirectMessagePage {

    @JsonField(name = "direct_messages")
    private List<DirectMessage> directMessages;
    @JsonField(name = "next_cursor")
    private int nextCursor;
    @JsonField(name = "previous_cursor")
    private int previousCursor;
    @JsonField(name = "private_time")
    private long privateTime;
    @JsonField(name = "total_number")
    private int totalNumber;
    @JsonField(name = "following")
    private boolean following;

    /**
     * The server list is reversed, so [a, b, c] becomes [c, b, a]. Each message uses the querying
     * toMessage(), so one page can trigger one blocking request per message.
     */
    public MessageListPage toMessageList() {
        MessageListPage result = new MessageListPage();
        if (directMessages != null) {
            List<MessageContent> messages = new ArrayList<>();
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
