/*
 * Gson target for one page: the reposts list, null when absent, and total_number, which stays 0
 * when absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of reposts (statuses/repost_timeline), read by Comment.parseReplyPage.
 */
public class ReplyPageResponse {
    @SerializedName("reposts")
    private List<ReplyResponse> replies;
    @SerializedName("total_number")
    private long totalNumber;

    public List<ReplyResponse> getReplies() {
        return replies;
    }

    public long getTotalNumber() {
        return totalNumber;
    }
}
