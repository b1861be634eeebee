/*
 * Maps User2 to the USERS table through ColumnDao. It has twenty columns in Properties ordinal
 * order, with a Long id that SQLite assigns on insert and setKey writes back. Each entity greenDAO
 * attaches is given the DAO session through setSession.
 */
package com.dalsaza.share.model.greenrobot;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.User2;

/**
 * The signed-in accounts (User2), one row per account, in the order of User2's constructor.
 */
public class UserDao extends ColumnDao<User2, Long> {
    public static final String TABLENAME = "USERS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property ScreenName = new Property(2, String.class, "screenName", false, "SCREEN_NAME");
        /**
         * Gender is a primitive int, so a NULL column reads back as 0 rather than null.
         */
        public final static Property Gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property AvatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property CoverUrl = new Property(6, String.class, "coverUrl", false, "COVER_URL");
        public final static Property ProfileUrl = new Property(7, String.class, "profileUrl", false, "PROFILE_URL");
        public final static Property Location = new Property(8, String.class, "location", false, "LOCATION");
        /**
         * FOLLOWERS_COUNT is an INTEGER column, bound and read as a long.
         */
        public final static Property FollowersCount = new Property(9, Long.class, "followersCount", false, "FOLLOWERS_COUNT");
        public final static Property VerifiedReason = new Property(10, String.class, "verifiedReason", false, "VERIFIED_REASON");
        public final static Property Website = new Property(11, String.class, "website", false, "WEBSITE");
        public final static Property Email = new Property(12, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(13, String.class, "phone", false, "PHONE");
        public final static Property Birthday = new Property(14, String.class, "birthday", false, "BIRTHDAY");
        public final static Property School = new Property(15, String.class, "school", false, "SCHOOL");
        public final static Property Company = new Property(16, String.class, "company", false, "COMPANY");
        /**
         * Token and secret are plain TEXT columns like the other strings, written and read with no
         * extra handling.
         */
        public final static Property Token = new Property(17, String.class, "token", false, "TOKEN");
        public final static Property Secret = new Property(18, String.class, "secret", false, "SECRET");
        public final static Property Remark = new Property(19, String.class, "remark", false, "REMARK");
    }

    /**
     * Kept so attachEntity can hand it to each entity.
     */
    private final DaoSession daoSession;

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The columns come from the Properties fields through DaoConfig, in ordinal order.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, UserDao.class).properties);
    }

    @Override
    protected Object[] values(User2 u) {
        // The order must match Properties and the create() parameters index for index, twenty
        // values in all; any reordering binds values to the wrong columns.
        return new Object[]{u.getId(), u.getUid(), u.getScreenName(), u.getGender(), u.getDescription(),
                u.getAvatarUrl(), u.getCoverUrl(), u.getProfileUrl(), u.getLocation(), u.getFollowersCount(),
                u.getVerifiedReason(), u.getWebsite(), u.getEmail(), u.getPhone(), u.getBirthday(), u.getSchool(),
                u.getCompany(), u.getToken(), u.getSecret(), u.getRemark()};
    }

    @Override
    protected User2 create(Object[] v) {
        // The casts follow the Property types: index 3 is an Integer, 0 and 9 are Longs, and the
        // rest are Strings.
        return new User2((Long) v[0], (String) v[1], (String) v[2], (Integer) v[3], (String) v[4], (String) v[5],
                (String) v[6], (String) v[7], (String) v[8], (Long) v[9], (String) v[10], (String) v[11],
                (String) v[12], (String) v[13], (String) v[14], (String) v[15], (String) v[16], (String) v[17],
                (String) v[18], (String) v[19]);
    }

    @Override
    protected void setKey(User2 entity, long rowId) {
        // SQLite's row id is written back as the entity's id.
        entity.setId(rowId);
    }

    @Override
    protected void attachEntity(User2 entity) {
        super.attachEntity(entity);
        // This entity takes the session through setSession, not attachSession.
        entity.setSession(daoSession);
    }
}
