/*
 * Opens the app's greenDAO database lazily and keeps one session for each Application object.
 * getDaoSession is synchronized, so concurrent first calls open the database only once.
 */
package unnamed;

import android.app.Application;

import org.greenrobot.greendao.database.Database;

/**
 * The app's database ("share.db") and its one greenDAO session, opened on first use.
 */
public class DatabaseManager {
    private static Application openedFor;
    private static DaoSession daoSession;

    public static synchronized DaoSession getDaoSession() {
        Application app = AppContext.getApplication();
        // Reopens when the current Application differs from the one the session was opened for, so
        // a session is never reused across Application objects.
        if (daoSession == null || openedFor != app) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(app, "share.db", null) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    DaoMaster.createAllTables(db, true);
                }
            };
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            openedFor = app;
        }
        return daoSession;
    }
}
