/*
 * Stores chat notifications in the local database and reads them back, turning server sync
 * notifications into ChatNotifyBean rows one at a time.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.model.ChatNotifyBean;
import com.telvara.proto.server.api.ApiProto.SyncQuery.SyncResponse.SyncNotify;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.ArrayList;
import com.litesuits.orm.db.assit.QueryBuilder;

/**
 * 聊天内容和通知的工具类
 */
public class ChatNotifyUtil {

	public static ArrayList<ChatNotifyBean> getChatNotifyList(){
		// Results are sorted by type in descending order.
		return DbManager.getDb().query(new QueryBuilder<ChatNotifyBean>(ChatNotifyBean.class).appendOrderDescBy("type"));
	}
	
	public static void saveChatNotify(ChatNotifyBean bean){
		DbManager.getDb().save(bean);
	}

	public static void saveChatNotifyList(ArrayList<SyncNotify> notifies) {
		if(EmptyChecks.isNotEmpty(notifies)){
			for (SyncNotify notify : notifies) {
				// Each notification is saved separately; nothing is written when the list is
				// empty.
				ChatNotifyBean bean = new ChatNotifyBean(notify.id, notify.name, notify.content);
				DbManager.getDb().save(bean);
			}
		}
	}
}
