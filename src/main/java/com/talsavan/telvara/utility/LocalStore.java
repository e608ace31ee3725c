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

public class LocalStore {
	
	private static com.a.a.a_2 db = com.a.a.a_2.a(new com.a.a.a.b_2(
			Application.appContext, "tata.db"));

	
	public static com.a.a.a_2 getDb(){
		return db;
	}

	
	/**
	 * 清空所有本地数据表
	 */
	public static void clearTables(){
		if(db == null){
			return ;
		}
		db.c(BasicUser.class);
		db.c(NotiInfo.class);
		db.c(MyFaceInfo.class);
		db.c(RecordExpressionModel.class);
		db.c(GroupChatClearTime.class);
		db.c(SettingSwitchModel.class);
		db.c(ConvInfo.class);
		db.c(ImmUserBean.class);
		db.c(ContactUser.class);
		db.c(PostingTopicModel.class);
		db.c(MarkBean.class);
		db.c(AtUserBean.class);
	}
}
