/*
 * Holds one process-wide LiteOrm database file, tata.db, opened when the class is first loaded,
 * and hands it out through getDb. clearTables empties the tables of twelve model classes in one
 * pass.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.model.AtUserBean;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.ContactUser;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.model.GroupChatClearTime;
import com.talsavan.telvara.model.ImmUserBean;
import com.talsavan.telvara.model.MarkBean;
import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.model.PostingTopicModel;
import com.talsavan.telvara.model.SettingSwitchModel;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.model.RecordExpressionModel;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

public class LocalStore {
	
	/**
	 * The static initializer runs on the first use of this class, so Application.appContext must
	 * already be set by then.
	 */
	private static LiteOrm db = LiteOrm.newSingleInstance(new DataBaseConfig(
			Application.appContext, "tata.db"));

	
	public static LiteOrm getDb(){
		return db;
	}

	
	/**
	 * 清空所有本地数据表
	 */
	public static void clearTables(){
		// If the database was never created, there is nothing to clear and the call returns
		// without effect.
		if(db == null){
			return ;
		}
		// Each deleteAll removes every row stored for that model class; tables of classes not
		// named here keep their data.
		db.deleteAll(BasicUser.class);
		db.deleteAll(NotiInfo.class);
		db.deleteAll(MyFaceInfo.class);
		db.deleteAll(RecordExpressionModel.class);
		db.deleteAll(GroupChatClearTime.class);
		db.deleteAll(SettingSwitchModel.class);
		db.deleteAll(ConvInfo.class);
		db.deleteAll(ImmUserBean.class);
		db.deleteAll(ContactUser.class);
		db.deleteAll(PostingTopicModel.class);
		db.deleteAll(MarkBean.class);
		db.deleteAll(AtUserBean.class);
	}
}
