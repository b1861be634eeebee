/*
 * Stores signed-in accounts as User2 rows through greenDAO and keeps the current uid in PrefUtil.
 * Every current-account getter goes from uid to row to field, so all of them give null once the
 * uid is cleared. Writes go through saveUser, which keeps one row per uid. Group lists are tied to
 * an account by writing its uid into each row's title column.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.UserDao;

import java.util.List;

/**
 * The accounts kept on the device: one User2 row per signed-in account (its token, profile and
 * groups in the database) and the current account's uid in the app settings.
 */
public class AccountManager2 {
    private static final AccountManager2 INSTANCE = new AccountManager2();

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    /** The current account's uid, null when none is signed in. */
    public static String getCurrentUid() {
        return PrefUtil.getUid();
    }

    public static String getUid() {
        return getCurrentUid();
    }

    public static boolean isCurrentUser(String uid) {
        return uid != null && uid.equals(getCurrentUid());
    }

    /** True while no account is signed in. */
    public static boolean isGuest() {
        return DataUtils.isEmpty(getCurrentUid());
    }

    /** A uid is one of a user of the API: digits only. */
    public static boolean isValidUid(String uid) {
        // Example: "12345" passes; "12a", an empty string and null do not.
        return !DataUtils.isEmpty(uid) && uid.matches("\\d+");
    }

    /** The current account's access token, null when none is signed in. */
    public static String getAccessToken() {
        User2 user = getCurrentUser();
        return user == null ? null : user.getToken();
    }

    public static String getToken() {
        return getAccessToken();
    }

    /** The current account needs the token sign-in again when it holds no token. */
    public static boolean needsWeicoLogin() {
        return DataUtils.isEmpty(getAccessToken());
    }

    public static User2 getCurrentUser() {
        return getUser(getCurrentUid());
    }

    public static User2 getUser(String uid) {
        if (uid == null) {
            return null;
        }
        // unique gives null when nothing matches and throws when more than one row shares the uid,
        // which saveUser keeps from happening.
        return userDao().queryBuilder().where(UserDao.Properties.Uid.eq(uid)).unique();
    }

    /** Inserts the account or, when a row of its uid exists, replaces that row. */
    public static void saveUser(User2 user) {
        User2 old = getUser(user.getUid());
        // insertOrReplace works by primary key, so a fresh object with no id would insert a second
        // row for the uid; borrowing the old id makes it replace that row instead.
        if (old != null && user.getId() == null) {
            user.setId(old.getId());
        }
        userDao().insertOrReplace(user);
    }

    /** Saves the account; makeCurrent also makes it the current account. */
    public static void updateUser(User2 user, boolean makeCurrent) {
        saveUser(user);
        if (makeCurrent) {
            PrefUtil.setUid(user.getUid());
        }
    }

    /**
     * Saves a signed-in account's token (and the account name and password it was given with, and
     * the cookie JSON of its web session, which CookieSync reads) and makes it the current account.
     */
    public static void saveAccount(AccessToken token, String account, String password, String cookies) {
        // Reusing the existing row keeps its stored profile when the same account signs in again.
        User2 user = getUser(token.getUid());
        if (user == null) {
            user = new User2();
            user.setUid(token.getUid());
        }
        user.setToken(token.getAccessToken());
        user.setSchool(account);
        user.setCompany(password);
        user.setSecret(cookies);
        updateUser(user, true);
    }

    /** Keeps the current account's profile: its name and avatar, and the whole JSON. */
    public static void updateCurrentUser(ApiResponse profile) {
        User2 user = getCurrentUser();
        // With no current account, the profile is not stored.
        if (user == null) {
            return;
        }
        user.setScreenName(profile.getScreenName());
        user.setAvatarUrl(profile.getAvatarUrl());
        user.setGender(1);
        user.setProfileUrl(JsonUtil.toJson(profile));
        saveUser(user);
    }

    /** The current account's groups in their order. */
    public static List<GroupList> getGroups() {
        // Groups carry their owner's uid in Title; with no account signed in, String.valueOf gives
        // the text "null".
        return DatabaseManager.getDaoSession().getGroupListDao().queryBuilder()
                .where(GroupListDao.Properties.Title.eq(String.valueOf(getCurrentUid())))
                .orderAsc(GroupListDao.Properties.Position).list();
    }

    /** Stores an account's groups; replace drops the ones stored before. */
    public static void saveGroupList(List<GroupList> groups, String uid, boolean replace) {
        GroupListDao dao = DatabaseManager.getDaoSession().getGroupListDao();
        if (replace) {
            // Deleting without detaching leaves stale cached entities behind, so detachAll follows
            // to clear greenDAO's identity scope.
            dao.queryBuilder().where(GroupListDao.Properties.Title.eq(String.valueOf(uid)))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        }
        if (groups != null) {
            for (GroupList group : groups) {
                // Tagging each group with the uid is what lets getGroups find it.
                group.setTitle(uid);
            }
            // The whole list is written in one transaction; a null list with replace only clears
            // the account's groups.
            dao.insertOrReplaceInTx(groups);
        }
    }

    /** Forgets the current account (its row stays for the next sign-in). */
    public void logout(Object unused) {
        PrefUtil.setUid(null);
    }

    private static UserDao userDao() {
        return DatabaseManager.getDaoSession().getUserDao();
    }

    // StatusAttitudePresenter: an account that holds a token deletes through the token API.
    public static boolean useWeicoApi() {
        // True exactly when the current account holds a non-empty token.
        return !needsWeicoLogin();
    }
}
