/*
 * Maps rows of the SQLite table "assgroup" to and from Association objects. Each public method
 * wraps its work in a SQLiteCallback and hands it to the execute method inherited from BaseDao,
 * which supplies the SQLiteDatabase and returns the callback's result. The two read methods copy
 * every column into the Association constructor, passing the "tag" and "members" blobs as raw
 * bytes. The write method builds ContentValues, Java-serializes the tag and member objects into
 * those blobs, and tries an update keyed on id before falling back to an insert.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.Association;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssGroupDBManager extends BaseDao {

	public AssGroupDBManager(Context context) {
	}
	
	/**
	 * Returns one Association per row of the table, newest first; an empty table yields an empty
	 * list, not null.
	 */
	public List<Association> getAll() {
		return execute(1, new SQLiteCallback<List<Association>>() {

			@Override
			public List<Association> doInSQLite(SQLiteDatabase database) {
				List<Association> list = new ArrayList<>();
				
				// Null columns selects every column. SQLite identifiers ignore case, so the
				// ordering "lastTime desc" sorts on the lasttime column and puts the highest
				// lasttime first.
				Cursor cursor = database.query("assgroup", null, null, null, null, null, "lastTime desc");
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int membernumber = cursor.getInt(cursor.getColumnIndex("membernumber"));
					String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
					String description = cursor.getString(cursor.getColumnIndex("description"));
					String coverurl = cursor.getString(cursor.getColumnIndex("coverurl"));
					long setuptime = cursor.getLong(cursor.getColumnIndex("setuptime"));
					int sequenceid = cursor.getInt(cursor.getColumnIndex("sequenceid"));
					
					// These blobs hold the bytes that insertOrUpdate produced with
					// ObjectOutputStream, handed to the constructor unchanged.
					byte[] byteCategory = cursor.getBlob(cursor.getColumnIndex("tag"));
					byte[] byteMembers = cursor.getBlob(cursor.getColumnIndex("members"));
					
					int permission = cursor.getInt(cursor.getColumnIndex("permission"));
					int categoryid = cursor.getInt(cursor.getColumnIndex("categoryid"));
					String categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));
					int state = cursor.getInt(cursor.getColumnIndex("state"));
					int maxMemberNumber = cursor.getInt(cursor.getColumnIndex("maxmembernumber"));
					String failedReason = cursor.getString(cursor.getColumnIndex("failedreason"));
					int dayAccessNumber = cursor.getInt(cursor.getColumnIndex("dayaccessnumber"));
					int allAccessNumber = cursor.getInt(cursor.getColumnIndex("allaccessnumber"));
					
					long lastTime = cursor.getLong(cursor.getColumnIndex("lasttime"));
					String lastTxt = cursor.getString(cursor.getColumnIndex("lasttxt"));
					int unRead = cursor.getInt(cursor.getColumnIndex("unread"));
					Association assgroup = new Association(id, name, membernumber, createtime, description, coverurl, setuptime, sequenceid,
							byteCategory, byteMembers, permission, categoryid, categoryname, state,
							maxMemberNumber, failedReason, dayAccessNumber, allAccessNumber,
							lastTime, lastTxt, unRead);
					
					list.add(assgroup);
				}

				if (cursor != null) {
					cursor.close();
				}

				return list;
			}
		});
	}
	
	/**
	 * Looks up a single group by its id and returns null when no row has that id.
	 */
	public Association getAssInfoById(final String assId) {
		return execute(1, new SQLiteCallback<Association>() {

			@Override
			public Association doInSQLite(SQLiteDatabase database) {
				Cursor cursor = database.query("assgroup", null, "id=?", new String[]{assId}, null, null, "lastTime desc");
				// The count check below decides the result, so a missed moveToFirst on an empty
				// cursor is harmless: an unknown id skips the block and returns null. If several
				// rows shared the id, the lasttime ordering means the newest one is read.
				cursor.moveToFirst();
				Association assgroup = null;
				if (cursor.getCount() > 0) {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int membernumber = cursor.getInt(cursor.getColumnIndex("membernumber"));
					String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
					String description = cursor.getString(cursor.getColumnIndex("description"));
					String coverurl = cursor.getString(cursor.getColumnIndex("coverurl"));
					long setuptime = cursor.getLong(cursor.getColumnIndex("setuptime"));
					int sequenceid = cursor.getInt(cursor.getColumnIndex("sequenceid"));
					
					byte[] byteCategory = cursor.getBlob(cursor.getColumnIndex("tag"));
					byte[] byteMembers = cursor.getBlob(cursor.getColumnIndex("members"));
					
					int permission = cursor.getInt(cursor.getColumnIndex("permission"));
					int categoryid = cursor.getInt(cursor.getColumnIndex("categoryid"));
					String categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));
					int state = cursor.getInt(cursor.getColumnIndex("state"));
					int maxMemberNumber = cursor.getInt(cursor.getColumnIndex("maxmembernumber"));
					String failedReason = cursor.getString(cursor.getColumnIndex("failedreason"));
					int dayAccessNumber = cursor.getInt(cursor.getColumnIndex("dayaccessnumber"));
					int allAccessNumber = cursor.getInt(cursor.getColumnIndex("allaccessnumber"));
					
					long lastTime = cursor.getLong(cursor.getColumnIndex("lasttime"));
					String lastTxt = cursor.getString(cursor.getColumnIndex("lasttxt"));
					int unRead = cursor.getInt(cursor.getColumnIndex("unread"));
					assgroup = new Association(id, name, membernumber, createtime, description, coverurl, setuptime, sequenceid,
							byteCategory, byteMembers, permission, categoryid, categoryname, state,
							maxMemberNumber, failedReason, dayAccessNumber, allAccessNumber,
							lastTime, lastTxt, unRead);
				}

				if (cursor != null) {
					cursor.close();
				}

				return assgroup;
			}
		});
	}
	
	/**
	 * Writes the group as one row, updating the row whose id matches or inserting a new one, and
	 * returns whether either step changed the table.
	 */
	public boolean insertOrUpdate(final Association assGroup) {
		return execute(1, new SQLiteCallback<Boolean>() {

			@Override
			public Boolean doInSQLite(SQLiteDatabase database) {
				ContentValues values = new ContentValues();
				values.put("id", assGroup.getId());
				// Null strings are left out of the values, so an update keeps whatever the column
				// already held for that row instead of overwriting it with null.
				if(assGroup.getName()!=null)
					values.put("name", assGroup.getName());
				
				values.put("membernumber", assGroup.getMemberNumber());
				if (assGroup.getCreateTime()!=null) {
					values.put("createtime", assGroup.getCreateTime());
				}
				
				if (assGroup.getDescription()!=null) {
					values.put("description", assGroup.getDescription());
				}
				
				if (assGroup.getCoverUrl()!=null) {
					values.put("coverurl", assGroup.getCoverUrl());
				}
				
				values.put("setuptime", assGroup.getSetupTime());
				values.put("sequenceid", assGroup.getSequenceId());
				
				ByteArrayOutputStream byteArrayOutputStream = null;
				ObjectOutputStream objectOutputStream = null;
				// Serializes the tag object into a byte array for the "tag" column; any exception
				// is swallowed, and then the column is simply absent from the values, leaving the
				// stored blob untouched on update.
				try {
					byteArrayOutputStream = new ByteArrayOutputStream();
					objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
					objectOutputStream.writeObject(assGroup.getTag());
					values.put("tag", byteArrayOutputStream.toByteArray());
				}catch (Exception e) {
				}finally{
					if (byteArrayOutputStream != null) {
						try {
							byteArrayOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (objectOutputStream != null) {
						try {
							objectOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Same serialization for the members object, reusing the two stream variables with
				// fresh instances so the tag bytes do not leak into this blob.
				try {
					byteArrayOutputStream = new ByteArrayOutputStream();
					objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
					objectOutputStream.writeObject(assGroup.getMembers());
					values.put("members", byteArrayOutputStream.toByteArray());
				}catch (Exception e) {
				}finally{
					if (byteArrayOutputStream != null) {
						try {
							byteArrayOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (objectOutputStream != null) {
						try {
							objectOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				values.put("permission", assGroup.getPermission());
				values.put("categoryid", assGroup.getCategoryid());
				if (assGroup.getCategoryName()!=null) {
					values.put("categoryname", assGroup.getCategoryName());
				}
				
				values.put("state", assGroup.getState());
				values.put("maxmembernumber", assGroup.getMaxMemberNumber());
				if (assGroup.getFailedReason()!=null) {
					values.put("failedreason", assGroup.getFailedReason());
				}
				
				values.put("dayaccessnumber", assGroup.getDayAccessNumber());
				values.put("allaccessnumber", assGroup.getAllAccessNumber());
				values.put("lasttime", assGroup.getLastTime());
				// Unlike the optional strings above, lasttxt is put even when null, so a null last
				// text clears the stored value on update.
				values.put("lasttxt", assGroup.getLastTxt());
				values.put("unread", assGroup.getUnRead());

				// Update first: it matches rows by the id string and returns how many changed. For
				// an existing id "7" this gives 1, and the method returns true without inserting.
				int count = database.update("assgroup",
						values,
						"id=?",
						new String[] { String.valueOf(assGroup.getId()) });
				if (count > 0) {// update success.
					return true;
				} else {// need insert.
					// Reached only when no row matched. SQLiteDatabase.insert returns -1 on
					// failure, which falls through to false.
					long rowId = database.insert("assgroup", null, values);
					if (rowId != -1) {
						return true;
					}
				}

				return false;
			}
			
		});
	}
}
