/*
 * Gson fills one comment of the API into these fields, and the same shape nests for the reply
 * target and the floor replies under it. Missing numbers stay 0 or false, and missing objects stay
 * null. The setters let readers attach or replace the status, reply, floor list and author-like
 * text after parsing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The comment JSON of the API (comments/*): what Comment.parseComment and
 * Status.fromReferenceData read.
 */
public class CommentResponse {
    /**
     * The id is kept as text while rootid is a number, so comparing the two needs a conversion.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("rootid")
    private long rootId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("text")
    private String text;
    @SerializedName("source")
    private String source;
    @SerializedName("user")
    private ApiResponse user;
    @SerializedName("status")
    private ReplyResponse status;
    @SerializedName("reply_comment")
    private CommentResponse replyComment;
    @SerializedName("liked")
    private boolean liked;
    /**
     * is_liked_by_mblog_author is only a flag. The description text comes under
     * liked_by_author_desc and can be replaced through setLikedByAuthorDesc.
     */
    @SerializedName("is_liked_by_mblog_author")
    private boolean likedByAuthor;
    @SerializedName("liked_by_author_desc")
    private String likedByAuthorDesc;
    /**
     * like_count and like_counts are separate keys, read into separate fields.
     */
    @SerializedName("like_count")
    private long likeCount;
    @SerializedName("like_counts")
    private long likeTotal;
    @SerializedName("like_type")
    private int likeType;
    @SerializedName("show_photo_link")
    private boolean showPhotoLink;
    /**
     * Replies nested under the comment, each in this same shape, so parsing recurses through them.
     */
    @SerializedName("comments")
    private List<CommentResponse> commentFloors;
    @SerializedName("more_info")
    private FloorInfo floorInfo;
    @SerializedName("total_number")
    private int totalFloorNumber;
    /**
     * Keyed by whatever strings the JSON uses; a missing url_map leaves null.
     */
    @SerializedName("url_map")
    private HashMap<String, UrlEntity> urlMap;

    /** The "more replies" line under a comment: its text and the users who replied. */
    public static class FloorInfo {
        @SerializedName("text")
        private String description;
        @SerializedName("users")
        private List<ApiResponse> users;

        public String getDescription() {
            return description;
        }

        public List<ApiResponse> getUsers() {
            return users;
        }
    }

    public String getId() {
        return id;
    }

    public long getRootId() {
        return rootId;
    }

    public String getDate() {
        return createdAt;
    }

    public String getContent() {
        return text;
    }

    /**
     * getChannel and getSource both return the same source field.
     */
    public String getChannel() {
        return source;
    }

    public String getSource() {
        return source;
    }

    public ApiResponse getUser() {
        return user;
    }

    public ReplyResponse getStatus() {
        return status;
    }

    public void setStatus(ReplyResponse status) {
        this.status = status;
    }

    public CommentResponse getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(CommentResponse replyComment) {
        this.replyComment = replyComment;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isLikedByAuthor() {
        return likedByAuthor;
    }

    public void setLikedByAuthorDesc(String likedByAuthorDesc) {
        this.likedByAuthorDesc = likedByAuthorDesc;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getLikeTotal() {
        return likeTotal;
    }

    public int getLikeType() {
        return likeType;
    }

    public boolean isShowPhotoLink() {
        return showPhotoLink;
    }

    public List<CommentResponse> getCommentFloors() {
        return commentFloors;
    }

    public void setCommentFloors(List<CommentResponse> commentFloors) {
        this.commentFloors = commentFloors;
    }

    public FloorInfo getFloorInfo() {
        return floorInfo;
    }

    public int getTotalFloorNumber() {
        return totalFloorNumber;
    }

    public HashMap<String, UrlEntity> getUrlMap() {
        return urlMap;
    }
}
