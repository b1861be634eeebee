/*
 * Stores a list of users as JSON, along with the save time, in a cache named after the account
 * uid, and reads the list back. Users are copied to and from CachedUser, which keeps only uid,
 * name, avatar and the sign text (as desc), so other User fields are lost in a round trip.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UserCache extends BaseCache {
    public UserCache() {
        super("cache_at_user_" + AccountManager2.getUid());
    }

    public ArrayList<User> getCachedUsers() {
        // Null means no entry was saved; a saved empty list reads back as an empty list, because
        // toUsers treats null or empty input alike.
        String json = getString("AU%user", null);
        return json != null ? CachedUser.toUsers(JsonUtil.fromJsonList(json, CachedUser.class)) : null;
    }

    public void saveUsers(List<User> sugUsers) {
        List<CachedUser> json = CachedUser.toCachedUsers(sugUsers);
        put("AU%user", JsonUtil.toJson(json));
        // The save time is stored in epoch milliseconds under its own key.
        put("AU%saved^time", System.currentTimeMillis());
    }

    static class CachedUser {
        @FieldName(value = "uid")
        private String uid;
        @FieldName(value = "name")
        private String name;
        @FieldName(value = "desc")
        private String desc;
        @FieldName(value = "avatar")
        private String avatar;

        /**
         * In this code, new instances are made only by toCachedUsers.
         */
        private CachedUser() {
        }

        /**
         * Null or empty input gives an empty list, never null; desc is copied into the user's
         * sign.
         */
        public static ArrayList<User> toUsers(List<CachedUser> users) {
            ArrayList<User> out = new ArrayList<>();
            if (!DataUtils.isCollectionEmpty(users)) {
                for (CachedUser user : users) {
                    User out1 = new User();
                    out1.setUid(user.getUid());
                    out1.setName(user.getName());
                    out1.setSign(user.getDesc());
                    out1.setAvatar(user.getAvatar());
                    out.add(out1);
                }
            }
            return out;
        }

        /**
         * Inverse of toUsers: sign becomes desc, and null or empty input gives an empty list.
         */
        public static ArrayList<CachedUser> toCachedUsers(List<User> user) {
            ArrayList<CachedUser> out = new ArrayList<>();
            if (!DataUtils.isCollectionEmpty(user)) {
                for (User cachedUser : user) {
                    CachedUser out1 = new CachedUser();
                    out1.setUid(cachedUser.getUid());
                    out1.setName(cachedUser.getName());
                    out1.setDesc(cachedUser.getSign());
                    out1.setAvatar(cachedUser.getAvatar());
                    out.add(out1);
                }
            }
            return out;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String target) {
            this.uid = target;
        }

        public String getName() {
            return name;
        }

        public void setName(String source) {
            this.name = source;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String source) {
            this.desc = source;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String source) {
            this.avatar = source;
        }
    }
}
