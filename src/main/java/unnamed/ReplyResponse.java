/*
 * Plain Gson model: each field takes the JSON key named in its SerializedName, and missing keys
 * leave null, false or 0. Nested statuses parse recursively into the same type. The nested static
 * classes each mirror one JSON object and convert themselves into Status's own types. Setters let
 * an instance be filled by hand and then read like a parsed one.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The status JSON of the API (statuses/*, favorites, reposts): what Status.parseStatus and
 * CardListPage.toStatus read and write.
 */
public class ReplyResponse {
    @SerializedName("id")
    private String id;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("text")
    private String text;
    @SerializedName("text_origin")
    private String contentOrigin;
    @SerializedName("source")
    private String source;
    @SerializedName("favorited")
    private boolean favorited;
    @SerializedName("liked")
    private boolean liked;
    /**
     * Counts default to 0 when their keys are missing, which can't be told apart from a real zero.
     */
    @SerializedName("reposts_count")
    private int repostsCount;
    @SerializedName("comments_count")
    private int commentsCount;
    @SerializedName("attitudes_count")
    private int attitudesCount;
    @SerializedName("reads_count")
    private int readsCount;
    /**
     * The key here is camel case, isLongText, unlike the snake-case keys around it.
     */
    @SerializedName("isLongText")
    private boolean longText;
    @SerializedName("comment_floor_type")
    private int commentFloorType;
    /**
     * Declared int, so the JSON value must be numeric for Gson to read it.
     */
    @SerializedName("is_show_bulletin")
    private int showBulletin;
    @SerializedName("nested")
    private boolean nested;
    @SerializedName("user")
    private ApiResponse user;
    /**
     * Same type as the outer object, so a repost's original parses with all these fields, and its
     * own nested statuses recurse further when present.
     */
    @SerializedName("retweeted_status")
    private ReplyResponse retweetedStatus;
    @SerializedName("status")
    private ReplyResponse status;
    @SerializedName("pics")
    private List<PicItem> pics;
    @SerializedName("pic_ids")
    private List<String> picIds;
    /**
     * A JSON object whose keys become the map keys, each value parsed as a TextEntity.
     */
    @SerializedName("pic_infos")
    private HashMap<String, TextEntity> picInfos;
    @SerializedName("url_struct")
    private List<UrlStruct> urlStruct;
    @SerializedName("page_info")
    private PageInfo pageInfo;
    @SerializedName("title")
    private TitleInfo title;
    @SerializedName("complaint")
    private Complaint complaint;
    @SerializedName("video")
    private Video video;
    @SerializedName("visible")
    private Visible visible;
    /**
     * Kept in raw response form; getStatusUrl converts it on demand.
     */
    @SerializedName("status_url")
    private UrlEntityResponse statusUrl;
    /**
     * A JSON object whose keys become the map keys, each value parsed as a UrlEntity.
     */
    @SerializedName("url_map")
    private HashMap<String, UrlEntity> urlMap;

    /** A picture of the status; Status reads getUrl, CardListPage sets it. */
    public static class PicItem {
        /**
         * Only url is read from each pics entry; Gson skips other keys.
         */
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** The complaint block, with Status.Complaint's fields. */
    public static class Complaint extends Status.Complaint {
    }

    /** The card title ("text" and its icon) above a status. */
    public static class TitleInfo {
        @SerializedName("text")
        private String text;
        @SerializedName("type")
        private int type;
        @SerializedName("icon_url")
        private String iconUrl;

        public String getText() {
            return text;
        }

        /**
         * The JSON text becomes the Status.TitleInfo desc; type and icon URL carry over under
         * their own names.
         */
        public Status.TitleInfo toTitleInfo() {
            Status.TitleInfo info = new Status.TitleInfo();
            info.setDesc(text);
            info.setType(type);
            info.setIconUrl(iconUrl);
            return info;
        }
    }

