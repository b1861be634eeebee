/*
 * Turns server comment and reply responses into Comment objects, and caches the text and image
 * derived from them for display. parseCommentPage and parseReplyPage wrap the lists built by
 * parseComments and parseReplies, which call parseComment or parseReply for each item.
 * parseComment recurses one level into a nested reply and one level into each floor comment. The
 * display spans, the mention line and the preview image URL are built on first request and kept in
 * transient fields, so they are not serialized and are rebuilt after deserialization. getParent
 * hands out one shared Comment whose dataType of 1 makes isOriginal false.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Comment implements Identifiable,Content, Serializable {

    private static final long serialVersionUID = -4250789290948278492L;

    /**
     * Resolved once, when the class is initialised. parseComment marks a comment as a reply when
     * it has no nested reply object and its content starts with this text.
     */
    private static final String replyPrefix = ResourceUtil
            .getString(R.string.reply);

    /**
     * Created on the first getParent call and then shared by every caller; it is the only instance
     * here whose dataType is set to 1.
     */
    private static Comment sInstance;

    /**
     * Cache for getCachedImageUrl. It is transient, so Java serialization and Gson skip it and it
     * is recomputed on first use.
     */
    private transient String cachedImageUrl;

    /**
     * Cache for getMentionText, transient like the other caches, so it is rebuilt after
     * deserialization.
     */
    private transient Spannable mentionText;

    /**
     * Cache for the display methods, written only through setDisplaySpannable in this class.
     */
    private transient Spannable displayText;

    public Comment() {

    }

    /**
     * Pairs a comment with a piece of text and a flag; the fields are set by the constructor and
     * read back through the getters.
     */
    public static class CommentRef {

        Comment comment;

        String text;

        boolean flagged;

        public CommentRef(Comment comment, String text, boolean flagged) {

            this.comment = comment;
            this.text = text;
            this.flagged = flagged;
        }

        public Comment getComment() {
            return comment;
        }

        public String getText() {
            return text;
        }

        public boolean isFlagged() {
            return flagged;
        }
    }


    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * A value of 0 means an original comment (see isOriginal); getParent sets 1.
     */
    @SerializedName("dataType")
    private int dataType;

    /**
     * Creates the shared instance on the first call; later calls return the same object, so any
     * change made to it is seen by every caller.
     */
    public static Comment getParent() {
        if (sInstance == null) {
            sInstance = new Comment();
            sInstance.setDataType(1);
        }
        return sInstance;
    }

    /**
     * Requires a non-null response, because the calls after parseComments read data directly. The
     * root comment is parsed only when present, and the comment list stays null when the page has
     * none. PageMeta.fromResponse returns null for missing meta.
     */
    public static CommentPage parseCommentPage(CommentPageResponse data) {
        CommentPage commentPage =new CommentPage();
        commentPage.setComments(parseComments(data));
        if (data.getRootComment() != null)
            commentPage.setRootComment(parseComment(data.getRootComment()));
        commentPage.setTotalNumber(data.getTotalNumber());
        commentPage.setNextCursor(data.getNextCursor());
        commentPage.setCommentFloor(data.isCommentFloor());
        commentPage.setPageSize(data.getPageSize());
        commentPage.setExtra(data.getExtra());
        commentPage.setMeta(CommentPage.PageMeta.fromResponse(data.getMeta()));
        return commentPage;
    }

    /**
     * Keeps only the replies and the total count; cursor, page size and meta stay at their
     * defaults.
     */
    public static CommentPage parseReplyPage(ReplyPageResponse data) {
        CommentPage page = new CommentPage();
        page.setComments(parseReplies(data));
        page.setTotalNumber(data.getTotalNumber());
        return page;
    }

    /**
     * Returns null, not an empty list, when data is null or holds no comments. Each response item
     * is modified in place before parsing, so data no longer holds its received values afterwards.
     */
    public static ArrayList<Comment> parseComments(CommentPageResponse data) {
        if (data == null || DataUtils.isCollectionEmpty(data.getComments()))
            return null;
        ArrayList<Comment> commentList = new ArrayList<>();

        for (CommentResponse commentData : data.getComments()) {
            // A page of one status' comments carries the status once, at the top: it is written onto
            // each comment before parseComment runs, because parseComment parses the comment's own
            // status field. A page of many statuses' comments (to me, by me) keeps each one's own.
            if (data.getStatus() != null) {
                commentData.setStatus(data.getStatus());
            }

            // When the author liked the comment and the page names a reply target with a user, a
            // description is formatted from that user's name. Otherwise the description is left as
            // received.
            if (commentData.isLikedByAuthor()) {
                if (data.getReplyTarget() != null && data.getReplyTarget().getUser() != null) {
                    commentData.setLikedByAuthorDesc(ResourceUtil.getFormattedString(R.string.is_replying_to, data.getReplyTarget().getUser().getName()));
                }
            }
            if (commentData.getReplyComment() != null) {
                // The nested reply is also parsed recursively, so it needs the same status.
                commentData.getReplyComment().setStatus(commentData.getStatus());
            }

            commentList.add(parseComment(commentData));
        }

        return commentList;
    }

    /**
     * Always returns a comment with the default JsonPayload parent. A null response yields a
     * placeholder with an empty Status and User, so getStatus and getUserInfo are not null.
     * Otherwise the fields are copied, the nested reply and floor comments are parsed recursively,
     * and the status is parsed; for a retweet it gets a combined text.
     */
    public static Comment parseComment(CommentResponse data) {

        Comment comment = new Comment();
        comment.setParent(JsonPayload.getDefaultInstance());

        if (data == null) {
            comment.setStatus(new Status());
            comment.setUserInfo(new User());
        } else {
            comment.setUserInfo(User.fromUserJson(data.getUser()));
            comment.setDate(data.getDate());
            comment.setChannel(data.getChannel());
            comment.setContent(data.getContent());
            comment.setId(data.getId());
            comment.setRootId(String.valueOf(data.getRootId()));
            comment.setLiked(data.isLiked());
            comment.setLikedByAuthor(data.isLikedByAuthor());
            comment.setSource(data.getSource());
            // A zero like count falls back to the like total. For example, likeCount 0 and
            // likeTotal 7 give 7, while likeCount 3 keeps 3 whatever the total is.
            comment.setLikeCount(data.getLikeCount() == 0 ? data.getLikeTotal() : data.getLikeCount());
            comment.setLikeType(data.getLikeType());
            comment.setShowPhotoLink(data.isShowPhotoLink());

            if (data.getReplyComment() != null) {
                // Clearing the nested reply's own reply stops the recursion after one level. A
                // chain A→B→C yields A with reply B and no C. This modifies the response object.
                data.getReplyComment().setReplyComment(null);
                comment.setReplyComment(parseComment(data.getReplyComment()));
                comment.setReplyed(true);
            } else {
                // Without a reply object, a comment counts as replied when its text begins with
                // replyPrefix; null content counts as not replied.
                comment.setReplyed(data.getContent() != null && data.getContent().startsWith(replyPrefix));
            }
            Status s = Status.parseStatus(data.getStatus(),true,false);

            // For a retweet, the status keeps its own text in contentOrigin, and its content
            // becomes that text followed by " //" and then formatRetweet of the retweeted status.
            if (s.getRetweetedStatus() != null) {
                Status retweeted = s.getRetweetedStatus();
                s.setContentOrigin(s.getContent());
                s.setContent(s.getContent() + " //" + CommentFormatter.formatRetweet(retweeted));
            }
            comment.setStatus(s);

            comment.setUrlMap(data.getUrlMap());


            // Each floor's own floor list is cleared before parsing, so floors nest one level
            // only. Every parsed floor is marked as a floor comment.
            if (data.getCommentFloors() != null) {
                ArrayList<Comment> listFloors = new ArrayList<>();
                for (CommentResponse subData : data.getCommentFloors()) {
                    subData.setCommentFloors(null);
                    Comment sub = parseComment(subData);
                    sub.setCommentFloor(true);
                    listFloors.add(sub);
                }

                comment.setCommentFloors(listFloors);
            }

            if (data.getFloorInfo() != null) {
                CommentResponse.FloorInfo floor = data.getFloorInfo();

                String desc = floor.getDescription();
                // When the floor description is non-empty, the formatted reply_comment_desc string
                // built from the total floor number is stored instead. An empty or null
                // description is stored as it is.
                comment.setTotalReplyCommentDesc(!DataUtils.isEmpty(desc) ? ResourceUtil
                        .getFormattedString(R.string.reply_comment_desc,
                                data.getTotalFloorNumber()) : desc);

                // Only the first listed user's name is stored, and getMentionText reads just that
                // one.
                if (!DataUtils.isCollectionEmpty(floor.getUsers())) {
                    ArrayList<String> names = new ArrayList<>();
                    names.add(floor.getUsers().get(0).getName());
                    comment.setTotalReplyUsernames(names);
                }
            }

            // This is set whether or not floor info exists, so it always follows the response.
            comment.setTotalFloorNumber(data.getTotalFloorNumber());
        }

        return comment;
    }

    /**
     * Returns null when data is null or has no replies. Otherwise it returns one Comment per
     * reply, in response order.
     */
    public static ArrayList<Comment> parseReplies(ReplyPageResponse data) {

        if (data == null || DataUtils.isCollectionEmpty(data.getReplies())) {
            return null;
        }

        ArrayList<Comment> replyList = new ArrayList<>();

        for (ReplyResponse replyData : data.getReplies()) {
            replyList.add(parseReply(replyData));
        }
        return replyList;
    }

    /**
     * Unlike parseComment, a null response leaves the status, the user and the other fields null
     * instead of filling in placeholders. originalStatus is built from the reply itself, and
     * status from the status the reply belongs to.
     */
    public static Comment parseReply(ReplyResponse data) {

        Comment comment = new Comment();
        comment.setParent(JsonPayload.getDefaultInstance());

        if (data != null) {
            comment.setUserInfo(User.fromUserJson(data.getUser()));
            comment.setDate(data.getDate());
            comment.setChannel(data.getChannel());
            comment.setContent(data.getContent());
            comment.setId(data.getId());
            comment.setOriginalStatus(Status.fromData(data));
            comment.setStatus(Status.fromData(data.getStatus()));

            comment.setUrlMap(data.getUrlMap());
        }

        return comment;
    }

    /**
     * Only dataType 0 counts as original, so the shared getParent instance (dataType 1) never
     * does.
     */
    public boolean isOriginal() {
        return dataType == 0;
    }

    /**
     * Returns null for a null or empty list. Only original comments are kept, each together with
     * its nested reply and its floor comments. Non-original comments are skipped along with their
     * replies and floors, and entries already in the set are not added again.
     */
    static public HashSet<Comment> collectVisibleComments(List<Comment> commentList) {

        HashSet<Comment> visibleSet = null;
        if (!DataUtils.isCollectionEmpty(commentList)) {
            visibleSet = new HashSet<>();

            for (Comment comment : commentList) {
                if (comment.isOriginal()) {
                    visibleSet.add(comment);

                    if (comment.getReplyComment() != null)
                        visibleSet.add(comment.getReplyComment());

                    if (comment.getCommentFloors() != null)
                        visibleSet.addAll(comment.getCommentFloors());
                }
            }
        }

        return visibleSet;
    }

    /**
     * Sets the liked flag and moves the count by one. A count of 4 becomes 5 with isLiked true and
     * 3 with false. The count changes even if the flag already had that value, so two calls with
     * true turn 4 into 6.
     */
    public void toggleLike(boolean isLiked) {
        setLiked(isLiked);
        final int delta = (isLiked) ? 1 : -1;
        setLikeCount(getLikeCount() + delta);
        refreshCache();
    }

    /**
     * Serializes originalStatus to JSON. It returns null when there is none, which is the case for
     * comments built by parseComment.
     */
    public String getOriginalText() {
        Status status = getOriginalStatus();
        return (status != null ? status.toJson() : null);
    }

    /**
     * Built only while the cached span is empty according to DataUtils.isEmpty, then reused. With
     * no floor comments and at least one reply username, it is the name, the mention_split text
     * and the reply description, with a mention span on the name and the secondary text colour on
     * the rest. Otherwise it is the description alone in that colour, or an empty span if there is
     * no description.
     */
    public Spannable getMentionText() {

        if (DataUtils.isEmpty(mentionText)) {
            final ForegroundColorSpan s = new ForegroundColorSpan(ThemeManager
                    .getInstance().getSecondaryTextColor());

            if (DataUtils.isCollectionEmpty(commentFloors)
                    && !DataUtils.isCollectionEmpty(totalReplyUsernames)) {
                String splitter = ResourceUtil.getString(R.string.mention_split);

                String username = totalReplyUsernames.get(0);

                // A null first name becomes empty, so the span offsets below stay in range.
                username = (username != null) ? username : "";

                // This local variable shadows the field, so the cache is written through
                // this.mentionText below. Example: the name "abc" with a one-character splitter
                // puts the mention span at 0–3 and the colour span from 4 to the end.
                String mentionText = username + splitter + totalReplyCommentDesc;

                Spannable textSpan = SpannableString.valueOf(mentionText);
                final MentionSpan span = new MentionSpan(0, username
                        .length(), "com.example.share.mention:@" + username);
                textSpan.setSpan(span, span.start, span.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textSpan.setSpan(s, username.length()
                                + splitter.length(), mentionText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                this.mentionText = textSpan;

            } else {
                final String desc =
                        (totalReplyCommentDesc != null) ? totalReplyCommentDesc : "";
                this.mentionText = SpannableString.valueOf(desc);
                this.mentionText.setSpan(s, 0, desc.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return mentionText;

    }

    /**
     * Builds the text only while displayText is null, with an emoji size of 1.5 times the view's
     * text size (20 px gives 30). displayText is assigned in this class only by
     * setDisplaySpannable, so the result is whatever the formatter stored there. Once a value is
     * cached, the view is ignored.
     */
    public Spannable getDisplaySpannable(TextView textView) {

        if (displayText == null) {
            CommentFormatter.buildDisplayText(
                    (int) (textView.getTextSize() * 1.5), this);
        }
        return displayText;
    }

    /**
     * Passes flag false; through getDisplaySpannedWithFlag, the emoji size is scaled by
     * ApiSigner.getEmojiScale.
     */
    public Spanned getDisplaySpanned(TextView textView) {
        return getDisplaySpannedWithFlag(textView, false);
    }

    public Spanned getDisplaySpannedWithFlag(TextView textView, boolean flag) {
        return buildDisplaySpanned(textView, flag, true);
    }

    /**
     * Rebuilds only while displayText is empty according to DataUtils.isEmpty; once a value is
     * cached, the view, flag and forceRebuild are ignored. forceRebuild does not clear the cache.
     * It only picks the emoji size: the text size times ApiSigner.getEmojiScale when true, the
     * plain text size when false.
     */
    public Spanned buildDisplaySpanned(TextView textView, boolean flag, boolean forceRebuild) {

        if (DataUtils.isEmpty(displayText)) {

            final int emojiSize = forceRebuild ? (int) (textView.getTextSize() * ApiSigner.getEmojiScale()) : (int) textView.getTextSize();
            CommentFormatter.buildDisplayText(emojiSize, this, flag);

        }

        return displayText;
    }

    public void setDisplaySpannable(Spannable text) {
        displayText = text;
    }

    /**
     * Picks, in order, the status's first image, then the retweeted status's first image, then the
     * status author's avatar. A null result becomes an empty string, so the lookup runs only once.
     * Needs a non-null status.
     */
    public String getCachedImageUrl() {

        if (cachedImageUrl == null) {
            Status status = getStatus();
            if (!DataUtils.isCollectionEmpty(status.getImageUrlList())) {
                cachedImageUrl = status.getImageUrlList().get(0).getUrl();
            } else if (status.getRetweetedStatus() != null
                    && !DataUtils.isCollectionEmpty(status.getRetweetedStatus().getImageUrlList())) {
                cachedImageUrl = status.getRetweetedStatus().getImageUrlList()
                        .get(0).getUrl();
            } else {
                cachedImageUrl = status.getUserInfo().getAvatar();
            }

            cachedImageUrl = (cachedImageUrl != null) ? cachedImageUrl : "";
        }
        return cachedImageUrl;
    }

    public String getFormattedLikeCount() {
        return CommentFormatter.formatCount(getLikeCount());
    }

    private void refreshCache() {
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the id as the key, so getKey and getId always agree.
     */
    @Override
    public String getKey() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setParent(JsonPayload parent) {
        this.parent = parent;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Falls back to the raw content while no display content has been set.
     */
    public String getDisplayContent() {
        return (displayContent == null) ? content : displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLikedByAuthor() {
        return likedByAuthor;
    }

    public void setLikedByAuthor(boolean likedByAuthor) {
        this.likedByAuthor = likedByAuthor;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Comment getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(Comment replyComment) {
        this.replyComment = replyComment;
    }

    public boolean isReplyed() {
        return replyed;
    }

    public void setReplyed(boolean replyed) {
        this.replyed = replyed;
    }

    /**
     * Built from the plain imageUrls strings the first time it is requested while the list is
     * null. After that the stored list is returned, so later changes to imageUrls are not
     * reflected. Returns null when both are null.
     */
    public List<ImageLink> getImageUrlList() {

        if (imageUrlList == null && imageUrls != null) {
            imageUrlList = new ArrayList<>();

            for (String url : imageUrls)
                imageUrlList.add(new ImageLink(url));
        }

        return imageUrlList;
    }

    public void setImageUrlList(List<ImageLink> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public List<Comment> getCommentFloors() {
        return commentFloors;
    }

    public void setCommentFloors(List<Comment> commentFloors) {
        this.commentFloors = commentFloors;
    }

    public void setTotalReplyUsernames(List<String> totalReplyUsernames) {
        this.totalReplyUsernames = totalReplyUsernames;
    }

    public String getTotalReplyCommentDesc() {
        return totalReplyCommentDesc;
    }

    public void setTotalReplyCommentDesc(String totalReplyCommentDesc) {
        this.totalReplyCommentDesc = totalReplyCommentDesc;
    }

    public int getTotalFloorNumber() {
        return totalFloorNumber;
    }

    public void setTotalFloorNumber(int totalFloorNumber) {
        this.totalFloorNumber = totalFloorNumber;
    }

    public boolean isCommentFloor() {
        return isCommentFloor;
    }

    public void setCommentFloor(boolean isCommentFloor) {
        this.isCommentFloor = isCommentFloor;
    }

    public boolean isShowPhotoLink() {
        return showPhotoLink;
    }

    public void setShowPhotoLink(boolean showPhotoLink) {
        this.showPhotoLink = showPhotoLink;
    }

    @Override
    public HashMap<String, UrlEntity> getUrlMap() {
        return urlMap;
    }

    @Override
    public void setUrlMap(HashMap<String, UrlEntity> urlMap) {
        this.urlMap = urlMap;
    }

    public Status getOriginalStatus() {
        return originalStatus;
    }

    public void setOriginalStatus(Status originalStatus) {
        this.originalStatus = originalStatus;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    @Override
    public boolean containsUrl(String url) {
        return false;
    }

    @SerializedName("id")
    private String id;

    @SerializedName("rootId")
    private String rootId;

    @SerializedName("parent")
    private JsonPayload parent;

    @SerializedName("userInfo")
    private User userInfo;

    @SerializedName("date")
    private String date;

    @SerializedName("channel")
    private String channel;

    @SerializedName("content")
    private String content;


    @SerializedName("displayContent")
    private String displayContent;


    /**
     * Serialized under "likeCounts", with a trailing s that the field name lacks.
     */
    @SerializedName("likeCounts")
    private long likeCount;

    @SerializedName("isLiked")
    private boolean liked;

    @SerializedName("isLikedByAuthor")
    private boolean likedByAuthor;

    /**
     * Has no SerializedName, so Gson uses the field name "source".
     */
    private String source;

    @SerializedName("status")
    private Status status;

    @SerializedName("replyComment")
    private Comment replyComment;

    @SerializedName("isReplyed")
    private boolean replyed;

    @SerializedName("imageUrls")
    private List<String> imageUrls;

    @SerializedName("imageUrlList")
    private List<ImageLink> imageUrlList;

    @SerializedName("commentFloors")
    private List<Comment> commentFloors;

    @SerializedName("totalReplyUsernames")
    private List<String> totalReplyUsernames;

    @SerializedName("totalReplyCommentDesc")
    private String totalReplyCommentDesc;

    @SerializedName("totalFloorNumber")
    private int totalFloorNumber;

    @SerializedName("isCommentFloor")
    private boolean isCommentFloor;

    @SerializedName("isShowPhotoLink")
    private boolean showPhotoLink;

    @SerializedName("urlMap")
    private HashMap<String, UrlEntity> urlMap;

    /**
     * Serialized as "originStatus"; parseReply fills it from the reply itself.
     */
    @SerializedName("originStatus")
    private Status originalStatus;

    @SerializedName("likeType")
    private int likeType;
}
