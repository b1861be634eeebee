/*
 * View model of a user, built either from the server's ApiResponse (fromUserJson) or from a stored
 * User2 row (fromDbUser). It keeps the full response JSON in its ParentWrapper parent so that
 * toUserModel can rebuild the response object. Display values are computed on first use and cached
 * in transient fields: follower-count text, the @name and the description spannable. fromUserJson
 * also turns the server's verification fields into the icon code that getVerifiedIcon maps to a
 * drawable. The following flag and the relationship code are kept in step by their setters, and
 * equality depends on uid alone.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User extends ParentWrapper implements Serializable{

    private static final long serialVersionUID = -8013315389622733204L;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("remark")
    private String remark;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("avatarHD")
    private String avatarHD;

    @SerializedName("gender")
    private String gender;

    @SerializedName("sign")
    private String sign;

    @SerializedName("desc")
    private String desc;

    @SerializedName("cover")
    private String cover;

    @SerializedName("spell")
    private String spell;

    @SerializedName("followerCount")
    private long followerCount;

    @SerializedName("friendCount")
    private long friendCount;

    @SerializedName("statusCount")
    private long statusCount;

    @SerializedName("followMe")
    private boolean followMe;

    @SerializedName("following")
    private boolean following;


    @SerializedName("verifiedType")
    private int verifiedType;

    @SerializedName("relationship")
    private int relationship;

    /**
     * Null when the response had no icons, since fromUserJson only sets it when the icon list is
     * non-empty.
     */
    @SerializedName("extraIcons")
    private ArrayList<String> extraIcons;

    /**
     * Raw server text, filled only when the follower count could not be turned into a number.
     */
    @SerializedName("followerCountWithUnit")
    private String followerCountWithUnit;


    /**
     * Transient, so neither Java serialization nor Gson writes these caches; they are rebuilt on
     * the next getter call.
     */
    private transient String followerCountText;

    private transient String mentionName;

    private transient Spannable descSpannable;

    // drawable id of the verified badge, 0 when there is none
    public static int getVerifiedIcon(int verifiedType){
        int resourceId = 0;

        // Codes 1 to 5 are the ones fromUserJson produces. Code 0, and any other value, leaves
        // resourceId at 0.
        switch (verifiedType){
            case 0:
                break;
            case 1:
                resourceId = R.drawable.ic_user_verified_1;
                break;
            case 2:
                resourceId = R.drawable.ic_user_verified_2;
                break;
            case 3:
                resourceId = R.drawable.ic_user_verified_3;
                break;
            case 4:
                resourceId = R.drawable.ic_user_verified_4;
                break;
            case 5:
                resourceId = R.drawable.ic_user_verified_5;
                break;
        }

        return resourceId;
    }

    public static void bindDescription(User user, TextView textViewName, TextView textViewDescription){
        if(DataUtils.isEmpty(user.getRemark())){
            textViewName.setText(user.getName());
            textViewDescription.setVisibility(View.GONE);
        }else{
            textViewName.setText(user.getRemark());
            textViewDescription.setText(user.getMentionName());
            textViewDescription.setVisibility(View.VISIBLE);
        }
    }

	public static ArrayList<User> fromResponse(UserListResult response) {
		if(response == null){
			return null;
		}

		return fromUserList(response.getUsers());
	}

	/**
	 * Null for a null or empty list, never an empty ArrayList; each entry goes through
	 * fromUserJson, so a null element becomes a User with no fields set.
	 */
	public static ArrayList<User> fromUserList(List<ApiResponse> responses){
		if(DataUtils.isCollectionEmpty(responses)){
			return null;
		}else {
			ArrayList<User> users = new ArrayList<>();
			for(ApiResponse user : responses){
				users.add(fromUserJson(user));
			}

			return users;
		}
	}

	public static User fromUserJson(ApiResponse userResponse){
		User user = new User();
        // The JSON of the whole response is stored before the null check, so even a null response
        // leaves a parent on the user.
        user.setParent(new JsonPayload(JsonUtil.toJson(userResponse), 1));
		if(userResponse != null){
            // Prefers the string id and otherwise falls back to the numeric id as text, e.g. id
            // 123 gives uid "123".
            user.setUid(userResponse.getIdStr() == null ? String.valueOf(userResponse.getId()) : userResponse.getIdStr());
            user.setName(userResponse.getName());
            user.setRemark(userResponse.getRemark());
            user.setAvatar(ApiSigner.formatAvatarUrl(userResponse.getAvatarUrl()));
            user.setAvatarHD(ApiSigner.formatAvatarUrl(userResponse.getAvatarHdUrl()));
            user.setCover(ApiSigner.formatCoverUrl(userResponse.getCoverUrl()));
            user.setGender(userResponse.getGender());
            user.setSign(userResponse.getSign());
            // When the response has no desc, the sign text is used as the description.
            user.setDesc(userResponse.getDesc() != null ? userResponse.getDesc() : userResponse.getSign());
            user.setStatusCount(userResponse.getStatusCount());
            // If parseCount returns null, the raw server text is kept both as
            // followerCountWithUnit and as the cached display text, and followerCount stays 0.
            // Otherwise the number is stored and its formatted text is cached.
            Long followerCount = CommentFormatter.parseCount(userResponse.getFollowerCount());
            if(followerCount == null){
                user.setFollowerCountWithUnit(userResponse.getFollowerCount());
                user.setFollowerCountCache(userResponse.getFollowerCount());
            }else{
                user.setFollowerCount(followerCount);
                user.setFollowerCountCache(CommentFormatter.formatCount(followerCount));
            }
            user.setFriendCount(userResponse.getFriendCount());
            user.setFollowMe(userResponse.isFollowMe());
            user.setFollowing(userResponse.isFollowing());

            int verifiedType = userResponse.getVerifiedType();
            // For verified users, level 1 gives code 4, and verified type 1, 2 or 3 gives code 1;
            // any other verified user gets code 2. Example: verified, level 0, type 2 gives code
            // 1.
            if(userResponse.isVerified()){
                if(userResponse.getVerifiedLevel() == 1) {
                    user.setVerifiedType(4);
                }else if(verifiedType == 3 || verifiedType ==2 || verifiedType == 1){
                    user.setVerifiedType(1);
                }else if(userResponse.getVerifiedState() == 3){
                    user.setVerifiedType(2);
                }else{
                    user.setVerifiedType(2);
                }
            }else{
                // For unverified users, type 220 gives code 3 and type 10 gives code 5; every
                // other type leaves the code at 0, so no badge is shown.
                if(verifiedType == 220){
                    user.setVerifiedType(3);
                }else if(verifiedType == 10){
                    user.setVerifiedType(5);
                }
            }

            // Null icons and icon URLs containing "membership" are skipped. Example:
            // "icons/vip.png" becomes "icons/vip_default.png". A URL with no "/" is dropped, one
            // with no "." keeps its name, and "a.b.png" becomes "a_default.b.png" because the
            // first dot in the file name is used.
            if(!DataUtils.isCollectionEmpty(userResponse.getIcons())){
                ArrayList<String> urls = new ArrayList<>();
                for(ApiResponse.Icon icon : userResponse.getIcons()){
                    if(icon != null && icon.getUrl() != null){
                        String url = icon.getUrl();
                        if(!url.contains("membership")) {
                            String head = "/";
                            String newUrl = "";
                            int headIndex = url.lastIndexOf(head);
                            if (headIndex != -1) {
                                head = url.substring(0, headIndex);
                                url = url.substring(headIndex);
                                int footIndex = url.indexOf(".");
                                // insert "_default" in front of the file extension
                                if (footIndex != -1) {
                                    newUrl = head + url.substring(0, footIndex) + "_default";
                                    newUrl += url.substring(footIndex);
                                    url = newUrl;
                                } else {
                                    url = head + url;
                                }
                                urls.add(url);
                            }
                        }
                    }
                }
                user.setExtraIcons(urls);
            }

            // This runs after setFollowing, and setRelationship rewrites following as relationship
            // == 4. The final following flag therefore comes from the relationship code, not from
            // isFollowing.
            user.setRelationship(userResponse.getRelationship());
		}

		return user;
	}

    /**
     * Parses the JSON held by the parent. Only users built by fromUserJson, or by fromDbUser when
     * gender is 1, carry a parent.
     */
    public ApiResponse toUserModel(){
        return JsonUtil.fromJsonClass(getParent().getJson(), ApiResponse.class);
    }

    /**
     * A null row gives an empty User. When gender is 1, profileUrl is parsed as a full response
     * and a fresh fromUserJson result is returned. If that parse gives null, the code falls
     * through to copying columns, and the parent set at the start stays.
     */
    public static User fromDbUser(User2 dbUser){
        User user = new User();
        if(dbUser != null) {
            if (dbUser.getGender() == 1) {
                user.setParent(new JsonPayload(dbUser.getProfileUrl(), 1));
                ApiResponse userResponse = JsonUtil.fromJsonClass(dbUser.getProfileUrl(), ApiResponse.class);
                if (userResponse != null) {
                    return fromUserJson(userResponse);
                }
            }

            // The row's columns fill other fields: verifiedReason becomes name, website becomes
            // avatar, email becomes gender, phone becomes sign and birthday becomes cover.
            user.setUid(dbUser.getUid());
            user.setName(dbUser.getVerifiedReason());
            user.setAvatar(dbUser.getWebsite());
            user.setGender(dbUser.getEmail());
            user.setSign(dbUser.getPhone());
            user.setCover(dbUser.getBirthday());
        }

        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Only uid is compared, so two copies of one user with different counts or flags are
        // equal.
        return uid != null ? uid.equals(user.uid) : user.uid == null;

    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    public String getFollowingText(){
        // Following plus followMe gives the mutual label, following alone gives the following
        // label, and anything else gives the follow label.
        return ResourceUtil.getString(isFollowing() ? isFollowMe() ? R.string.relation_mutual : R.string.relation_following : R.string.relation_follow);
    }

    public String getMentionName(){
        // Built once from the name at first call; a later setName does not change the cached
        // "@name".
        if(mentionName == null) {
            mentionName = "@" + getName();
        }

        return mentionName;
    }

    public boolean isMale(){
        // Only the exact value "m" counts; null or any other value gives false.
        return "m".equals(gender);
    }

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public boolean isFollowMe() {
		return followMe;
	}

	public void setFollowMe(boolean followMe) {
		this.followMe = followMe;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
		// Also resets relationship to 4 or 0, so any other relationship code is lost.
		this.relationship = following ? 4 : 0;
	}

	public void setFollowerCount(long followerCount) {
		this.followerCount = followerCount;
	}

	public String getFollowerCountText(){
        // setFollowerCountCache can fill this cache in advance; otherwise the unit text wins over
        // formatting the numeric count.
        if(followerCountText == null){
            if(followerCountWithUnit != null){
                followerCountText = followerCountWithUnit;
            }else{
                followerCountText = CommentFormatter.formatCount(followerCount);
            }
        }

        return followerCountText;
    }

    public void setFollowerCountCache(String text){
        followerCountText = text;
    }

	public void setFollowerCountWithUnit(String followerCountWithUnit) {
		this.followerCountWithUnit = followerCountWithUnit;
	}

	public long getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(long friendCount) {
		this.friendCount = friendCount;
	}

	public long getStatusCount() {
		return statusCount;
	}

	public void setStatusCount(long statusCount) {
		this.statusCount = statusCount;
	}

	public int getVerifiedType() {
		return verifiedType;
	}

	public void setVerifiedType(int verifiedType) {
		this.verifiedType = verifiedType;
	}

	public int getRelationship() {
		return relationship;
	}

	/** Code 4 is following: the same state as isFollowing(). */
	public void setRelationship(int relationship) {
		this.relationship = relationship;
		this.following = relationship == 4;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAvatarHD() {
		return avatarHD;
	}

	public void setAvatarHD(String avatarHD) {
		this.avatarHD = avatarHD;
	}

    public ArrayList<String> getExtraIcons() {
        return extraIcons;
    }

    public void setExtraIcons(ArrayList<String> extraIcons) {
        this.extraIcons = extraIcons;
    }

    public Spanned getDescSpanned(final TextView textView){
        // Rebuilt whenever the cached spannable counts as empty by DataUtils.isEmpty, so an empty
        // desc is rebuilt on every call. Formatting uses the text size of the view passed on the
        // call that builds it, and later calls with other views reuse that result.
        if(DataUtils.isEmpty(descSpannable)) {
            descSpannable = new SpannableString(desc != null ? desc : "");
            if(!DataUtils.isEmpty(desc)) {
                CommentFormatter.formatSpannable((int) textView.getTextSize(), descSpannable);
            }
        }

        return descSpannable;
    }

	// StatusRepository: a member of the list being shown.
	private boolean marked;

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