    /** A video attached to the status. */
    public static class Video {
        @SerializedName("title")
        private String title;
        @SerializedName("cover")
        private String cover;
        @SerializedName("stream_url")
        private String streamUrl;
        @SerializedName("url")
        private String url;
        @SerializedName("duration")
        private long duration;

        /**
         * Arguments pass in constructor order: title, cover, stream URL, URL, duration; two
         * swapped strings would still compile.
         */
        public Status.VideoInfo toVideoInfo() {
            return new Status.VideoInfo(title, cover, streamUrl, url, duration);
        }
    }

    /** Who may see the status: type and, for a group, its list id. */
    public static class Visible {
        @SerializedName("type")
        private int type;
        @SerializedName("list_id")
        private String listId;

        /**
         * Copies type and list id into a fresh Status.VisibleInfo; a missing list_id stays null.
         */
        public Status.VisibleInfo toVisibleInfo() {
            Status.VisibleInfo info = new Status.VisibleInfo();
            info.setType(type);
            info.setListId(listId);
            return info;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw created_at string as the JSON gave it; no date parsing happens here.
     */
    public String getDate() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getText() {
        return text;
    }

    /** Repost and reply lists show the status text as the entry's content. */
    public String getContent() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContentOrigin() {
        return contentOrigin;
    }

    /**
     * The reader for the JSON source key, under another name.
     */
    public String getChannel() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getRepostsCount() {
        return repostsCount;
    }

    public void setRepostsCount(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getAttitudesCount() {
        return attitudesCount;
    }

    public void setAttitudesCount(int attitudesCount) {
        this.attitudesCount = attitudesCount;
    }

    public int getReadsCount() {
        return readsCount;
    }

    public void setReadsCount(int readsCount) {
        this.readsCount = readsCount;
    }

    public boolean isLongText() {
        return longText;
    }

    public void setLongText(boolean longText) {
        this.longText = longText;
    }

    public int getCommentFloorType() {
        return commentFloorType;
    }

    public void setShowBulletin(int showBulletin) {
        this.showBulletin = showBulletin;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }

    public ApiResponse getUser() {
        return user;
    }

    public void setUser(ApiResponse user) {
        this.user = user;
    }

    public ReplyResponse getRetweetedStatus() {
        return retweetedStatus;
    }

    public void setRetweetedStatus(ReplyResponse retweetedStatus) {
        this.retweetedStatus = retweetedStatus;
    }

    /**
     * The enclosing status from the status key; null when the JSON has none.
     */
    public ReplyResponse getStatus() {
        return status;
    }

    public List<PicItem> getPics() {
        return pics;
    }

    public void setPics(List<PicItem> pics) {
        this.pics = pics;
    }

    public List<String> getPicIds() {
        return picIds;
    }

    public void setPicIds(List<String> picIds) {
        this.picIds = picIds;
    }

    /**
     * Returns the map itself, so changes made by callers show in this object.
     */
    public HashMap<String, TextEntity> getPicInfos() {
        return picInfos;
    }

    public void setPicInfos(HashMap<String, TextEntity> picInfos) {
        this.picInfos = picInfos;
    }

    public void setUrlStruct(List<UrlStruct> urlStruct) {
        this.urlStruct = urlStruct;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public TitleInfo getTitle() {
        return title;
    }

    public void setTitleInfo(TitleInfo title) {
        this.title = title;
    }

    public Complaint getComplaint() {
        return complaint;
    }

    public void setComplaint(Complaint complaint) {
        this.complaint = complaint;
    }

    public Video getVideo() {
        return video;
    }

    public Visible getVisible() {
        return visible;
    }

    /** The status' typed URL (a place, a video…), read as UrlEntity.fromResponse reads it. */
    public UrlEntity getStatusUrl() {
        // Passes this status's id along with the raw object and builds a new UrlEntity on every
        // call; null when status_url was absent.
        return statusUrl == null ? null : UrlEntity.fromResponse(id, statusUrl);
    }

    public HashMap<String, UrlEntity> getUrlMap() {
        return urlMap;
    }
}
