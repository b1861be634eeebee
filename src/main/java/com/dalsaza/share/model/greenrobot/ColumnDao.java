/*
 * Gives greenDAO one generic way to create a table, bind an entity for insert or update, and read
 * a row back, so each concrete DAO supplies only its Properties, values() and create(). values()
 * must follow the property ordinals, and create() must accept that same order, because binding and
 * reading both go by position. A Long key comes back through updateKeyAfterInsert into setKey; a
 * String key is read straight from values().
 */
package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * What greenDAO's generator writes into each DAO, once: the table is made from the DAO's
 * Properties (column order = property ordinal, the primary key first), and an entity goes to and
 * from a row as an array of column values. Long keys are the row ids SQLite assigns.
 */
abstract class ColumnDao<T, K> extends AbstractDao<T, K> {

    ColumnDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    /** The entity's column values in property order. */
    protected abstract Object[] values(T entity);

    /** A new entity from column values in property order. */
    protected abstract T create(Object[] values);

    /** Sets a Long key SQLite assigned on insert; String keys are set by the caller. */
    protected void setKey(T entity, long rowId) {
    }

    /**
     * Columns follow the properties array, with a comma before each ordinal above 0, so the array
     * must run in ordinal order from 0. For FollowerDao this yields CREATE TABLE "FOLLOWER" ("_id"
     * INTEGER PRIMARY KEY,"OWNER_UID" TEXT,"UID" TEXT);
     */
    static void createTable(Database db, boolean ifNotExists, String table, Property[] properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        for (Property p : properties) {
            if (p.ordinal > 0) sql.append(',');
            // String properties become TEXT and every other type, Date and Boolean included,
            // becomes INTEGER; NOT NULL is added only to a text key.
            boolean text = p.type == String.class;
            sql.append('"').append(p.columnName).append("\" ").append(text ? "TEXT" : "INTEGER");
            if (p.primaryKey) sql.append(" PRIMARY KEY").append(text ? " NOT NULL" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Bindings are cleared first so a null value stays NULL instead of keeping the previous
        // entity's value; statement parameters are 1-based, hence i + 1.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v == null) continue;
            if (v instanceof String) stmt.bindString(i + 1, (String) v);
            else stmt.bindLong(i + 1, toLong(v));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * A Date is stored as epoch milliseconds and a Boolean as 1 or 0; any other non-String value
     * must be a Number, or the cast throws ClassCastException.
     */
    private static long toLong(Object v) {
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        return ((Number) v).longValue();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K readKey(Cursor cursor, int offset) {
        if (cursor.isNull(offset)) return null;
        // The primary key's type picks a String or a boxed Long.
        return (K) (getPkProperty().type == String.class ? cursor.getString(offset) : (Object) cursor.getLong(offset));
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        Property[] properties = getProperties();
        Object[] values = new Object[properties.length];
        // Property i is read from column offset + i. NULL reads as 0 for int and false for
        // boolean, so primitive constructor parameters never get null; it reads as null for every
        // other type.
        for (int i = 0; i < properties.length; i++) {
            int col = offset + i;
            Class<?> type = properties[i].type;
            if (cursor.isNull(col)) {
                values[i] = type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
            } else if (type == String.class) {
                values[i] = cursor.getString(col);
            } else if (type == Long.class || type == long.class) {
                values[i] = cursor.getLong(col);
            } else if (type == Integer.class || type == int.class) {
                values[i] = cursor.getInt(col);
            } else if (type == Date.class) {
                values[i] = new Date(cursor.getLong(col));
            } else {
                // Any type not matched above is read as a boolean, where nonzero means true.
                values[i] = cursor.getShort(col) != 0;
            }
        }
        return create(values);
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        throw new UnsupportedOperationException("entities are read whole");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final K updateKeyAfterInsert(T entity, long rowId) {
        // A String key was set by the caller and is returned unchanged; a Long key takes the row
        // id SQLite assigned and is written into the entity through setKey.
        if (getPkProperty().type == String.class) return getKey(entity);
        setKey(entity, rowId);
        return (K) (Object) rowId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K getKey(T entity) {
        // The key is taken from the full values() array at the primary key's ordinal.
        return entity == null ? null : (K) values(entity)[getPkProperty().ordinal];
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
