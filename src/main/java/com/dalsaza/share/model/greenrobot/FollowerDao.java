/*
 * Maps Follower entities to the FOLLOWER table through ColumnDao; the Long id is assigned by
 * SQLite on insert and written back through setKey.
 */
package com.dalsaza.share.model.greenrobot;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.Follower;

/**
 * The stored rows of a follower (uid) of the account (ownerUid).
 */
public class FollowerDao extends ColumnDao<Follower, Long> {
    public static final String TABLENAME = "FOLLOWER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerUid = new Property(1, String.class, "ownerUid", false, "OWNER_UID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
    }

    public FollowerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DaoConfig builds the property list from the nested Properties fields, so their ordinals
        // decide the table's column order.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, FollowerDao.class).properties);
    }

    @Override
    protected Object[] values(Follower e) {
        // Must stay in Properties ordinal order and match create(): index 0 is the id, 1 the
        // ownerUid and 2 the uid.
        return new Object[]{e.getId(), e.getOwnerUid(), e.getUid()};
    }

    @Override
    protected Follower create(Object[] v) {
        return new Follower((Long) v[0], (String) v[1], (String) v[2]);
    }

    @Override
    protected void setKey(Follower entity, long rowId) {
        entity.setId(rowId);
    }
}
