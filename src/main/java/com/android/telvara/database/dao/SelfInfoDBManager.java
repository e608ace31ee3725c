/*
 * Exposes the three selfinfo table operations. Each one wraps its work in a callback object and
 * passes it, with the argument 1, to the inherited execute, which returns the callback's result.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.Context;

import com.android.telvara.model.SelfDetailInfo;

public class SelfInfoDBManager extends BaseDao {
	public SelfInfoDBManager(Context context) {
		super(context);
	}
	//插入或修改用户信息
	public boolean insertOrUpdate(SelfDetailInfo sefInfo) {	
		return this.execute(1, new InsertOrUpdateCallback(this,sefInfo));
	}
   //获取用户信息
	public SelfDetailInfo getRecord() {
		return this.execute(1, new GetRecordCallback(this));
	}

	public boolean deleteAll() {
		return this.execute(1, new DeleteAllCallback(this));
	}

}
