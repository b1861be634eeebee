/*
 * Maps CacheEntry to SHARE_JSON through ColumnDao, keyed by its own String key rather than by a
 * row id.
 */
package com.dalsaza.share.model.greenrobot;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.CacheEntry;
import unnamed.DaoSession;

/**
 * The offline cache (CacheEntry): JSON values under a string key.
 */
public class ShareJsonDao extends ColumnDao<CacheEntry, String> {
    public static final String TABLENAME = "SHARE_JSON";

    public static class Properties {
        /**
         * The key column becomes KEY TEXT PRIMARY KEY NOT NULL, so every entry needs a non-null
         * key before insert.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    private final DaoSession daoSession;

    public ShareJsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // There is no setKey override: after an insert, ColumnDao returns the key already in the
        // entity.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, ShareJsonDao.class).properties);
    }

    @Override
    protected Object[] values(CacheEntry e) {
        return new Object[]{e.getKey(), e.getValue()};
    }

    @Override
    protected CacheEntry create(Object[] v) {
        return new CacheEntry((String) v[0], (String) v[1]);
    }

    @Override
    protected void attachEntity(CacheEntry entity) {
        super.attachEntity(entity);
        // After greenDAO's attach step, the entity receives this DAO's session.
        entity.attachSession(daoSession);
    }
}
