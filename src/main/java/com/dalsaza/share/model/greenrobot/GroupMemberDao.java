/*
 * Maps GroupMember entities to the GROUP_MEMBER table through ColumnDao; the Long id is assigned
 * by SQLite on insert and written back through setKey.
 */
package com.dalsaza.share.model.greenrobot;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.GroupMember;

/**
 * The stored rows of a member (uid) of one of the account's groups (groupUid).
 */
public class GroupMemberDao extends ColumnDao<GroupMember, Long> {
    public static final String TABLENAME = "GROUP_MEMBER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupUid = new Property(1, String.class, "groupUid", false, "GROUP_UID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
    }

    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DaoConfig builds the property list from the nested Properties fields, so their ordinals
        // decide the table's column order.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, GroupMemberDao.class).properties);
    }

    @Override
    protected Object[] values(GroupMember e) {
        // Must stay in Properties ordinal order and match create(): index 0 is the id, 1 the
        // groupUid and 2 the uid.
        return new Object[]{e.getId(), e.getGroupUid(), e.getUid()};
    }

    @Override
    protected GroupMember create(Object[] v) {
        return new GroupMember((Long) v[0], (String) v[1], (String) v[2]);
    }

    @Override
    protected void setKey(GroupMember entity, long rowId) {
        entity.setId(rowId);
    }
}
