/*
 * Stores ActivityGroupDetail objects as rows of the SQLite table "activitygroup", keyed by pk, and
 * reads them back. Each public method wraps its work in a SQLiteCallback passed to the inherited
 * execute, which supplies the SQLiteDatabase and returns the callback's result. Writing turns
 * activitiers, owner and albums into blobs with Java serialization. Reading returns those three as
 * raw bytes to the ActivityGroupDetail constructor, so decoding them is left to that class. Rows
 * come back newest first by last message time.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.ActivityGroupDetail;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupDBManager extends BaseDao {
	public GroupDBManager(Context context) {
		super(context);
	}

	/**
	 * 插入或者更新a table;
	 */
	public boolean insertOrUpdate(final ActivityGroupDetail de) {
		// Upsert keyed on pk: the callback first tries an update and falls back to an insert, so
		// one call both creates and refreshes a row.
		return execute(true, new SQLiteCallback<Boolean>() {

			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				// Each key here must match a column name that getAll reads back, or that field is
				// lost on the round trip.
				ContentValues values = new ContentValues();
				values.put("pk", de.getPk());
				values.put("category", de.getCategory());
				
				values.put("body", de.getBody());
				
				// activitiers is serialized into an in-memory byte array; if serialization throws,
				// the exception is printed and the "activitiers" key is never put, so the update
				// or insert runs without that column.
				ByteArrayOutputStream baos_activitiers = new ByteArrayOutputStream();
				ObjectOutputStream oos_activitiers = null;
				try {
					oos_activitiers = new ObjectOutputStream(baos_activitiers);
					oos_activitiers.writeObject(de.getActivitiers());
					values.put("activitiers", baos_activitiers.toByteArray());
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try {
						baos_activitiers.close();
						oos_activitiers.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				values.put("title", de.getTitle());
				values.put("poster", de.getPoster());
				values.put("created_at", de.getCreated_at());
				
				values.put("created_at", de.getCreated_at());
				values.put("city", de.getCity());
				
				values.put("num_limit", de.getNum_limit());
				values.put("num_likes", de.getNum_likes());
				values.put("num_posts", de.getNum_posts());
				values.put("begin_time", de.getBegin_time());
				// The owner is serialized the same way; on failure the "owner" key is left out and
				// the method still goes on to write the row.
				ByteArrayOutputStream baos_owner = new ByteArrayOutputStream();
				ObjectOutputStream oos_owner = null;
				try {
					oos_owner = new ObjectOutputStream(baos_owner);
					oos_owner.writeObject(de.getOwner());
					values.put("owner", baos_owner.toByteArray());
				} catch (Exception e) {
					try {
						baos_owner.close();
						oos_owner.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					e.printStackTrace();
				}
				
				// Albums follow the same pattern, stored as a blob under "albums".
				ByteArrayOutputStream baos_albums = new ByteArrayOutputStream();
				ObjectOutputStream oos_albums = null;
				try {
					oos_albums = new ObjectOutputStream(baos_albums);
					oos_albums.writeObject(de.getAlbums());
					values.put("albums", baos_albums.toByteArray());
				} catch (Exception e) {
					try {
						baos_owner.close();
						oos_albums.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					e.printStackTrace();
				}
				
				values.put("geo", de.getGeo());
				values.put("activity_address", de.getActivity_address());

				values.put("lasttime", de.getLastTime());
				values.put("lasttxt", de.getLastTxt());
				
				values.put("background", de.getBackground());
				
				// update returns the number of rows it changed, so a positive count means a row
				// with this pk already existed. Example: pk 42 with no stored row gives 0, and
				// control falls to the insert.
				if (db.update("activitygroup", values, "pk=?", new String[] { String.valueOf(de.getPk()) }) > 0) {
					return true;
				} else {
					// insert returns the new row id, or -1 when the row could not be written,
					// which is the only case that yields false.
					if (db.insert("activitygroup", null, values) != -1) {
						return true;
					} else {
						return false;
					}
				}
			}
		});
	}

	/**随机产生背景颜色
	 */
	private int randomBackground() {
		// nextInt(4) yields one of 0, 1, 2 or 3.
		Random random = new Random();
		return random.nextInt(4);
	}

	/**
	 * 通过主键删除 table 中的一条记录；
	 */
	public boolean deleteOneFriend(final String pk) {
		return execute(true, new SQLiteCallback<Boolean>() {

			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				// True only when at least one row with the given pk was removed; a pk with no
				// matching row gives false, not an error.
				if (db.delete("activitygroup", "pk=?", new String[] { String.valueOf(pk) }) > 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * 得到 table 所有数据集合
	 */
	public List<ActivityGroupDetail> getAll() {

		return execute(true, new SQLiteCallback<List<ActivityGroupDetail>>() {

			@Override
			public List<ActivityGroupDetail> doInSQLite(SQLiteDatabase db) {
				List<ActivityGroupDetail> list = new ArrayList<ActivityGroupDetail>();
				// Null projection selects every column. SQLite matches column names without regard
				// to case, so "lastTime desc" sorts on the lasttime column and puts the most
				// recent rows first.
				Cursor cursor = db.query("activitygroup", null, null, null, null, null, "lastTime desc");
				while (cursor.moveToNext()) {
					long pk = cursor.getLong(cursor.getColumnIndex("pk"));
					String category = cursor.getString(cursor.getColumnIndex("category"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					// The activitiers, owner and albums blobs are read here but not deserialized.
					byte[] byteactivitiers = cursor.getBlob(cursor.getColumnIndex("activitiers"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String poster = cursor.getString(cursor.getColumnIndex("poster"));
					long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
					String city = cursor.getString(cursor.getColumnIndex("city"));
					int numLimit = cursor.getInt(cursor.getColumnIndex("num_limit"));
					int numLikes = cursor.getInt(cursor.getColumnIndex("num_likes"));
					int numPosts = cursor.getInt(cursor.getColumnIndex("num_posts"));
					long beginTime = cursor.getLong(cursor.getColumnIndex("begin_time"));
					byte[] byteowner = cursor.getBlob(cursor.getColumnIndex("owner"));
					byte[] byteAlbums = cursor.getBlob(cursor.getColumnIndex("albums"));
					String geo = cursor.getString(cursor.getColumnIndex("geo"));
					String activityAddress = cursor.getString(cursor.getColumnIndex("activity_address"));
					long lastTime = cursor.getLong(cursor.getColumnIndex("lasttime"));
					String lastTxt = cursor.getString(cursor.getColumnIndex("lasttxt"));
					int background = cursor.getInt(cursor.getColumnIndex("background"));

					// serialized columns are handed over as raw bytes
					list.add(new ActivityGroupDetail(pk, category, body, byteactivitiers, title, poster, createdAt,
							city, numLimit, numLikes, numPosts, beginTime, byteowner, byteAlbums, geo,
							activityAddress, lastTime, lastTxt, background));
				}
				// The whole result set has already been copied into the list, so the cursor can be
				// released before returning.
				cursor.close();
				return list;
			}
		});
	}
}
