package unnamed;

import com.dalsaza.share.model.greenrobot.FollowerDao;
import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.GroupMemberDao;
import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.dalsaza.share.model.greenrobot.StatusDraftDao;
import com.dalsaza.share.model.greenrobot.UserDao;

import java.util.Map;

public class DaoSession extends cpg {

    private final cpu statusDraftDaoConfig;
    private final cpu userDaoConfig;
    private final cpu groupListDaoConfig;
    private final cpu groupMemberDaoConfig;
    private final cpu followerDaoConfig;
    private final cpu shareJsonDaoConfig;

    private final StatusDraftDao statusDraftDao;
    private final UserDao userDao;
    private final GroupListDao groupListDao;
    private final GroupMemberDao groupMemberDao;
    private final FollowerDao followerDao;
    private final ShareJsonDao shareJsonDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes. A missing key makes get
     * return null and the chained call throw a NullPointerException.
     */
    public DaoSession(cpl db, cpt type, Map<Class<? extends cpe<?, ?>>, cpu>
            daoConfigMap) {
        super(db);

        statusDraftDaoConfig = daoConfigMap.get(StatusDraftDao.class).a();
        statusDraftDaoConfig.a(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(type);

        groupListDaoConfig = daoConfigMap.get(GroupListDao.class).a();
        groupListDaoConfig.a(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).a();
        groupMemberDaoConfig.a(type);

        followerDaoConfig = daoConfigMap.get(FollowerDao.class).a();
        followerDaoConfig.a(type);

        shareJsonDaoConfig = daoConfigMap.get(ShareJsonDao.class).a();
        shareJsonDaoConfig.a(type);

        // The DAOs are built only after every config has been read and given the type, because
        // each DAO takes its config.
        statusDraftDao = new StatusDraftDao(statusDraftDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        groupListDao = new GroupListDao(groupListDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        followerDao = new FollowerDao(followerDaoConfig, this);
        shareJsonDao = new ShareJsonDao(shareJsonDaoConfig, this);

        // Entity classes and DAOs are paired by hand, and the names do not line up: User2 goes
        // with UserDao, and CacheEntry goes with ShareJsonDao. Keep these pairs matched to the
        // getters above.
        a(StatusDraft.class, statusDraftDao);
        a(User2.class, userDao);
        a(GroupList.class, groupListDao);
        a(GroupMember.class, groupMemberDao);
        a(Follower.class, followerDao);
        a(CacheEntry.class, shareJsonDao);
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
