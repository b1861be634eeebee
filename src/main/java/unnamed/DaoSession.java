/*
 * Holds one DAO per table for the lifetime of a session. The constructor takes the master's shared
 * config map and clones each DaoConfig, then gives the clone this session's identity scope and
 * builds the DAO on it. Each DAO is then registered under its entity class, which is how the
 * generic AbstractDaoSession operations find the DAO for a given entity. The getters only return
 * these six instances, so every caller of one session shares the same DAOs and identity caches.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.FollowerDao;
import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.GroupMemberDao;
import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.dalsaza.share.model.greenrobot.StatusDraftDao;
import com.dalsaza.share.model.greenrobot.UserDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig statusDraftDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig groupListDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig followerDaoConfig;
    private final DaoConfig shareJsonDaoConfig;

    private final StatusDraftDao statusDraftDao;
    private final UserDao userDao;
    private final GroupListDao groupListDao;
    private final GroupMemberDao groupMemberDao;
    private final FollowerDao followerDao;
    private final ShareJsonDao shareJsonDao;

    /**
     * daoConfigMap must contain all six DAO classes registered by DaoMaster; a missing one makes
     * get return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, so each session gets its own
        // identity-scope cache instead of sharing one across sessions.
        statusDraftDaoConfig = daoConfigMap.get(StatusDraftDao.class).clone();
        statusDraftDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        groupListDaoConfig = daoConfigMap.get(GroupListDao.class).clone();
        groupListDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        followerDaoConfig = daoConfigMap.get(FollowerDao.class).clone();
        followerDaoConfig.initIdentityScope(type);

        shareJsonDaoConfig = daoConfigMap.get(ShareJsonDao.class).clone();
        shareJsonDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs carry an identity scope, since each DAO
        // takes its config at construction.
        statusDraftDao = new StatusDraftDao(statusDraftDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        groupListDao = new GroupListDao(groupListDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        followerDao = new FollowerDao(followerDaoConfig, this);
        shareJsonDao = new ShareJsonDao(shareJsonDaoConfig, this);

        // The entity keys differ from the DAO names: User2 maps to UserDao and CacheEntry maps to
        // ShareJsonDao, so generic calls with a User object find no DAO here.
        registerDao(StatusDraft.class, statusDraftDao);
        registerDao(User2.class, userDao);
        registerDao(GroupList.class, groupListDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(Follower.class, followerDao);
        registerDao(CacheEntry.class, shareJsonDao);
    }
    
    public StatusDraftDao getStatusDraftDao() {
        return statusDraftDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public GroupListDao getGroupListDao() {
        return groupListDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public FollowerDao getFollowerDao() {
        return followerDao;
    }

    public ShareJsonDao getShareJsonDao() {
        return shareJsonDao;
    }

}
