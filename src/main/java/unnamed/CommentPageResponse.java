/*
 * Gson reads one comments page into these fields. Absent numbers stay 0 and absent lists or
 * objects stay null, so readers must check them.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of comments (comments/show, to_me, by_me, mentions, hot_timeline), read by
 * Comment.parseCommentPage and Status.fromListData.
 */
public class CommentPageResponse {
    /**
     * The page's comments, each in the same CommentResponse shape as root_comment and
     * reply_target.
     */
    @SerializedName("comments")
    private List<CommentResponse> comments;
    @SerializedName("root_comment")
    private CommentResponse rootComment;
    @SerializedName("reply_target")
    private CommentResponse replyTarget;
    /**
     * The status the comments belong to, in the ReplyResponse shape rather than as a full status.
     */
    @SerializedName("status")
    private ReplyResponse status;
    @SerializedName("total_number")
    private long totalNumber;
    /**
     * A missing next_cursor leaves 0, as does a missing total_number.
     */
    @SerializedName("next_cursor")
    private long nextCursor;
    @SerializedName("is_comment_floor")
    private boolean commentFloor;
    @SerializedName("page_size")
    private int pageSize;
    @SerializedName("extra")
    private long extra;
    @SerializedName("meta")
    private PageMetaResponse.Meta meta;

    public List<CommentResponse> getComments() {
        return comments;
    }

    public CommentResponse getRootComment() {
        return rootComment;
    }

    public CommentResponse getReplyTarget() {
        return replyTarget;
    }

    public ReplyResponse getStatus() {
        return status;
    }

    public long getTotalNumber() {
        return totalNumber;
    }

    public long getNextCursor() {
        return nextCursor;
    }

    public boolean isCommentFloor() {
        return commentFloor;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getExtra() {
        return extra;
    }

    public PageMetaResponse.Meta getMeta() {
        return meta;
    }
}
