/*
 * Reads and writes contacts in the friends table, each call going through BaseDao.execute and so
 * through its own transaction and connection. Rows are keyed by userid, though the table does not
 * make it unique. Writes update matching rows and insert only when none match. FriendManageItem
 * rows are mapped to and from ActivityFriend, carrying over the stored last message time and text
 * when a list row is saved. sex defaults to 1 when the column is missing or NULL.
 */
package com.android.tataufo.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.FriendManageItem;

import java.util.ArrayList;

public class FriendsDBManager extends BaseDao {

	public FriendsDBManager(Context context) {
		super(context);
	}

	/** On the database of this process's application. */
	public FriendsDBManager() {
		super();
	}

	/** The stored friend with this user id, or null. */
	public ActivityFriend getFriendInfo(final String userId) {
		return execute(TYPE_READ, new FriendsDBManager.SQLiteCallback<ActivityFriend>() {
			@Override
			public ActivityFriend doInSQLite(SQLiteDatabase db) {
				// userId is bound as a string; only the first matching row is read.
				Cursor cursor = db.query("friends", null, "userid=?", new String[] { userId }, null, null, null);
				ActivityFriend friend = null;
				if (cursor.moveToFirst()) {
					int sex = 1;
					int sexColumn = cursor.getColumnIndex("sex");
					// getColumnIndex gives -1 when the column is absent, so the index is checked
					// before the column is read.
					if (sexColumn >= 0 && !cursor.isNull(sexColumn))
						sex = cursor.getInt(sexColumn);
					friend = new ActivityFriend(cursor.getString(cursor.getColumnIndex("photourl")),
							cursor.getLong(cursor.getColumnIndex("userid")),
							cursor.getString(cursor.getColumnIndex("username")),
							cursor.getString(cursor.getColumnIndex("realname")),
							cursor.getLong(cursor.getColumnIndex("lastTime")),
							cursor.getString(cursor.getColumnIndex("lastTxt")), sex);
				}
				cursor.close();
				return friend;
			}
		});
	}

	public ArrayList<ActivityFriend> getAll() {
		// Opens a writable connection, which also runs the table creation in
		// DatabaseHelper.onOpen. A failure inside yields null, which getFriendManageItems checks
		// for.
		ArrayList<ActivityFriend> list = execute(TYPE_WRITE, new SQLiteCallback<ArrayList<ActivityFriend>>() {
					@Override
					public ArrayList<ActivityFriend> doInSQLite(SQLiteDatabase db) {

						ArrayList<ActivityFriend> list = new ArrayList<ActivityFriend>();
						// Ordered by lastTime descending, so the most recent conversation comes
						// first.
						Cursor cursor = db.query("friends", null, null, null, null, null, "lastTime desc");
						while (cursor.moveToNext()) {
							String username = cursor.getString(cursor.getColumnIndex("username"));
							String realname = cursor.getString(cursor.getColumnIndex("realname"));
							long userid = cursor.getLong(cursor.getColumnIndex("userid"));
							String photourl = cursor.getString(cursor.getColumnIndex("photourl"));
							long lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
							String lastTxt = cursor.getString(cursor.getColumnIndex("lastTxt"));
							int sex=1;
							// older tables may lack the sex column
							try {
								int sexColumn = cursor.getColumnIndex("sex");
								if (!cursor.isNull(sexColumn))
									sex = cursor.getInt(sexColumn);
							} catch (Exception e) {
							}
							
							list.add(new ActivityFriend(photourl, userid,username, realname, lastTime, lastTxt,sex));

						}
						cursor.close();
						return list;
					}
				});

		return list;
	}

	public boolean deleteAll() {
		return execute(TYPE_WRITE, new SQLiteCallback<Boolean>() {
					@Override
					public Boolean doInSQLite(SQLiteDatabase db) {
						// True only when at least one row was removed; an empty table gives false.
						return ((db.delete("friends", null, null) > 0) ? true: false);
					}
				});

	}

	public boolean deleteOneFriend(final ActivityFriend friend) {
		return execute(TYPE_WRITE, new FriendsDBManager.SQLiteCallback<Boolean>() {
					@Override
					public Boolean doInSQLite(SQLiteDatabase db) {
						// Only the userid of the passed friend is used.
						return db.delete("friends", "userid=?", new String[] { String.valueOf(friend.getUserid()) }) > 0;
					}
				});
	}

	/**
	 * Matches on userid, updating first and inserting only when no row matched.
	 */
	public boolean insertOrUpdate(final ActivityFriend friend) {
		return execute(TYPE_WRITE, new FriendsDBManager.SQLiteCallback<Boolean>() {
					@Override
					public Boolean doInSQLite(SQLiteDatabase db) {
						ContentValues values = new ContentValues();
						values.put("username", friend.getUsername());
						values.put("realname", friend.getRealname());

						values.put("userid", friend.getUserid());
						values.put("photourl", friend.getPhotourl());
						values.put("lastTime", Long.valueOf(friend.getLastTime()));
						values.put("lastTxt", friend.getLastTxt());
						values.put("sex", friend.getSex());

						// The || stops at a successful update, and if several rows share a userid,
						// all of them are updated. For example, with no row for userid 7 the
						// update changes 0 rows, so the row is inserted.
						return db.update("friends", values, "userid=?", new String[] { String.valueOf(friend.getUserid()) }) > 0
								|| db.insert("friends", null, values) != -1;
					}
				});
	}

	/** The friend list's rows (university and constellation are not stored). */
	public ArrayList<FriendManageItem> getFriendManageItems() {
		ArrayList<ActivityFriend> all = getAll();
		if (all == null) {
			return null;
		}
		ArrayList<FriendManageItem> items = new ArrayList<FriendManageItem>();
		for (ActivityFriend f : all) {
			items.add(new FriendManageItem(f.getUsername(), f.getRealname(), f.getPhotourl(), null, f.getUserid(), f.getSex(), null));
		}
		return items;
	}

	/** Stores a friend list row, keeping the stored last message. */
	public boolean insertOrUpdate(FriendManageItem item) {
		// The read and the write are two separate execute calls, each in its own transaction.
		ActivityFriend stored = getFriendInfo(String.valueOf(item.getUserid()));
		// A friend not yet stored gets lastTime 0 and no last text.
		return insertOrUpdate(new ActivityFriend(item.getPhotourl(), item.getUserid(), item.getUsername(), item.getRealname(),
				stored != null ? stored.getLastTime() : 0, stored != null ? stored.getLastTxt() : null, item.getSex()));
	}

	public boolean deleteOneFriend(FriendManageItem item) {
		// Only userid is set, since deleteOneFriend matches on it alone.
		ActivityFriend friend = new ActivityFriend();
		friend.setUserid(item.getUserid());
		return deleteOneFriend(friend);
	}

	public String getPhotoPathByUserId(final long userId) {
		return execute(TYPE_READ, new FriendsDBManager.SQLiteCallback<String>() {
			@Override
			public String doInSQLite(SQLiteDatabase db) {
				
				// Returned unchanged when no row matches; a stored NULL photourl comes back as
				// null.
				String photopath="";
				Cursor cursor = db.query("friends", new String[]{"photourl"}, "userid=?", new String[] {String.valueOf(userId) }, null, null, null);
				if (cursor.moveToFirst()) {
					photopath=cursor.getString(cursor.getColumnIndex("photourl"));
				}
				cursor.close();
				return photopath;
			}
		});
	}

}
