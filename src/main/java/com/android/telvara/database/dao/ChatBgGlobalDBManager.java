/*
 * Keeps one global chat background theme id per user in the "chat_bg_global" table, keyed by
 * user_id alone. Like the per-target manager, each method runs as a SQLiteCallback through
 * BaseDao's execute. A user with no row reads as theme -1, and insertOrUpdate updates by user_id
 * or inserts when no row matched.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.ChatBgGlobalItem;

import java.util.ArrayList;

public class ChatBgGlobalDBManager extends BaseDao {

	private static final String CUR_TABLE = "chat_bg_global";
	private static final String KEY_FIELD = "user_id";
	private static final String FIELD_THEME_ID = "theme_id";


	public ArrayList<ChatBgGlobalItem> getAll() {
		return execute(1,
				new SQLiteCallback<ArrayList<ChatBgGlobalItem>>() {

					@Override
					public ArrayList<ChatBgGlobalItem> doInSQLite(
							SQLiteDatabase database) {
						ArrayList<ChatBgGlobalItem> items = new ArrayList<ChatBgGlobalItem>();
						// Sorted by the table's "id" column, which this class does not write.
						Cursor cursor = database.query(CUR_TABLE, null, null, null, null, null,"id");
						while (cursor.moveToNext()) {
							long user_id = cursor.getLong(cursor.getColumnIndex(KEY_FIELD));
							int theme_id = cursor.getInt(cursor.getColumnIndex(FIELD_THEME_ID));
							items.add(new ChatBgGlobalItem(user_id,theme_id));
						}

						if (cursor != null) {
							cursor.close();
						}

						return items;
					}
				});
	}


	/**
	 * Returns the user's global theme id, or -1 when the user has no row.
	 */
	public int getGlobalChatBgId(final long user_id) {
		return execute(0,
				new SQLiteCallback<Integer>() {

					@Override
					public Integer doInSQLite(
							SQLiteDatabase database) {
						int theme_id = -1;
						Cursor cursor = database.query(CUR_TABLE, new String[]{FIELD_THEME_ID}, KEY_FIELD + "=?",
								new String[]{user_id + ""}, null, null, null);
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
	 * Replaces the theme for the item's user if a row exists, otherwise inserts one; returns false
	 * on a failed insert or any exception.
	 */
	public boolean insertOrUpdate(final ChatBgGlobalItem item) {
		return execute(1, new SQLiteCallback<Boolean>() {

			@Override
			public Boolean doInSQLite(SQLiteDatabase database) {
				ContentValues values = new ContentValues();

				values.put(KEY_FIELD, item.getUser_id());
				values.put(FIELD_THEME_ID, item.getTheme_id());
				try {
					int count = database.update(CUR_TABLE,
							values,
							KEY_FIELD + "=?",
							new String[] { item.getUser_id() + ""});

					if (count > 0) {
						return true;
					} else {// need insert.
						long rowId = database.insert(CUR_TABLE, null, values);
						if (rowId != -1) {
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
	}

}
