/*
 * Gson data object for one user as the API returns it. Gson fills each field from the JSON key
 * named in its @SerializedName, and the rest of the app reads the fields through the getters. A
 * few setters let callers overwrite values after parsing. Keys missing from the JSON leave the
 * Java defaults: 0, false or null. descSpannable is transient, so it never takes part in JSON
 * reading or writing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user JSON of the API (users/show, profile, friendships/*, a status' "user"): what
 * User.fromUserJson reads. followers_count may carry a unit ("1.2万"), so it is kept as text.
 */
public class ApiResponse {
    /**
     * Read as a long, while idstr is kept separately as text; setIdStr lets a caller fill idstr
     * when the JSON lacks it.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("idstr")
    private String idStr;
    @SerializedName("name")
    private String name;
    /**
     * name and screen_name are separate JSON keys; only setNickName writes both at once.
     */
    @SerializedName("screen_name")
    private String screenName;
    @SerializedName("remark")
    private String remark;
    @SerializedName("profile_image_url")
    private String avatarUrl;
    @SerializedName("avatar_hd")
    private String avatarHdUrl;
    @SerializedName("cover_image_phone")
    private String coverUrl;
    @SerializedName("gender")
    private String gender;
    /**
     * The JSON key description is exposed as sign through getSign and setSign, while the key desc
     * has its own field.
     */
    @SerializedName("description")
    private String sign;
    @SerializedName("desc")
    private String desc;
    @SerializedName("statuses_count")
    private long statusCount;
    /**
     * Declared as String because Gson's string adapter also accepts a JSON number and keeps its
     * text. That way a plain count and a value with a unit both parse without error.
     */
    @SerializedName("followers_count")
    private String followerCount;
    /**
     * friends_count and statuses_count are read as numbers, so a count written with a unit would
     * fail parsing here, unlike followers_count.
     */
    @SerializedName("friends_count")
    private long friendCount;
    @SerializedName("follow_me")
    private boolean followMe;
    @SerializedName("following")
    private boolean following;
    /**
     * verified is a plain flag; the type, level and state beside it are ints taken as the JSON
     * gives them and are not interpreted in this class.
     */
    @SerializedName("verified")
    private boolean verified;
    @SerializedName("verified_type")
    private int verifiedType;
    @SerializedName("verified_level")
    private int verifiedLevel;
    @SerializedName("verified_state")
    private int verifiedState;
    @SerializedName("relationship")
    private int relationship;
    /**
     * Null when the JSON has no icons key, so callers must check before iterating.
     */
    @SerializedName("icons")
    private List<Icon> icons;
    /**
     * Because it is transient, Gson neither reads nor writes it. It stays null after parsing until
     * setDescSpannable fills it.
     */
    private transient String descSpannable;

    /** A badge icon shown after the name. */
    public static class Icon {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public long getId() {
        return id;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Writes the same value to both name and screenName, so getName and getScreenName agree
     * afterwards.
     */
    public void setNickName(String name) {
        this.name = name;
        this.screenName = name;
    }

    public String getRemark() {
        return remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarHdUrl() {
        return avatarHdUrl;
    }

    public void setAvatarHdUrl(String avatarHdUrl) {
        this.avatarHdUrl = avatarHdUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescSpannable() {
        return descSpannable;
    }

    public void setDescSpannable(String descSpannable) {
        this.descSpannable = descSpannable;
    }

    public long getStatusCount() {
        return statusCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public long getFriendCount() {
        return friendCount;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public int getVerifiedLevel() {
        return verifiedLevel;
    }

    public int getVerifiedState() {
        return verifiedState;
    }

    public int getRelationship() {
        return relationship;
    }

    public List<Icon> getIcons() {
        return icons;
    }
}
