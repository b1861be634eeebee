/*
 * Base for one schema upgrade step; each subclass applies its changes to the given database in
 * onUpgrade.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

/**
 * One step of the database's schema upgrade: the changes it runs on an open database.
 */
public abstract class AbstractMigratorHelper {
    public abstract void onUpgrade(Database db);
}
