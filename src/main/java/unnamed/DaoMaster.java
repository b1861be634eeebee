/*
 * Root of the greenDAO schema, version 9, covering six DAOs: status drafts, users, group lists,
 * group members, followers and the JSON cache. The constructor registers each DAO class so the
 * base class builds its DaoConfig into daoConfigMap. newSession then hands that map to a
 * DaoSession, which clones the configs. createAllTables issues the table creation for every DAO,
 * and OpenHelper calls it when Android creates a fresh database file.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.dalsaza.share.model.greenrobot.FollowerDao;
import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.GroupMemberDao;
import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.dalsaza.share.model.greenrobot.StatusDraftDao;
import com.dalsaza.share.model.greenrobot.UserDao;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base master; raising it makes Android treat existing
     * databases as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 9;

	/**
	 * With ifNotExists true each statement skips a table that already exists; onCreate passes
	 * false because the file is new.
	 */
	public static  void createAllTables(Database db, boolean ifNotExists) {
		StatusDraftDao.createTable(db, ifNotExists);
		UserDao.createTable(db, ifNotExists);
		GroupListDao.createTable(db, ifNotExists);
		GroupMemberDao.createTable(db, ifNotExists);
		FollowerDao.createTable(db, ifNotExists);
		ShareJsonDao.createTable(db, ifNotExists);
	}

    /**
     * Abstract, so a subclass has to supply the rest of the open-helper behaviour; this class only
     * fixes the schema version and table creation.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * A DAO missing from these calls has no entry in daoConfigMap, and DaoSession's lookup of it
     * would return null and fail on clone.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
		registerDaoClass(StatusDraftDao.class);
		registerDaoClass(UserDao.class);
		registerDaoClass(GroupListDao.class);
		registerDaoClass(GroupMemberDao.class);
		registerDaoClass(FollowerDao.class);
		registerDaoClass(ShareJsonDao.class);
    }

    /**
     * The Session identity scope makes repeated loads of the same key within one session return
     * the same object instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
