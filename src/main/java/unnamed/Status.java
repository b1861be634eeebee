/*
 * Holds one post as an object that both Gson and Java serialization can handle, and builds it from
 * server reply and comment responses. parseStatus does most of the work. It copies fields from a
 * ReplyResponse, adjusts long-text content and builds the image list. It then converts one level
 * of retweet and applies the attached status URL to the retweet if there is one, otherwise to the
 * post itself. toDataType and applyStatusUrl turn that URL's type into a statusType plus video or
 * image data, and applyPlaceUrl and stripPlaceText handle the location link. Display helpers cache
 * the spanned text, date and count text in transient fields, so these are rebuilt after
 * deserialization.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.text.Spanned;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Status extends ParentWrapper implements Identifiable, Content, Serializable
{

    private static final long serialVersionUID = 971288752432928272L;

    /**
     * The dataType that getInstance gives its shared object; isOriginal tests for 0, not for this
     * value.
     */
    public static int DATA_TYPE_NORMAL = 1;

    public static int DATA_TYPE_REPOST = 2;

    @SerializedName("userInfo")
    private User userInfo;

    @SerializedName("retweetedStatus")
    private Status retweetedStatus;

    @SerializedName("id")
    private String statusId;

    @SerializedName("date")
    private String date;

    @SerializedName("channel")
    private String channel;

    @SerializedName("content")
    private String content;

    /**
     * The JSON key "videoUrl" holds a whole VideoInfo object, not a plain URL string.
     */
    @SerializedName("videoUrl")
    private VideoInfo video;

    /**
     * Raw URL strings from JSON; getImageUrlList turns them into ImageLink objects the first time
     * imageUrlList is read while still null.
     */
    @SerializedName("imageUrls")
    private List<String> imageUrls;

    @SerializedName("imageUrlList")
    private List<ImageLink> imageUrlList;

    @SerializedName("repostsCount")
    private int repostsCount;

    @SerializedName("commentsCount")
    private int commentsCount;

    @SerializedName("attitudesCount")
    private int attitudesCount;

    @SerializedName("readsCount")
    private int readsCount;

    @SerializedName("isCommentFloor")
    private boolean commentFloor;

    @SerializedName("liked")
    private boolean liked;

    @SerializedName("isRetweeted")
    private boolean retweeted;

    @SerializedName("statusUrl")
    private UrlEntity statusUrl;

    @SerializedName("urlMap")
    private HashMap<String, UrlEntity> urlMap;

    @SerializedName("place")
    private Place place;

    @SerializedName("favorited")
    private boolean favorited;

    @SerializedName("visible")
    private VisibleInfo visibility;

    /**
     * Only dataType 0 counts as original in isOriginal, and collectVisibleSet keeps only those
     * posts.
     */
    @SerializedName("dataType")
    private int dataType;

    /**
     * parseStatus sets 1 when the post has images; applyStatusUrl stores the toDataType result
     * here, which is always in 2..8.
     */
    @SerializedName("statusType")
    private int statusType;

    @SerializedName("fromMobile")
    private boolean fromMobile;

    @SerializedName("title")
    private TitleInfo title;

    @SerializedName("contentOrigin")
    private String contentOrigin;

    @SerializedName("defective")
    private boolean defective;

    @SerializedName("hasLongText")
    private boolean hasLongText;

    @SerializedName("complaint")
    private Complaint complaint;

    @SerializedName("isLongText")
    private boolean longText;

    /**
     * These three display caches are transient, so both Java serialization and Gson's default
     * settings skip them and they start out null after a round trip.
     */
    private transient Spanned spannedText;

    private transient String displayDate;

    private transient String countsText;

    public static class VisibleInfo implements Serializable
    {

        private static final long serialVersionUID = -1756547799264918140L;

        @SerializedName("type")
        private int type;

        @SerializedName("listId")
        private String listId;

        public void setType(final int type)
        {
            this.type = type;
        }

        public void setListId(final String listId)
        {
            this.listId = listId;
        }
    }

    /**
     * A location attached to a post; parseStatus gets it from a status URL of type 5 through
     * applyPlaceUrl.
     */
    public static class Place implements Serializable
    {

        private static final long serialVersionUID = 6658787254888304258L;

        @SerializedName("shortUrl")
        private String shortUrl;

        @SerializedName("address")
        private String address;

        @SerializedName("longitude")
        private float longitude;

        @SerializedName("latitude")
        private float latitude;

        /**
         * Copies the address and both coordinates into a new GeoLocation; shortUrl is not carried
         * over.
         */
        public GeoLocation toGeoPoint()
        {
            final GeoLocation pt = new GeoLocation();
            pt.setAddress(address);
            pt.setLongitude(longitude);
            pt.setLatitude(latitude);
            return pt;
        }

        public String getShortUrl()
        {
            return shortUrl;
        }

        public void setShortUrl(final String shortUrl)
        {
            this.shortUrl = shortUrl;
        }

        public String getAddress()
        {
            return address;
        }

        public void setAddress(final String address)
        {
            this.address = address;
        }

        public void setLongitude(final float longitude)
        {
            this.longitude = longitude;
        }

        public void setLatitude(final float latitude)
        {
            this.latitude = latitude;
        }
    }

    public static class Card implements Serializable
    {

        private static final long serialVersionUID = -109729350305636583L;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String desc;

        @SerializedName("tips")
        private String tips;

        public String getTitle()
        {
            return title;
        }

        public void setTitle(final String title)
        {
            this.title = title;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setDesc(final String desc)
        {
            this.desc = desc;
        }

        public String getTips()
        {
            return tips;
        }

        public void setTips(final String tips)
        {
            this.tips = tips;
        }
    }

    public static class Summary implements Serializable
    {

        private static final long serialVersionUID = -1611390283361950513L;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String desc;

        @SerializedName("subDesc")
        private String subDesc;

        public String getTitle()
        {
            return title;
        }

        public void setTitle(final String title)
        {
            this.title = title;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setDesc(final String desc)
        {
            this.desc = desc;
        }

        public String getSubDesc()
        {
            return subDesc;
        }

        public void setSubDesc(final String subDesc)
        {
            this.subDesc = subDesc;
        }
    }

    public static class VideoInfo implements Serializable
    {

        private static final long serialVersionUID = 823184244814070732L;

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("formatDuration")
        private String formatDuration;

        @SerializedName("cover")
        private String cover;

        @SerializedName("mediaUrl")
        private String mediaUrl;

        @SerializedName("longUrl")
        private String longUrl;

        /**
         * Stored in seconds: getFormatDuration multiplies it by 1000 before formatting.
         */
        @SerializedName("duration")
        private long duration;

        public VideoInfo()
        {
        }

        public VideoInfo(final String displayName, final String cover, final String mediaUrl,
                final String longUrl, final long duration)
        {
            this.displayName = displayName;
            this.cover = cover;
            this.mediaUrl = mediaUrl;
            this.longUrl = longUrl;
            this.duration = duration;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(final String displayName)
        {
            this.displayName = displayName;
        }

        public String getCover()
        {
            return cover;
        }

        public void setCover(final String cover)
        {
            this.cover = cover;
        }

        public String getMediaUrl()
        {
            return mediaUrl;
        }

        public void setMediaUrl(final String mediaUrl)
        {
            this.mediaUrl = mediaUrl;
        }

        public String getLongUrl()
        {
            return longUrl;
        }

        public void setLongUrl(final String longUrl)
        {
            this.longUrl = longUrl;
        }

        public long getDuration()
        {
            return duration;
        }

        public void setDuration(final long duration)
        {
            this.duration = duration;
        }

        /**
         * Uses the server-sent string when present. Otherwise it formats duration as milliseconds
         * and caches the result, e.g. 90 seconds becomes 90000 ms. Later calls to setDuration do
         * not refresh the cached text.
         */
        public String getFormatDuration()
        {
            if (formatDuration == null) formatDuration = DateTimeUtils.formatDuration(duration * 1000);
            return formatDuration;
        }

        public void setFormatDuration(final String formatDuration)
        {
            this.formatDuration = formatDuration;
        }
    }

    public static class Complaint implements Serializable
    {

        private static final long serialVersionUID = 5833185588200548766L;

        @SerializedName("url")
        private String url;

        @SerializedName("content")
        private String content;

        @SerializedName("classType")
        private String classType;

        @SerializedName("classDesc")
        private String classDesc;

        @SerializedName("statusId")
        private String statusId;

        public String getUrl()
        {
            return url;
        }

        public void setUrl(final String url)
        {
            this.url = url;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(final String content)
        {
            this.content = content;
        }

        public void setClassType(final String classType)
        {
            this.classType = classType;
        }

        public void setClassDesc(final String classDesc)
        {
            this.classDesc = classDesc;
        }

        public String getStatusId()
        {
            return statusId;
        }

        public void setStatusId(final String statusId)
        {
            this.statusId = statusId;
        }
    }

    public static class TitleInfo implements Serializable
    {

        private static final long serialVersionUID = -6825899955798367138L;

        @SerializedName("desc")
        private String desc;

        @SerializedName("type")
        private int type;

        @SerializedName("iconUrl")
        private String iconUrl;

        /**
         * -1 marks "not yet resolved", as does 0, which a deserialized info holds. Unknown types
         * also resolve to -1, so for them the lookup simply runs again on each call.
         */
        private transient int cachedIconRes = -1;

        /**
         * Types 0 to 5 each map to a drawable; any other type gives -1.
         */
        private static int iconResourceOf(final int type)
        {
            switch (type)
            {
                case 0:
                    return R.drawable.ic_cardtitle_friend;

                case 1:
                    return R.drawable.ic_cardtitle_question;

                case 2:
                    return R.drawable.ic_cardtitle_reading;

                case 3:
                    return R.drawable.ic_cardtitle_article;

                case 4:
                    return R.drawable.ic_cardtitle_updated;

                case 5:
                    return R.drawable.ic_cardtitle_topic;

                default:
                    return -1;
            }
        }

        /**
         * Stores a positive result in cachedIconRes, so the switch in iconResourceOf runs only
         * until a type resolves.
         */
        public int getIconResId()
        {
            if (cachedIconRes <= 0)
            {
                cachedIconRes = iconResourceOf(type);
            }
            return cachedIconRes;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setDesc(final String desc)
        {
            this.desc = desc;
        }

        public void setIconUrl(final String iconUrl)
        {
            this.iconUrl = iconUrl;
        }

        public int getType()
        {
            return type;
        }

        public void setType(final int type)
        {
            this.type = type;
        }
    }

    private static Status instance;

    /**
     * Lazily creates one shared Status with dataType DATA_TYPE_NORMAL, so isOriginal is false for
     * it; every caller gets the same mutable object.
     */
    public static Status getInstance()
    {
        if (instance == null)
        {
            instance = new Status();
            instance.setDataType(DATA_TYPE_NORMAL);

        }
        return instance;
    }

    /**
     * A null response becomes a null list, which fromDataList then returns as null.
     */
    public static ArrayList<Status> fromResponse(final StatusResponse resp)
    {
        final List<ReplyResponse> datalist = resp != null ? resp.getStatuses() : null;
        return fromDataList(datalist);
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it converts each
     * entry in order and skips those that isFilteredStatus rejects. A null entry passes the filter
     * and becomes a Status with an empty User.
     */
    public static ArrayList<Status> fromDataList(final List<ReplyResponse> datalist)
    {
        final int statuscount = datalist == null ? 0 : datalist.size();

        AppLog.logDebug("status count : %s", statuscount);
        if (DataUtils.isCollectionEmpty(datalist)) return null;
        ArrayList<Status> statuses = new ArrayList<Status>();
        // Reads the setting once per batch, so every entry in the list is judged by the same
        // value.
        boolean filterLikedStatus = !AppSettings.isShowLikedStatus();

        for (ReplyResponse data : datalist)
        {
            if (isFilteredStatus(data, filterLikedStatus)) continue;
            statuses.add(fromData(data));
        }
        return statuses;
    }

    /**
     * True only when filtering is on and the entry's channel contains the fixed marker text; null
     * data or a null channel is never filtered.
     */
    private static boolean isFilteredStatus(final ReplyResponse data, final boolean filterFlag)
    {
        return data != null && filterFlag && data.getChannel() != null && data.getChannel().contains("最近赞过的微博");
    }

    /**
     * Parses as a plain post: not defective for known long text and without long-text data.
     */
    public static Status fromData(final ReplyResponse data)
    {
        return parseStatus(data, false, false);
    }

    /**
     * Builds a Status from one reply. Null data gives a post with an empty User and the default
     * parent, and no other fields set. The long-text flags decide whether the content gets the
     * long-text link suffix and how defective is set.
     */
    public static Status parseStatus(final ReplyResponse data, final boolean filtKnownLongText,
            final boolean hasLongTextData)
    {
        Status status = new Status();
        status.setParent(JsonPayload.getDefaultInstance());
        if (data == null)
        {
            status.setUserInfo(new User());
        }
        else
        {
            status.setContentOrigin(data.getContentOrigin());
            status.setUserInfo(User.fromUserJson(data.getUser()));
            status.setDate(data.getDate());
            status.setChannel(data.getChannel());
            // && binds tighter than ||, so defective is true when the reply is long text but no
            // long-text data came with it, or whenever filtKnownLongText is set. For example, long
            // text with hasLongTextData false gives true.
            status.setDefective(data.isLongText() && !hasLongTextData || filtKnownLongText);
            status.setHasLongText(hasLongTextData);
            // Without long-text data, long-text content is made to end with " ... " plus the link
            // constant, so containsUrl can later detect it at the end.
            if (!hasLongTextData && data.isLongText() && data.getText() != null)
            {
                String longTextUrl = "http://m.weibo.cn/client/version";
                // Text that already ends with the link is kept unchanged, so a second parse does
                // not add the suffix twice.
                if (data.getText().endsWith(longTextUrl))
                {
                    status.setContent(data.getText());
                }
                else if (data.getText().contains(" ... " + longTextUrl))
                {
                    // The marker appears somewhere other than the end. It is removed and put back
                    // at the end, e.g. "abc ... LINK tail" becomes "abc tail ... LINK".
                    status.setContent(data.getText().replace(" ... " + longTextUrl, "") + " ... "
                            + longTextUrl);
                }
                else
                {
                    // No marker at all: the suffix is simply appended.
                    status.setContent(data.getText() + " ... " + longTextUrl);
                }
            }
            else
            {
                status.setContent(data.getText());
            }
            status.setStatusId(data.getId());
            status.setAttitudesCount(data.getAttitudesCount());
            status.setCommentsCount(data.getCommentsCount());
            status.setRepostsCount(data.getRepostsCount());
            status.setLiked(data.isLiked());
            status.setFavorited(data.isFavorited());
            status.setReadsCount(data.getReadsCount());
            status.setLongText(data.isLongText());
            // Either floor type, 1 or 2, counts as a comment floor; any other value leaves it
            // false.
            status.setCommentFloor(data.getCommentFloorType() == 2 || data.getCommentFloorType() == 1);

            if (data.getTitle() != null)
            {
                status.setTitle(data.getTitle().toTitleInfo());
            }
            if (data.getVideo() != null)
            {
                status.setVideo(data.getVideo().toVideoInfo());
            }
            if (data.getVisible() != null)
            {
                status.setVisibility(data.getVisible().toVisibleInfo());
            }

            // Full picture entries take priority. Picture ids are used only when that list is
            // empty, so a post never gets both.
            if (!DataUtils.isCollectionEmpty(data.getPics()))
            {
                List<ImageLink> imgLinks = new ArrayList<ImageLink>();
                for (ReplyResponse.PicItem p : data.getPics())
                {
                    // Each URL goes through ApiSigner.normalizeImageUrl before it is wrapped.
                    imgLinks.add(new ImageLink(ApiSigner.normalizeImageUrl(p.getUrl())));
                }
                status.setImageUrlList(imgLinks);
            }
            else if (!DataUtils.isCollectionEmpty(data.getPicIds()))
            {
                List<ImageLink> imgLinks = new ArrayList<ImageLink>();
                // Per-id metadata may be null or empty; each id is then looked up on its own.
                HashMap<String, TextEntity> tempUrlMap = data.getPicInfos();
                for (String url : data.getPicIds())
                {
                    TextEntity picInfo = !DataUtils.isMapEmpty(tempUrlMap) ? tempUrlMap.get(url) : null;
                    String meta = picInfo != null ? picInfo.getUrl() : null;
                    if (meta == null)
                    {
                        // Builds a URL from the bare id when there is no metadata entry or it has
                        // no URL.
                        meta = ApiSigner.picIdToUrl(url);
                    }
                    imgLinks.add(new ImageLink(ApiSigner.normalizeImageUrl(meta)));
                }
                status.setImageUrlList(imgLinks);
            }

            // statusType 1 marks an image post, and it blocks applyStatusUrl further down for this
            // post.
            if (!DataUtils.isCollectionEmpty(status.getImageUrlList()))
                status.setStatusType(1);
            status.setComplaint(data.getComplaint());

            if (data.getRetweetedStatus() != null)
            {
                // Clearing the nested retweet on the response object stops the recursion after one
                // level; it also changes the caller's data.
                data.getRetweetedStatus().setRetweetedStatus(null);
                status.setRetweetedStatus(Status.fromData(data.getRetweetedStatus()));
                status.getRetweetedStatus().setRetweeted(true);
            }

            // The status URL goes to the retweet when there is one, otherwise to the post itself.
            Status temp = status.getRetweetedStatus() != null ? status.getRetweetedStatus() : status;
            UrlEntity urlEntity = data.getStatusUrl();
            if (urlEntity != null)
            {
                // Type 5 is a place link and is handled apart from toDataType, which has no case
                // for 5.
                if (urlEntity.getType() == 5)
                {
                    temp.applyPlaceUrl(urlEntity);
                }
                else if (temp.getStatusType() != 1)
                {
                    // Skipped for image posts, so a URL-derived type never replaces statusType 1.
                    temp.applyStatusUrl(urlEntity);

                    // The entry is added to the URL map, keyed by its short URL, only when both
                    // its short and full URLs are present. A null map is created here first.
                    if (urlEntity.getShortUrl() != null && urlEntity.getUrl() != null)
                    {
                        HashMap<String, UrlEntity> urlmap = temp.getUrlMap();
                        if (urlmap == null)
                        {
                            urlmap = new HashMap<String, UrlEntity>();
                        }
                        urlmap.put(urlEntity.getShortUrl(), urlEntity);
                        temp.setUrlMap(urlmap);
                    }
                }
            }
        }

        return status;
    }

    /**
     * Converts a page of comments, returning null when the response is missing or holds no
     * comments.
     */
    public static ArrayList<Status> fromListData(final CommentPageResponse resp)
    {
        if (resp == null) return null;
        List<CommentResponse> datalist = resp.getComments();
        if (DataUtils.isCollectionEmpty(datalist)) return null;
        ArrayList<Status> statuses = new ArrayList<Status>();
        for (CommentResponse data : datalist)
        {
            statuses.add(fromReferenceData(data));
        }
        return statuses;
    }

    /**
     * Maps a comment into a Status. The commented post, or the comment being replied to, is stored
     * as retweetedStatus. Null data gives an almost empty Status with a default parent.
     */
    public static Status fromReferenceData(final CommentResponse data)
    {
        Status status = new Status();
        status.setParent(JsonPayload.getDefaultInstance());
        if (data != null)
        {
            status.setUserInfo(User.fromUserJson(data.getUser()));
            status.setDate(data.getDate());
            status.setChannel(data.getChannel());
            status.setContent(data.getContent());
            status.setStatusId(data.getId());
            if (data.getStatus() != null)
            {
                // Clearing the nested retweet limits fromData to a single level; this mutates the
                // response object.
                data.getStatus().setRetweetedStatus(null);
                status.setRetweetedStatus(Status.fromData(data.getStatus()));
            }
            if (data.getReplyComment() != null)
            {
                data.getReplyComment().setReplyComment(null);
                // Runs after the status branch, so when both are present the replied-to comment
                // replaces the post in retweetedStatus. Its own reply reference is cleared first
                // to stop recursion after one level.
                status.setRetweetedStatus(Status.fromReferenceData(data.getReplyComment()));
            }
        }

        return status;
    }

    /**
     * Collects the original posts of a list and their retweets into one set. Duplicates are merged
     * through equals and hashCode. Returns null for a null or empty list.
     */
    public static HashSet<Status> collectVisibleSet(final List<Status> data)
    {
        if (DataUtils.isCollectionEmpty(data)) return null;
        HashSet<Status> visibleSet = new HashSet<Status>();

        for (Status status : data)
        {
            if (!status.isOriginal()) continue;

            visibleSet.add(status);

            if (status.getRetweetedStatus() != null)
            {
                visibleSet.add(status.getRetweetedStatus());
            }
        }
        return visibleSet;
    }

    public boolean isOriginal()
    {
        return dataType == 0;
    }

    /**
     * Does nothing unless the URL's annotation is a Place. The Place object itself, not a copy,
     * gets the short URL and becomes this post's place.
     */
    public void applyPlaceUrl(final UrlEntity urlEntity)
    {
        if (urlEntity == null) return;
        if (!(urlEntity.getAnnotation() instanceof Place)) return;
        Place place = (Place) urlEntity.getAnnotation();
        place.setShortUrl(urlEntity.getShortUrl());
        setPlace(place);
    }

    /**
     * Removes every occurrence of the place's short URL from content; it returns without change
     * when place, its short URL or content is null.
     */
    public void stripPlaceText()
    {
        if (place == null || place.getShortUrl() == null || content == null) return;
        setContent(content.replace(place.getShortUrl(), ""));
    }

    public String toJson()
    {
        return JsonUtil.toJson(this);
    }

    /**
     * Changes the count by one per call without reading the current liked flag: like=true turns 5
     * into 6 and like=false turns 5 into 4.
     */
    public void toggleLike(final boolean like)
    {
        setLiked(like);
        setAttitudesCount(like ? attitudesCount + 1 : attitudesCount - 1);
        notifyChanged();
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Status status = (Status) o;

        // With a statusId, equality compares only the ids. Without one, the other object's date
        // must be non-null and equal to this date.
        if (statusId != null ? !statusId.equals(status.statusId) : date == null
                || !date.equals(status.date)) return false;

        return true;
    }

    /**
     * Uses only the date, so posts that are equal by id must also share a date to land in the same
     * hash bucket.
     */
    @Override
    public int hashCode()
    {
        return date.hashCode();
    }

    private void notifyChanged()
    {
    }

    public User getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(final User userInfo)
    {
        this.userInfo = userInfo;
    }

    public Status getRetweetedStatus()
    {
        return retweetedStatus;
    }

    public void setRetweetedStatus(final Status retweetedStatus)
    {
        this.retweetedStatus = retweetedStatus;
    }

    @Override
    public String getId()
    {
        return statusId;
    }

    @Override
    public String getKey()
    {
        return statusId;
    }

    public void setStatusId(final String statusId)
    {
        this.statusId = statusId;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(final String date)
    {
        this.date = date;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(final String channel)
    {
        this.channel = channel;
    }

    @Override
    public String getContent()
    {
        return content;
    }

    public void setContent(final String content)
    {
        this.content = content;
    }

    /**
     * Lazily builds and keeps ImageLink objects from imageUrls when no list was set. Once built,
     * the list is reused and later changes to imageUrls are ignored.
     */
    public List<ImageLink> getImageUrlList()
    {
        if (imageUrlList == null && imageUrls != null)
        {
            imageUrlList = new ArrayList<ImageLink>();
            for (String url : imageUrls)
            {
                imageUrlList.add(new ImageLink(url));
            }
        }
        return imageUrlList;
    }

    public void setImageUrlList(final List<ImageLink> imageUrlList)
    {
        this.imageUrlList = imageUrlList;
    }

    public VideoInfo getVideo()
    {
        return video;
    }

    public void setVideo(final VideoInfo video)
    {
        this.video = video;
    }

    @Override
    public HashMap<String, UrlEntity> getUrlMap()
    {
        return urlMap;
    }

    @Override
    public void setUrlMap(final HashMap<String, UrlEntity> urlMap)
    {
        this.urlMap = urlMap;
    }

    public int getRepostsCount()
    {
        return repostsCount;
    }

    public void setRepostsCount(final int repostsCount)
    {
        this.repostsCount = repostsCount;
    }

    public int getCommentsCount()
    {
        return commentsCount;
    }

    public void setCommentsCount(final int commentCount)
    {
        this.commentsCount = commentCount;
    }

    public int getAttitudesCount()
    {
        return attitudesCount;
    }

    public void setAttitudesCount(final int attitudesCount)
    {
        this.attitudesCount = attitudesCount;
    }

    public int getReadsCount()
    {
        return readsCount;
    }

    public void setReadsCount(final int readsCount)
    {
        this.readsCount = readsCount;
    }

    public boolean isLiked()
    {
        return liked;
    }

    public void setLiked(final boolean liked)
    {
        this.liked = liked;
    }

    public boolean isFavorited()
    {
        return favorited;
    }

    public void setFavorited(final boolean favorited)
    {
        this.favorited = favorited;
    }

    public UrlEntity getStatusUrl()
    {
        return statusUrl;
    }

    public void setStatusUrl(final UrlEntity statusUrl)
    {
        this.statusUrl = statusUrl;
    }

    public boolean isCommentFloor()
    {
        return commentFloor;
    }

    public void setCommentFloor(final boolean commentFloor)
    {
        this.commentFloor = commentFloor;
    }

    public void setVisibility(final VisibleInfo visibility)
    {
        this.visibility = visibility;
    }

    public Place getPlace()
    {
        return place;
    }

    public void setPlace(final Place place)
    {
        this.place = place;
    }

    public boolean isRetweeted()
    {
        return retweeted;
    }

    public void setRetweeted(final boolean retweeted)
    {
        this.retweeted = retweeted;
    }

    public int getDataType()
    {
        return dataType;
    }

    public void setDataType(final int dataType)
    {
        this.dataType = dataType;
    }

    public int getStatusType()
    {
        return statusType;
    }

    public void setStatusType(final int statusType)
    {
        this.statusType = statusType;
    }

    public boolean isFromMobile()
    {
        return fromMobile;
    }

    public void setFromMobile(final boolean fromMobile)
    {
        this.fromMobile = fromMobile;
    }

    public TitleInfo getTitle()
    {
        return title;
    }

    public void setTitle(final TitleInfo title)
    {
        this.title = title;
    }

    public Complaint getComplaint()
    {
        return complaint;
    }

    public void setComplaint(final Complaint complaint)
    {
        this.complaint = complaint;
    }

    /**
     * Always stores the URL entity. The type from toDataType becomes statusType only when it is
     * not -1, so unknown types leave statusType as it was.
     */
    public void applyStatusUrl(final UrlEntity urlEntity)
    {
        setStatusUrl(urlEntity);
        int dataType = Status.toDataType(urlEntity);
        if (dataType != -1)
        {
            setStatusType(dataType);
        }
        // Type 2 comes from URL type 3; the annotation must be a VideoInfo or the cast fails.
        if (dataType == 2)
        {
            setVideo((Status.VideoInfo) urlEntity.getAnnotation());
        }
        // Type 8 carries an image, shown as a single-entry image list
        if (dataType == 8)
        {
            ImageLink link = new ImageLink(urlEntity.getUrl(), urlEntity.getDisplayUrl());
            link.setType(1);
            ArrayList<ImageLink> list = new ArrayList<>();
            list.add(link);
            setImageUrlList(list);
        }
    }

    /**
     * Maps URL types to statusType values: 3 to 2, 4 to 3, and 6 to 10 each drop by two (e.g. 10
     * gives 8). Every other type, including 5, gives -1.
     */
    public static int toDataType(final UrlEntity urlEntity)
    {
        int ret;
        switch (urlEntity.getType())
        {
            case 3:
                ret = 2;
                break;

            case 4:
                ret = 3;
                break;

            case 6:
                ret = 4;
                break;

            case 7:
                ret = 5;
                break;

            case 8:
                ret = 6;
                break;

            case 9:
                ret = 7;
                break;

            case 10:
                ret = 8;
                break;

            default:
                ret = -1;
                break;
        }
        return ret;
    }

    /**
     * Always passes forceNew true, so the text size is scaled by ApiSigner.getTextScale().
     */
    public Spanned getSpannedText(final TextView itemView, final boolean showBaoke)
    {
        return buildSpannedText(itemView, showBaoke, true);
    }

    /**
     * Runs CommentFormatter.buildSpanned only while spannedText is empty, then returns the field.
     * forceNew only picks scaled or raw text size; it does not skip the cache.
     */
    public Spanned buildSpannedText(final TextView itemView, final boolean showBaoke,
            final boolean forceNew)
    {
        if (DataUtils.isEmpty(spannedText))
        {
            int textSize = forceNew ? (int) (itemView.getTextSize() * ApiSigner.getTextScale())
                    : (int) itemView.getTextSize();
            CommentFormatter.buildSpanned(textSize, this, showBaoke);
        }
        return spannedText;
    }

    public void setSpannedText(final Spanned spannedText)
    {
        this.spannedText = spannedText;
    }

    /**
     * Computed once and cached. Dates from mobile are shown raw, and others go through
     * DateTimeUtils.formatParsedDate.
     */
    public String getDisplayDate()
    {
        if (displayDate == null)
        {
            displayDate = isFromMobile() ? getDate() : DateTimeUtils.formatParsedDate(getDate());
        }
        return displayDate;
    }

    /**
     * Built once and cached, so later count changes, including toggleLike, do not change the
     * returned text. Each count appears only when above zero. The comments and attitudes parts are
     * each preceded by the space string, so with no reposts the text starts with it.
     */
    public String getCountsText()
    {
        if (countsText == null)
        {
            StringBuilder builder = new StringBuilder();
            if (getRepostsCount() > 0)
            {
                builder.append(ResourceUtil.getFormattedString(R.string.fmtCount, CommentFormatter.formatCount(getRepostsCount())));
            }
            if (getCommentsCount() > 0)
            {
                builder.append(ResourceUtil.getString(R.string.spaceText));
                builder.append(ResourceUtil.getFormattedString(R.string.fmtCommentCount, CommentFormatter.formatCount(getCommentsCount())));
            }
            if (getAttitudesCount() > 0)
            {
                builder.append(ResourceUtil.getString(R.string.spaceText));
                builder.append(ResourceUtil.getFormattedString(R.string.fmtAttitudesCount, CommentFormatter.formatCount(getAttitudesCount())));
            }
            countsText = builder.toString();
        }
        return countsText;
    }

    public String getCommentsText()
    {
        return CommentFormatter.formatCount(getCommentsCount());
    }

    public String getRepostsText()
    {
        return CommentFormatter.formatCount(getRepostsCount());
    }

    public String getAttitudesText()
    {
        return CommentFormatter.formatCount(getAttitudesCount());
    }

    public void setLongText(final boolean longText)
    {
        this.longText = longText;
    }

    public boolean isDefective()
    {
        return defective;
    }

    public void setDefective(final boolean defective)
    {
        this.defective = defective;
    }

    public void setHasLongText(final boolean hasLongText)
    {
        this.hasLongText = hasLongText;
    }

    public String getContentOrigin()
    {
        return contentOrigin;
    }

    public void setContentOrigin(final String contentOrigin)
    {
        this.contentOrigin = contentOrigin;
    }

    @Override
    public boolean containsUrl(final String url)
    {
        // Only long text without long-text data can match. The content must end with the URL
        // itself, or with the URL plus a space and a zero-width space (U+200B).
        return !hasLongText && longText && content != null
                && (content.endsWith(url) || content.endsWith(url + " \u200b"));
    }

    // ---- Status rows ----
    /** A complaint notice row (StatusListAdapter's own layout); the feeds give no such rows yet. */
    public static int DATA_TYPE_COMPLAINT = 3;
}
