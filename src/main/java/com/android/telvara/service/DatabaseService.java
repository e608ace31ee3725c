/*
 * Copies each row of the "messages" table into MessageDataManager as a MessageItem, on the
 * IntentService worker thread and inside one transaction on the DatabaseManager database. Each row
 * is converted on its own, so a row that throws is skipped and the rest still go through. Items
 * are marked read, sent and local, then typed as group (1) or one-to-one (0) by the "user" value,
 * with sender and receiver picked by the "incoming" flag.
 */
package com.android.telvara.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.tataufo.Application;
import com.android.telvara.database.dao.DatabaseManager;
import com.android.tataufo.database.dao.MessageDataManager;
import com.android.telvara.model.MessageItem;
import com.android.tataufo.util.AppConfig;

public class DatabaseService extends IntentService {


    public DatabaseService() {
        super("DatabaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

	DatabaseManager dmh = new DatabaseManager(Application.getInstance());
	MessageDataManager mdm = new MessageDataManager(this);
	SQLiteDatabase db = dmh.getReadableDatabase();
	Cursor c = null;
	try {
	    db.beginTransaction();
	    c = db.rawQuery("select * from messages where 1=1", null);
	    if (c != null) {
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
		    try {
			String user = c.getString(c.getColumnIndex("user"));
			String account = c.getString(c.getColumnIndex("account"));
			int incoming = c.getInt(c.getColumnIndex("incoming"));
			long time = -1;
			try {
			    time = c.getLong(c.getColumnIndex("timestamp"));
			} catch (Exception e) {
			    e.printStackTrace();
			}
			// Fallback date, used only when timestamp is not positive: delay_timestamp if it can
			// be read, else the current time.
			long currentTime = System.currentTimeMillis();
			try {
			    currentTime = c.getLong(c.getColumnIndex("delay_timestamp"));
			} catch (Exception e) {
			}
			String textMessage = c.getString(c.getColumnIndex("text"));

			// Rows with no user or with blank text are dropped. The current user's id is the
			// numeric part of account before "@", e.g. "12345@x" gives 12345; a non-numeric part
			// throws and drops only that row.
			if (user != null && textMessage != null && !"".equals(textMessage.trim()))
			{
			    MessageItem item = new MessageItem();
			    item.setHaveRead(true);
			    item.setLocal(true);
			    item.setSendSuccess(true);
			    item.setUnReadNumber(0);
			    item.setContent(textMessage == null ? "" : textMessage);
			    if (time > 0)
				item.setDate(time);
			    else
				item.setDate(currentTime);

			    // account 是当前用户
			    long myId = Long.parseLong(account.split("@")[0]);

			    // 群聊
			    if (user.contains("conference." + AppConfig.conferenceDomain))
			    {
				int from_id = c.getInt(c.getColumnIndex("resource"));
				item.setType(1);
				item.setGroupId(Long.parseLong(user.split("@")[0]));
				// incoming == 1 means the other party sent it, so the item is no longer marked
				// local.
				if (incoming == 1)
				{//别发给我的
				    item.setFromUserId(from_id);
				    item.setToUserId(myId);
				    item.setLocal(false);
				}
				else
				{// 我发别的
				    item.setFromUserId(myId);
				    item.setToUserId(from_id);
				}
				mdm.insertOrUpdate(item);
			    }
			    else
			    {// 一对一
				item.setType(0);
				item.setGroupId(-1);
				if (incoming == 1)
				{// 别发给我的
				    item.setFromUserId(Long.parseLong(user.split("@")[0]));
				    item.setToUserId(myId);
				    item.setLocal(false);
				}
				else
				{// 我发别人的
				    item.setFromUserId(myId);
				    item.setToUserId(Long.parseLong(user.split("@")[0]));
				}
				mdm.insertOrUpdate(item);
			    }
			}
		    } catch (Exception e) {
		    }
		    // Kept outside the per-row try so a failing row still advances the cursor.
		    c.moveToNext();
		}
	    }
	    // Marked even when rows were skipped; only an exception outside the row loop leaves it
	    // unmarked, so endTransaction rolls back.
	    db.setTransactionSuccessful();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (c != null)
		c.close();
	    if (db.inTransaction())
		db.endTransaction();
	}

    }

}
