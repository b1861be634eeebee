/*
 * A draft post stored through greenDAO, with its persisted columns, a DAO session set by the
 * framework, and lazily built Status views. Several columns hold other data: StatusDraftHelper
 * writes a status's JSON into audioUrl and a key into location, and puts a comment's key, author
 * name and content into lat, lng and address. getStatus converts the draft once through
 * StatusDraftHelper.toStatus and caches the result, while getRepostStatus parses audioUrl back
 * into a Status. Nullable Integer and Long columns have accessors that read null as zero. equals
 * and hashCode rest on draftId alone.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.StatusDraftDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 微博草稿
 */

public class StatusDraft implements Serializable {

    //草稿类型
    public static final Integer[] DEFAULT_STATUS_TYPES = new Integer[]{
            0,
            2,
            3
    };

    /**
     * The fixed serialVersionUID keeps serialized drafts readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3380622281318260025L;

    /**
     * The transient caches are not serialized; after deserialization getStatus and
     * getRepostStatus rebuild them lazily.
     */
    transient Status statusCache;
    /**
     * Filled from audioUrl on the first getRepostStatus call; later setAudioUrl calls do not
     * refresh it.
     */
    transient Status repostCache;//转发微博缓存
    private Long draftId;
    private String text;
    private Date createTime;
    /**
     * getImageUrlList splits this back into a list through DataUtils.splitToList.
     */
    private String imageUrls; //以逗号分隔的url
    private String videoUrl;
    private String audioUrl;
    private String location;
    private String lat;
    private String lng;
    private String address;
    private String extra;
    private Integer typeCode;
    private String poiJson;//poi位置
    private Long sessionId;
    private Integer syncFlag;
    private int sourceId;
    private Integer replyId;//回复id
    private Integer visibility;
    private Integer publishFlag;

    /**
     * Transient, so a deserialized draft has no session or DAO until setSession runs again.
     */
    private transient DaoSession session;
    /** Used for active entity operations. */
    private transient StatusDraftDao statusDraftDao;


    public StatusDraft() {
    }

    /**
     * Parameters map one to one onto the fields in column order, and mode keeps its -1 default.
     */
    public StatusDraft(Long draftId, String text, Date createTime, String imageUrls, String videoUrl,String audioUrl, String location, String lat, String lng, String address, String extra, Integer typeCode,String poiJson, Long sessionId, Integer syncFlag, int sourceId, Integer replyId,Integer visibility,Integer publishFlag) {
        this.draftId = draftId;
        this.text = text;
        this.createTime = createTime;
        this.imageUrls = imageUrls;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.location = location;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.extra = extra;
        this.typeCode = typeCode;
        this.poiJson = poiJson;
        this.sessionId = sessionId;
        this.syncFlag = syncFlag;
        this.sourceId = sourceId;
        this.replyId = replyId;
        this.visibility=visibility;
        this.publishFlag=publishFlag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSession(DaoSession session) {
        this.session = session;
        // A null session also clears the cached DAO, so the two fields never disagree.
        statusDraftDao = session != null ? session.getStatusDraftDao() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StatusDraft other = (StatusDraft) obj;
        // Two drafts are equal when their draftId values are equal; other columns such as text are
        // ignored.
        return draftId.equals(other.draftId);
    }

    @Override
    public int hashCode() {
        // Uses only draftId, matching equals, so drafts work as HashSet or HashMap keys by their
        // id.
        return draftId.hashCode();
    }

    public Long getDraftId() {
        return draftId;
    }

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Integer typeCode) {
        this.typeCode = typeCode;
    }

    public String getPoiJson() {
        return poiJson;
    }

    public void setPoiJson(String poiJson) {
        this.poiJson = poiJson;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public Integer getPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(Integer publishFlag) {
        this.publishFlag = publishFlag;
    }


    //// KEEP METHODS - put your custom methods here

    public void setSynced(boolean synced) {
        // Stores 1 for true and 0 for false; isPublished checks for exactly 1.
        setSyncFlag(synced ? 1 : 0);
    }

    public int getSyncFlagValue() {
        // A null flag reads as 0, the same value that setSynced(false) stores.
        return syncFlag == null ? 0 : syncFlag;
    }

    public int getTypeCodeValue() {
        return typeCode == null ? 0 : typeCode;
    }

    /**
     * Example: null or 0 gives false and 1 gives true; any other number also gives false.
     */
    public boolean isPublished() {
        return getSyncFlag() != null && getSyncFlag() == 1;
    }

    public void setSyncedFlag(boolean flag) {
        setSynced(flag);
    }

    public Status getStatus() {
        // Built once from the draft's fields at that moment; the cache is filled only while it is
        // null, so later setters do not rebuild it.
        if (statusCache == null) {
            statusCache = loadStatus();
        }

        return statusCache;
    }

    public Status getRepostStatus() {
        // audioUrl holds a Status serialized to JSON by StatusDraftHelper; it is parsed only when
        // present and not already cached.
        if (getAudioUrl() != null && repostCache == null) repostCache = JsonUtil.fromJsonClass(getAudioUrl(), Status.class);
        return repostCache;
    }

    public String getTextOrEmpty() {
        return text != null ? text : "";
    }

    public Status loadStatus() {
        // Each call builds a fresh Status without touching statusCache; getStatus is the caching
        // path.
        return StatusDraftHelper.toStatus(this);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean hasSessionId() {
        // Both null and 0 count as having no session id.
        return sessionId != null && sessionId != 0;
    }

    public long getSessionIdValue() {
        return sessionId == null ? 0 : sessionId;
    }

    public void clearSessionId() {
        setSessionId(null);
    }

    /**
     * Stays -1 until setMode is called; the full constructor leaves it untouched.
     */
    private int mode = -1;

    public boolean isExpired() {
        // Expired when sessionId is null or lies less than 60000 above the current millisecond
        // clock; for example, sessionId = now + 30000 gives 30000 < 60000, so true, while now +
        // 120000 gives false.
        return sessionId == null || getSessionId() - System.currentTimeMillis() < 60000;
    }

    public void setTypeCodeInt(int typeCode) {
        setTypeCode(typeCode);
    }

    public void setPoi(GeoLocation poi) {
        // A null poi clears the stored JSON; otherwise the location is kept as a JSON string in
        // poiJson and read back by getPoi.
        if (poi == null) {
            setPoiJson(null);
        } else {
            setPoiJson(JsonUtil.toJson(poi));
        }
    }

    public GeoLocation getPoi() {
        return JsonUtil.fromJsonClass(poiJson, GeoLocation.class);
    }

    public boolean hasDraftId() {
        // As in hasSessionId, null and 0 both mean there is no id.
        return draftId != null && draftId != 0;
    }

    public ArrayList<String> getImageUrlList(){
        return DataUtils.splitToList(getImageUrls(),",");
    }

    public static boolean isDebug(){
        // Returns a constant true, which sends isSendable down its debug branch.
        return true;
    }

    public boolean  isSendable( ) {
        // Outside debug, a draft can be sent when it has a location, a typeCode other than 1, or
        // text wider than 140 by StringWidthUtils; failing all of those, it needs more than one
        // image.
        if (! isDebug()){

            //文字模式 && (包含位置或长微博 || 图片超过1张)
            if ((poiJson != null || typeCode != 1
                    || StringWidthUtils.stringWidth(text) > 140)){
                return true;
            }
            List<String> imageUrlList = getImageUrlList();
            //图片或gif且超过一张图片
            return imageUrlList != null && imageUrlList.size() > 1;
        }else {
            // The debug branch accepts every draft.
            return true;
        }
    }
}
