/*
 * A user record persisted through greenDAO and also Serializable, holding profile fields along
 * with token, secret and remark. The DAO session and UserDao are transient and are attached again
 * by setSession. Identity rests on uid: equals compares uid and hashCode hashes it, while the
 * numeric id plays no part. getProfile reads the profileUrl column as JSON and parses it into an
 * ApiResponse.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.UserDao;

import java.io.Serializable;

/**
 * 用户模型,其中包含session 缓存
 */

public class User2 implements Serializable{
	/**
	 * The fixed serialVersionUID lets users serialized earlier deserialize while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -308923963776940281L;
	private Long id;
	private String uid;
	private String screenName;
	private int gender;
	private String description;
	private String avatarUrl;
	private String coverUrl;
	private String profileUrl;
	private String location;
	private Long followersCount;
	private String verifiedReason;
	private String website;
	private String email;
	private String phone;
	private String birthday;
	private String school;
	private String company;
	private String token;
	private String secret;
	private String remark;

	/**
	 * Not serialized, so a deserialized user has no session until setSession is called again.
	 */
	private transient DaoSession session;
	private transient UserDao userDao;

	public User2() {
	}

	/**
	 * Parameters follow column order and are assigned one to one; remark is set only here because
	 * the class has no setter for it.
	 */
	public User2(Long id, String uid, String screenName, int gender, String description, String avatarUrl, String coverUrl, String profileUrl, String location, Long followersCount,String verifiedReason,String website,String email,String phone,String birthday,String school,String company,String token,String secret,String remark) {
		this.id = id;
		this.uid = uid;
		this.screenName = screenName;
		this.gender = gender;
		this.description = description;
		this.avatarUrl = avatarUrl;
		this.coverUrl = coverUrl;
		this.profileUrl = profileUrl;
		this.location = location;
		this.followersCount = followersCount;
		this.verifiedReason=verifiedReason;
		this.website = website;
		this.email = email;
		this.phone = phone;
		this.birthday = birthday;
		this.school = school;
		this.company = company;
		this.token = token;
		this.secret = secret;
		this.remark=remark;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void setSession(DaoSession session) {
		this.session = session;
		// A null session also clears userDao, keeping the two in step.
		userDao = session != null ? session.getUserDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Long getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(Long followersCount) {
		this.followersCount = followersCount;
	}

	public String getVerifiedReason() {
		return verifiedReason;
	}

	public void setVerifiedReason(String verifiedReason) {
		this.verifiedReason = verifiedReason;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}


	public String getRemark() {
		return remark;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires an exact class match, so a subclass instance never equals a User2.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// A user without a uid equals only itself, through the reference check above, so two users
		// without a uid are never equal.
		if(null==uid) return false;
		User2 other = (User2) obj;
		// Other fields, including id and screenName, are ignored; two records with the same uid
		// compare equal.
		return uid.equals(other.uid);
	}

	/**
	 * From the uid alone, consistent with equals; 0 for a null uid.
	 */
	@Override
	public int hashCode() {
		return uid == null ? 0 : uid.hashCode();
	}

	public ApiResponse getProfile(){
		// profileUrl is parsed as ApiResponse JSON afresh on every call, with nothing cached.
		return JsonUtil.fromJsonClass(getProfileUrl(),ApiResponse.class);
	}
}
