/*
 * Maps GroupList to GROUP_LIST through ColumnDao: eleven columns in Properties ordinal order, a
 * Long id that SQLite assigns and setKey writes back, and the DAO session handed to each entity
 * greenDAO attaches.
 */
package com.dalsaza.share.model.greenrobot;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.GroupList;

/**
 * The accounts' timeline groups (GroupList; title holds the account's uid), in the order of its
 * constructor.
 */
public class GroupListDao extends ColumnDao<GroupList, Long> {
    public static final String TABLENAME = "GROUP_LIST";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Position is a primitive int, so a NULL column reads back as 0; the Integer columns from
         * MEMBER_COUNT onward read back as null.
         */
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property GroupUid = new Property(3, String.class, "groupUid", false, "GROUP_UID");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property MemberCount = new Property(7, Integer.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property AccessLevel = new Property(8, Integer.class, "accessLevel", false, "ACCESS_LEVEL");
        public final static Property Visible = new Property(9, Integer.class, "visible", false, "VISIBLE");
        public final static Property Unread = new Property(10, Integer.class, "unread", false, "UNREAD");
    }

    /**
     * Kept so attachEntity can hand it to each entity.
     */
    private final DaoSession daoSession;

    public GroupListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The columns come from the Properties fields through DaoConfig, in ordinal order.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, GroupListDao.class).properties);
    }

    @Override
    protected Object[] values(GroupList g) {
        // The order must match Properties and the create() parameters index for index; a mismatch
        // would bind values to, or read them from, the wrong columns.
        return new Object[]{g.getId(), g.getPosition(), g.getTitle(), g.getGroupUid(), g.getLabel(), g.getName(),
                g.getDescription(), g.getMemberCount(), g.getAccessLevel(), g.getVisible(), g.getUnread()};
    }

    @Override
    protected GroupList create(Object[] v) {
        // The casts follow the Property types: Long for the id, Integer for position and the four
        // counters, and String for the rest.
        return new GroupList((Long) v[0], (Integer) v[1], (String) v[2], (String) v[3], (String) v[4], (String) v[5],
                (String) v[6], (Integer) v[7], (Integer) v[8], (Integer) v[9], (Integer) v[10]);
    }

    @Override
    protected void setKey(GroupList entity, long rowId) {
        entity.setId(rowId);
    }

    @Override
    protected void attachEntity(GroupList entity) {
        super.attachEntity(entity);
        // After greenDAO's own attach step, the entity receives this DAO's session through
        // attachSession.
        entity.attachSession(daoSession);
    }
}
