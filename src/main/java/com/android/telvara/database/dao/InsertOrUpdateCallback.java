/*
 * Saves one SelfDetailInfo into the selfinfo table as an upsert keyed on userid. Every field is
 * copied into a ContentValues under the column names GetRecordCallback reads back. The callback
 * first tries an update; only if no row matches does it insert.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.SelfDetailInfo;

class InsertOrUpdateCallback implements BaseDao.SQLiteCallback<Boolean> {
    final SelfInfoDBManager manager;
	/**
	 * The profile to store, fixed when the callback is built by SelfInfoDBManager.insertOrUpdate.
	 */
	private final SelfDetailInfo selfDetailInfo;
	InsertOrUpdateCallback(
			final SelfInfoDBManager manager, SelfDetailInfo selfDetailInfo) {
		this.manager = manager;
		this.selfDetailInfo = selfDetailInfo;
	}
	public Boolean doInSQLite(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("email", selfDetailInfo.getEmail());
		cv.put("username", selfDetailInfo.getUsername());
		cv.put("telephone", selfDetailInfo.getTelephone());
		cv.put("realname", selfDetailInfo.getRealname());
		cv.put("sex", selfDetailInfo.getSex());
		cv.put("university", selfDetailInfo.getUniversity());
		cv.put("college", selfDetailInfo.getCollege());
		cv.put("category", selfDetailInfo.getCategory());
		cv.put("graduate", selfDetailInfo.getGraduate());		
		cv.put("birthday", selfDetailInfo.getBirthday());
		cv.put("constellation", selfDetailInfo.getConstellation());
		cv.put("admyear", selfDetailInfo.getAdmyear());
		cv.put("province", selfDetailInfo.getProvince());
		cv.put("city", selfDetailInfo.getCity());
		cv.put("blood", selfDetailInfo.getBlood());
		cv.put("height", selfDetailInfo.getHeight());
		cv.put("verify", selfDetailInfo.getVerify());
		cv.put("locked", selfDetailInfo.getLocked());
		cv.put("detailverify", selfDetailInfo.getDetailverify());
		cv.put("avatarurl", selfDetailInfo.getAvatarurl());
		cv.put("dream", selfDetailInfo.getDream());
		cv.put("eval", selfDetailInfo.getEval());
		cv.put("hate", selfDetailInfo.getHate());
		cv.put("love", selfDetailInfo.getLove());
		cv.put("userid", selfDetailInfo.getUserid());
		cv.put("detail", selfDetailInfo.getDetail());
		// Rewrites every row whose userid equals this profile's userid. userid is also in cv, so
		// it is written back with the same value.
		int ret = db.update("selfinfo", cv, "userid=?", new String[] {String.valueOf(selfDetailInfo.getUserid())});
		// A nonzero count means at least one existing row was updated, so no insert happens.
		if (ret > 0) {
			return true;
		}else if ( (db.insert("selfinfo", null, cv) != -1) ){
			return true;
		} else {
			return false;
		}		
	}
}
