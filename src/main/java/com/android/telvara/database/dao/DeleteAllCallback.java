/*
 * Deletes every row of the selfinfo table when run through BaseDao's execute path, and reports
 * whether any row was removed.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.database.sqlite.SQLiteDatabase;

class DeleteAllCallback implements BaseDao.SQLiteCallback<Boolean> {
    final SelfInfoDBManager manager;
	DeleteAllCallback(final SelfInfoDBManager manager) {
		this.manager = manager;
	}

	public Boolean doInSQLite(SQLiteDatabase db) {
		long ret = db.delete("selfinfo", null, null);
		// An already empty table yields false, because delete then reports zero rows.
		if (ret > 0)
			return true;
		else
			return false;
	}
}
