/*
 * Adds the STATE integer column and the EXTRA text column to the existing STATUS_DRAFTS table
 * during a greenDAO schema upgrade.
 */
package com.dalsaza.share.model.greenrobot.migrator;

import org.greenrobot.greendao.database.Database;

public class DBMigrationHelper11 extends AbstractMigratorHelper {
	
	public DBMigrationHelper11() {
		super();
	}
	
	@Override
	public void onUpgrade(Database db) {
		//更新STATUS_DRAFTS表
		db.execSQL("ALTER TABLE STATUS_DRAFTS ADD COLUMN STATE INTEGER");
		db.execSQL("ALTER TABLE STATUS_DRAFTS ADD COLUMN EXTRA TEXT");
	}
}
