/*
 * Reads the stored profile from the selfinfo table and builds one SelfDetailInfo from it. The
 * callback is passed to BaseDao's execute by SelfInfoDBManager.getRecord, which hands it the
 * database. It uses the same column names that InsertOrUpdateCallback writes.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.SelfDetailInfo;

class GetRecordCallback implements BaseDao.SQLiteCallback<SelfDetailInfo> {
    final SelfInfoDBManager manager;
	GetRecordCallback(final SelfInfoDBManager manager) {
		this.manager = manager;
	}	
	public SelfDetailInfo doInSQLite(SQLiteDatabase db){
		SelfDetailInfo selfDetailInfo = null;
		// Passing null for every clause selects all columns of all rows in no set order.
		Cursor cursor = db.query("selfinfo",null,null,null,null, null, null);
		// Only the first row is read, and any others are ignored; with no rows the method returns
		// null.
		if(cursor.moveToNext()){
			String email = cursor.getString(cursor.getColumnIndex("email"));
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
			String realname = cursor.getString(cursor.getColumnIndex("realname"));
			// sex, verify, locked and detailverify are read as int and userid as long, while every
			// other column is read as a string.
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			String university = cursor.getString(cursor.getColumnIndex("university"));
			String college = cursor.getString(cursor.getColumnIndex("college"));
			String category = cursor.getString(cursor.getColumnIndex("category"));
			String graduate = cursor.getString(cursor.getColumnIndex("graduate"));
			String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			String constellation = cursor.getString(cursor.getColumnIndex("constellation"));
			String admyear = cursor.getString(cursor.getColumnIndex("admyear"));
			String province = cursor.getString(cursor.getColumnIndex("province"));
			String city = cursor.getString(cursor.getColumnIndex("city"));
			String blood = cursor.getString(cursor.getColumnIndex("blood"));
			String height = cursor.getString(cursor.getColumnIndex("height"));
			int verify = cursor.getInt(cursor.getColumnIndex("verify"));
			int locked = cursor.getInt(cursor.getColumnIndex("locked"));
			int detailverify = cursor.getInt(cursor.getColumnIndex("detailverify"));
			String avatarurl = cursor.getString(cursor.getColumnIndex("avatarurl"));
			String dream = cursor.getString(cursor.getColumnIndex("dream"));
			String eval = cursor.getString(cursor.getColumnIndex("eval"));
			String hate = cursor.getString(cursor.getColumnIndex("hate"));
			String love = cursor.getString(cursor.getColumnIndex("love"));
			long userid = cursor.getLong(cursor.getColumnIndex("userid"));
			String detail = cursor.getString(cursor.getColumnIndex("detail"));
			// The constructor's argument order differs from the read order above: telephone comes
			// before username, and detailverify is passed last, after detail.
			selfDetailInfo = new SelfDetailInfo(email, telephone, username,
					realname, sex, university, college, category, graduate,
					birthday, constellation, admyear, province, city, blood,
					height, verify, locked, avatarurl, dream, eval, hate, love,
					userid, detail, detailverify);
		}
		// The cursor is closed on both the found and the empty path, before the result is
		// returned.
		cursor.close();
		return selfDetailInfo;
	}
}
