package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.tataufo.custominterface.OnNoticeChangedListener;
import com.android.tataufo.model.NotificationInfo;
import com.dorrotro.android.data.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the "notificationcenter" table. Every read is scoped to the userid stored in
 * the "userinfo" preferences, while deletes are not.
 */
public class NotificationDBManager extends BaseDao  
{
	Context context ;
	public NotificationDBManager(Context context)
	{
		super(context);
		// Kept for the SharedPreferences lookups done inside the database callbacks.
		this.context = context;
	}
	
	public boolean insertOrUpdate(final NotificationInfo info)
	{
		return execute(1, new SQLiteCallback<Boolean>(){

			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				ContentValues values = new ContentValues();
				values.put("messagepk", info.getMessagePk());
				values.put("senderphotourl", info.getSenderPhotoURL());
				values.put("sendernickname", info.getSenderNickname());
				values.put("senderrealname", info.getSenderRealname());
				values.put("senderaction", info.getSenderAction());
				values.put("likecountent", info.getLikeContent());
				values.put("sendtime", info.getSendTime());
				values.put("matchid", info.getMatchID());
				values.put("pairid", info.getPairID());
				values.put("source", info.getSource());
				values.put("hasread", info.getHasRead());
				values.put("iscoming", info.getIscoming());
				values.put("threadid", info.getThreadID());
				values.put("threadtitle", info.getThreadTitle());
				values.put("message", info.getMessage());
				values.put("userid", info.getUserid());
				// If reading sex throws, the column is left out and the row is still written
				// without it.
				try {
					values.put("sex", info.getSex());
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean result ;
				// Update first, keyed on messagepk, and insert only when no row matched. A
				// notification delivered twice therefore stays one row, and only the first
				// delivery bumps the counter and tells listeners.
				long r = db.update("notificationcenter", values, "messagepk=?", new String[]{String.valueOf(info.getMessagePk())});
				if(r>0){
					result = true;
				} else{
					long messagePk = db.insert("notificationcenter", null, values);
					if(messagePk!=-1){
						try {
							// The unread counter in the "userinfo" preferences goes up only after
							// a successful insert. Any failure here is swallowed, so the insert
							// still returns true.
							SharedPreferences preferences = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
							int currentNum =  preferences.getInt("notificationCount", 0);
							SharedPreferences.Editor mEditor = preferences.edit();
							mEditor.putInt("notificationCount", currentNum+1);
							mEditor.commit();
						} catch (Exception e) {
						}
						// Listeners hear only about newly inserted rows. An update to an existing
						// messagepk never reaches them.
						onNotificationChanged(info);
						result = true;
					} else {
						result = false;
					}
				}
				return result;
			} 
		});
	}
	public boolean deleteOneNotification(final NotificationInfo info)
	{
		return execute(1,new SQLiteCallback<Boolean>(){

			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				// True only when at least one row with this messagepk was removed. An unknown
				// messagepk gives false.
				long row = db.delete("notificationcenter", "messagepk=?", new String[]{String.valueOf(info.getMessagePk())});
				if(row>0)
					return true ;
				return false ;
			}
			
		});
	}
	public boolean deleteAll() {
		return execute(1,new SQLiteCallback<Boolean>(){

			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				// Has no userid filter, so rows of every user are removed. It returns false when
				// the table was already empty.
				long row = db.delete("notificationcenter",null,null);
				if(row>0)
					return true ;
				return false ;
			}
			
		});
	}
	
	
	
	public List<NotificationInfo> getAll()	
	{
		return execute(1, new SQLiteCallback<List<NotificationInfo>>(){

			@Override
			public List<NotificationInfo> doInSQLite(SQLiteDatabase db) {
				List<NotificationInfo>list = new ArrayList<NotificationInfo>();
    			// The current user comes from the "userinfo" preferences. With no stored userid
    			// the lookup uses -100, so only rows saved with userid -100 match.
    			Cursor c = db.query("notificationcenter", null, "userid=?", new String[]{""+context.getSharedPreferences("userinfo",Context.MODE_PRIVATE).getLong("userid",-100)}, null, null, "sendtime desc");
				while(c.moveToNext())
				{
					int id = c.getInt(c.getColumnIndex("id"));
					long messagePk = c.getLong(c.getColumnIndex("messagepk"));
					String senderPhotoURL = c.getString(c.getColumnIndex("senderphotourl"));
					String senderNickName = c.getString(c.getColumnIndex("sendernickname"));
					String senderAction = c.getString(c.getColumnIndex("senderaction"));
					String likeContent = c.getString(c.getColumnIndex("likecountent"));
					long sendTime = c.getLong(c.getColumnIndex("sendtime"));
					long matchID = c.getLong(c.getColumnIndex("matchid"));
					long pairID = c.getLong(c.getColumnIndex("pairid"));
					int source = c.getInt(c.getColumnIndex("source"));
					int sex;
					// If the sex column can't be read, the row is still returned with sex set to
					// 1.
					try {
						sex = c.getInt(c.getColumnIndex("sex"));
					} catch (Exception e) {
						sex = 1;
					}
					int hasRead = c.getInt(c.getColumnIndex("hasread"));
					int iscoming = c.getInt(c.getColumnIndex("iscoming"));
					String realName = c.getString(c.getColumnIndex("senderrealname"));
					String threadTitle = c.getString(c.getColumnIndex("threadtitle"));
					long threadID = c.getLong(c.getColumnIndex("threadid"));
					String message = c.getString(c.getColumnIndex("message"));
					long userid = c.getLong(c.getColumnIndex("userid"));
					NotificationInfo info = new NotificationInfo(id,messagePk,senderPhotoURL,senderNickName,senderAction,likeContent,sendTime,matchID,pairID,source,hasRead,iscoming,realName,threadTitle,threadID,message,userid,sex);
					list.add(info);
				}
				return list;
			}
		});
	}
	public List<NotificationInfo> getlatestNotification()	
	{
		return execute(1, new SQLiteCallback<List<NotificationInfo>>(){

			@Override
			public List<NotificationInfo> doInSQLite(SQLiteDatabase db) {
				List<NotificationInfo> list = new ArrayList<NotificationInfo>();
				Cursor c = db.query("notificationcenter", null, "userid=?", new String[]{""+context.getSharedPreferences("userinfo",Context.MODE_PRIVATE).getLong("userid",-100)}, null, null, "sendtime desc");
				// Only the first row of the sendtime-desc result, the newest, is taken. The list
				// holds zero or one entry.
				if(c.moveToFirst())
				{
					int id = c.getInt(c.getColumnIndex("id"));
					long messagePk = c.getLong(c.getColumnIndex("messagepk"));
					String senderPhotoURL = c.getString(c.getColumnIndex("senderphotourl"));
					String senderNickName = c.getString(c.getColumnIndex("sendernickname"));
					String senderAction = c.getString(c.getColumnIndex("senderaction"));
					String likeContent = c.getString(c.getColumnIndex("likecountent"));
					long sendTime = c.getLong(c.getColumnIndex("sendtime"));
					long matchID = c.getLong(c.getColumnIndex("matchid"));
					long pairID = c.getLong(c.getColumnIndex("pairid"));
					int source = c.getInt(c.getColumnIndex("source"));
					int hasRead = c.getInt(c.getColumnIndex("hasread"));
					int iscoming = c.getInt(c.getColumnIndex("iscoming"));
					String threadTitle = c.getString(c.getColumnIndex("threadtitle"));
					long threadID = c.getLong(c.getColumnIndex("threadid"));
					String realName = c.getString(c.getColumnIndex("senderrealname"));
					String message = c.getString(c.getColumnIndex("message"));
					long userid = c.getLong(c.getColumnIndex("userid"));
					int sex;
					try {
						sex = c.getInt(c.getColumnIndex("sex"));
					} catch (Exception e) {
						sex = 1;
					}
					NotificationInfo info = new NotificationInfo(id,messagePk,senderPhotoURL,senderNickName,senderAction,likeContent,sendTime,matchID,pairID,source,hasRead,iscoming,realName,threadTitle,threadID,message,userid,sex);
					list.add(info);
				}
				return list;
			}
		});
	}
	public List<NotificationInfo> getLikeInfo()	
	{
		return execute(1, new SQLiteCallback<List<NotificationInfo>>(){

			@Override
			public List<NotificationInfo> doInSQLite(SQLiteDatabase db) {
				List<NotificationInfo> list = new ArrayList<NotificationInfo>();
				// Restricted to source 1 rows of the current user, newest first, with no size
				// limit.
				Cursor c = db.query("notificationcenter", null, "source=? and userid=?", new String[]{"1",""+context.getSharedPreferences("userinfo",Context.MODE_PRIVATE).getLong("userid",-100)}, null, null, "sendtime desc");
				while(c.moveToNext())
				{
					int id = c.getInt(c.getColumnIndex("id"));
					long messagePk = c.getLong(c.getColumnIndex("messagepk"));
					String senderPhotoURL = c.getString(c.getColumnIndex("senderphotourl"));
					String senderNickName = c.getString(c.getColumnIndex("sendernickname"));
					String senderAction = c.getString(c.getColumnIndex("senderaction"));
					String likeContent = c.getString(c.getColumnIndex("likecountent"));
					long sendTime = c.getLong(c.getColumnIndex("sendtime"));
					long matchID = c.getLong(c.getColumnIndex("matchid"));
					long pairID = c.getLong(c.getColumnIndex("pairid"));
					int source = c.getInt(c.getColumnIndex("source"));
					int hasRead = c.getInt(c.getColumnIndex("hasread"));
					int iscoming = c.getInt(c.getColumnIndex("iscoming"));
					String realName = c.getString(c.getColumnIndex("senderrealname"));
					String message = c.getString(c.getColumnIndex("message"));
					long userid = c.getLong(c.getColumnIndex("userid"));
					int sex;
					try {
						sex = c.getInt(c.getColumnIndex("sex"));
					} catch (Exception e) {
						sex = 1;
					}
					// This constructor takes no threadTitle or threadID, so those values are not
					// carried over from the row.
					NotificationInfo info = new NotificationInfo(id,messagePk,senderPhotoURL,senderNickName,senderAction,likeContent,sendTime,matchID,pairID,source,hasRead,iscoming,realName,message,userid,sex);
					list.add(info);
				}
				return list;
			}
		});
	}
	public List<NotificationInfo> getForumInfo()	
	{
		return execute(1, new SQLiteCallback<List<NotificationInfo>>(){

			@Override
			public List<NotificationInfo> doInSQLite(SQLiteDatabase db) {
				List<NotificationInfo> list = new ArrayList<NotificationInfo>();
				// Source 2 and source 3 rows of the current user, newest first.
				Cursor c = db.query("notificationcenter", null, "(source=? or source=? ) and userid=?", new String[]{"2","3",""+context.getSharedPreferences("userinfo",Context.MODE_PRIVATE).getLong("userid",-100)}, null, null, "sendtime desc");
				int i = 0;
				// Stops after 10 rows. The order of the check means the cursor is advanced once
				// more before the count is tested.
				while(c.moveToNext()&&i<10)
				{
					int id = c.getInt(c.getColumnIndex("id"));
					long messagePk = c.getLong(c.getColumnIndex("messagepk"));
					String senderPhotoURL = c.getString(c.getColumnIndex("senderphotourl"));
					String senderNickName = c.getString(c.getColumnIndex("sendernickname"));
					String senderAction = c.getString(c.getColumnIndex("senderaction"));
					long sendTime = c.getLong(c.getColumnIndex("sendtime"));
					int source = c.getInt(c.getColumnIndex("source"));
					int hasRead = c.getInt(c.getColumnIndex("hasread"));
					int iscoming = c.getInt(c.getColumnIndex("iscoming"));
					String threadTitle = c.getString(c.getColumnIndex("threadtitle"));
					long threadID = c.getLong(c.getColumnIndex("threadid"));
					String message = c.getString(c.getColumnIndex("message"));
					long userid = c.getLong(c.getColumnIndex("userid"));
					// This shorter constructor carries no likeContent, matchID, pairID, realName
					// or sex.
					NotificationInfo info = new NotificationInfo(id,messagePk,senderPhotoURL,senderNickName,senderAction,sendTime,source,hasRead,iscoming,threadTitle,threadID,message,userid);
					list.add(info);
					i++;
				}
				return list;
			}
		});
	}
	public List<NotificationInfo> getMoreNotification(final int currentIndex)	
	{
		return execute(1, new SQLiteCallback<List<NotificationInfo>>(){

			@Override
			public List<NotificationInfo> doInSQLite(SQLiteDatabase db) {
				List<NotificationInfo> list = new ArrayList<NotificationInfo>();
				// Paging uses the same sendtime-desc order as the other reads, so the same
				// currentIndex always maps to the same rows while the table is unchanged. For
				// example, currentIndex 0 parks at -1 (before the first row) and returns rows 0-9,
				// and currentIndex 10 returns rows 10-19.
				Cursor c = db.query("notificationcenter", null, "source=?  and  userid=?", new String[]{"2",""+context.getSharedPreferences("userinfo",Context.MODE_PRIVATE).getLong("userid",-100)}, null, null, "sendtime desc");
				try {
					// park one row before currentIndex so moveToNext lands on it
					c.moveToPosition(currentIndex-1);
					int i = 0;
					while(c.moveToNext()&&i<10)
					{
						int id = c.getInt(c.getColumnIndex("id"));
						long messagePk = c.getLong(c.getColumnIndex("messagepk"));
						String senderPhotoURL = c.getString(c.getColumnIndex("senderphotourl"));
						String senderNickName = c.getString(c.getColumnIndex("sendernickname"));
						String senderAction = c.getString(c.getColumnIndex("senderaction"));
						String likeContent = c.getString(c.getColumnIndex("likecountent"));
						long sendTime = c.getLong(c.getColumnIndex("sendtime"));
						long matchID = c.getLong(c.getColumnIndex("matchid"));
						long pairID = c.getLong(c.getColumnIndex("pairid"));
						int source = c.getInt(c.getColumnIndex("source"));
						int hasRead = c.getInt(c.getColumnIndex("hasread"));
						int iscoming = c.getInt(c.getColumnIndex("iscoming"));
						String threadTitle = c.getString(c.getColumnIndex("threadtitle"));
						long threadID = c.getLong(c.getColumnIndex("threadid"));
						String realName = c.getString(c.getColumnIndex("senderrealname"));
						String message = c.getString(c.getColumnIndex("message"));
						long userid = c.getLong(c.getColumnIndex("userid"));
						int sex;
						try {
							sex = c.getInt(c.getColumnIndex("sex"));
						} catch (Exception e) {
							sex = 1;
						}
						NotificationInfo info = new NotificationInfo(id,messagePk,senderPhotoURL,senderNickName,senderAction,likeContent,sendTime,matchID,pairID,source,hasRead,iscoming,realName,threadTitle,threadID,message,userid,sex);
						list.add(info);
						i++;
					}
					// An index past the end yields an empty list, not null.
					return list;
				} catch (Exception e) {
					// Any failure while reading returns null instead of a partial page, so callers
					// must check for null.
					return null;
				}
			}
		});
	}
	/**
	 * Listeners are called on the UI thread, so they may touch views. They all receive the same
	 * info instance.
	 */
	public void onNotificationChanged(final NotificationInfo info) {
		Application.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (OnNoticeChangedListener listener : Application
						.getInstance().getUIListeners(
								OnNoticeChangedListener.class)) {
					listener.OnNoticeChanged(info);
				}
			}
		});
	}
}
