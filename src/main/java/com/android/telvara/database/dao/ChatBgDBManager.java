/*
 * Keeps a chat background theme id for each (user_id, target_id) pair in the "chat_bg" table.
 * Reads, the lookup of a single theme, deletion of a user's rows and the upsert all run as
 * SQLiteCallbacks through BaseDao's execute. A missing pair reads as theme -1, and insertOrUpdate
 * updates the row for the pair or inserts one when none matches.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.ChatBgItem;

import java.util.ArrayList;

public class ChatBgDBManager extends BaseDao {

	private static final String CUR_TABLE = "chat_bg";
	private static final String KEY_FIELD = "target_id";
	private static final String FIELD_USER_ID = "user_id";
	private static final String FIELD_THEME_ID = "theme_id";
	
	/**
	 * Deletes every row for the user across all targets; returns true when at least one row went,
	 * e.g. 3 rows gives true and 0 rows gives false.
	 */
	public boolean deleteOneUser(final long userId){
		return execute(1, new SQLiteCallback<Boolean>() {

			@Override
			public Boolean doInSQLite(SQLiteDatabase database) {
				long result = database.delete(CUR_TABLE, FIELD_USER_ID + "=?", new String[]{userId + ""});
				if(result <= 0){
					return false;
				}
				else{
					return true;
				}
			}

		});
	}
	

	public ArrayList<ChatBgItem> getAll() {
		return execute(1,
				new SQLiteCallback<ArrayList<ChatBgItem>>() {

					@Override
					public ArrayList<ChatBgItem> doInSQLite(
							SQLiteDatabase database) {
						ArrayList<ChatBgItem> items = new ArrayList<ChatBgItem>();
						// Ordered by the table's "id" column, which this class never writes
						// itself.
						Cursor cursor = database.query(CUR_TABLE, null, null, null, null, null,"id");
						while (cursor.moveToNext()) {
							long user_id = cursor.getLong(cursor.getColumnIndex(FIELD_USER_ID));
							String target_id = cursor.getString(cursor.getColumnIndex(KEY_FIELD));
							int theme_id = cursor.getInt(cursor.getColumnIndex(FIELD_THEME_ID));
							items.add(new ChatBgItem(user_id,target_id,theme_id));
						}

						if (cursor != null) {
							cursor.close();
						}

						return items;
					}
				});
	}


	/**
	 * Returns the theme id stored for this user and target, or -1 when the pair has no row.
	 */
	public int getChatBgId(final long user_id,final String target_id) {
		return execute(0,
				new SQLiteCallback<Integer>() {

					@Override
					public Integer doInSQLite(
							SQLiteDatabase database) {
						int theme_id = -1;
						// The long user id is turned into a string because selection arguments are
						// strings; both user_id and target_id must match.
						Cursor cursor = database.query(CUR_TABLE, new String[]{FIELD_THEME_ID}, FIELD_USER_ID + "=?" + " and " + KEY_FIELD + "=?",
								new String[]{user_id + "",target_id}, null, null, null);
						if(cursor.moveToFirst()){
							theme_id = cursor.getInt(cursor.getColumnIndex(FIELD_THEME_ID));
						}

						if (cursor != null) {
							cursor.close();
						}

						return theme_id;
					}
				});
	}


	/**
	 * Upserts one background for the item's user and target pair: update on the pair first, insert
	 * when nothing matched.
	 */
	public boolean insertOrUpdate(final ChatBgItem item) {
		return execute(1, new SQLiteCallback<Boolean>() {

			@Override
			public Boolean doInSQLite(SQLiteDatabase database) {
				ContentValues values = new ContentValues();
			
				values.put(FIELD_USER_ID, item.getUser_id());
				values.put(KEY_FIELD, item.getTarget_id());
				values.put(FIELD_THEME_ID, item.getTheme_id());
				try {
					int count = database.update(CUR_TABLE,
							values,
							FIELD_USER_ID+"=?"+ " and " + KEY_FIELD + "=?",
							new String[] {item.getUser_id()+"",item.getTarget_id() });

					if (count > 0) {
						return true;
					} else {// need insert.
						long rowId = database.insert(CUR_TABLE, null, values);
						if (rowId != -1) {
							return true;
						}
					}
				} catch (Exception e) {
					// Any database exception is printed and the method falls through to return
					// false.
					e.printStackTrace();
				}

				return false;
			}
		});
	}

}
