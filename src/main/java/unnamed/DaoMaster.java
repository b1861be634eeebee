package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalsaza.share.model.greenrobot.FollowerDao;
import com.dalsaza.share.model.greenrobot.GroupListDao;
import com.dalsaza.share.model.greenrobot.GroupMemberDao;
import com.dalsaza.share.model.greenrobot.ShareJsonDao;
import com.dalsaza.share.model.greenrobot.StatusDraftDao;
import com.dalsaza.share.model.greenrobot.UserDao;

public class DaoMaster extends cpf {
    /**
     * Raise this number whenever any table below changes shape. The same value goes to both the
     * open helper and the base class.
     */
    public static final int SCHEMA_VERSION = 9;

	/**
	 * This list of six tables must stay in step with the DAO classes in the constructor and in
	 * DaoSession.
	 */
	public static  void createAllTables(cpl db, boolean ifNotExists) {
		StatusDraftDao.createTable(db, ifNotExists);
		UserDao.createTable(db, ifNotExists);
		GroupListDao.createTable(db, ifNotExists);
		GroupMemberDao.createTable(db, ifNotExists);
		FollowerDao.createTable(db, ifNotExists);
		ShareJsonDao.createTable(db, ifNotExists);
	}

    public static abstract class OpenHelper extends cpm {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(cpl db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so table creation assumes none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new cpo(db));
    }

    public DaoMaster(cpl db) {
        super(db, SCHEMA_VERSION);
		a(StatusDraftDao.class);
		a(UserDao.class);
		a(GroupListDao.class);
		a(GroupMemberDao.class);
		a(FollowerDao.class);
		a(ShareJsonDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, cpt.Session, c);
    }
}
