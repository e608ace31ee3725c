/*
 * Reads and writes rows of the SQLite table "request" and maps each row to a RequestModel. Every
 * public method runs its work inside the inherited execute call, passing 1 and a SQLiteCallback
 * whose doInSQLite receives the open database and returns the result. The read methods all map the
 * same columns into the model constructor: activityname, requestcontent (a blob), retry, id,
 * relayid, description, hasnext (an integer turned into a Boolean) and teamflag. insertsOrupdate
 * does the reverse: it serializes the request content into that blob with Java object
 * serialization, then updates by id or inserts a new row.
 */
package com.android.telvara.database.dao;

import com.android.tataufo.database.dao.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.telvara.model.RequestModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class RequestDBManager extends BaseDao{
	/**
	 * Returns every row in the table, or an empty list (never null) when the table is empty; no
	 * orderBy is given, so the list order is whatever SQLite yields.
	 */
	public ArrayList<RequestModel> getAll() {
		return execute(1, new SQLiteCallback<ArrayList<RequestModel>>() {
			
			@Override
			public ArrayList<RequestModel> doInSQLite(SQLiteDatabase db) {
				ArrayList<com.android.telvara.model.RequestModel> requestList=new ArrayList<com.android.telvara.model.RequestModel>();
				// Passing null for columns, selection and ordering selects all columns of all
				// rows.
				Cursor cursor=db.query("request", null, null, null, null, null, null);
				while(cursor.moveToNext())
				{
					String activityname=cursor.getString(cursor.getColumnIndex("activityname"));
					byte[] buf=cursor.getBlob(cursor.getColumnIndex("requestcontent"));
					int retry=cursor.getInt(cursor.getColumnIndex("retry"));
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					int relayid=cursor.getInt(cursor.getColumnIndex("relayid"));
					String description=cursor.getString(cursor.getColumnIndex("description"));
					int hasnext=cursor.getInt(cursor.getColumnIndex("hasnext"));
					// Any stored value above 0 becomes true, and 0 or a negative becomes false;
					// for example a stored 2 reads back as true.
					Boolean bln_hasnext=false;
					if(hasnext>0)
						bln_hasnext=true;
					else
						bln_hasnext=false;
					int flag=cursor.getInt(cursor.getColumnIndex("teamflag"));
					com.android.telvara.model.RequestModel requestModel=new com.android.telvara.model.RequestModel(id, activityname, buf, retry, description, relayid, bln_hasnext, flag);
					requestList.add(requestModel);
				}
				if(cursor!=null)
					cursor.close();
				return requestList;
			}
		});
	}
	/**
	 * Returns an empty list when no row matches both the activity name and relayid -1.
	 */
	public ArrayList<RequestModel> getRequestByActivity(final String activityname)
	{
		return execute(1, new SQLiteCallback<ArrayList<RequestModel>>() {
			
			@Override
				public ArrayList<RequestModel> doInSQLite(SQLiteDatabase db) {
				ArrayList<com.android.telvara.model.RequestModel> requestList=new ArrayList<com.android.telvara.model.RequestModel>();
				// only requests that are not relayed (relayid -1)
				Cursor cursor=db.query("request", null, "activityname=? and relayid=?", new String[]{activityname,"-1"}, null, null, null);
				while(cursor.moveToNext())
				{
					String requestname=cursor.getString(cursor.getColumnIndex("activityname"));
					byte[] buf=cursor.getBlob(cursor.getColumnIndex("requestcontent"));
					int retry=cursor.getInt(cursor.getColumnIndex("retry"));
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					String description=cursor.getString(cursor.getColumnIndex("description"));
					int relayid=cursor.getInt(cursor.getColumnIndex("relayid"));
					int hasnext=cursor.getInt(cursor.getColumnIndex("hasnext"));
					Boolean bln_hasnext=false;
					if(hasnext>0)
							bln_hasnext=true;
					else
							bln_hasnext=false;
					int flag=cursor.getInt(cursor.getColumnIndex("teamflag"));
					com.android.telvara.model.RequestModel requestModel=new com.android.telvara.model.RequestModel(id, requestname, buf, retry, description, relayid, bln_hasnext, flag);
					requestList.add(requestModel);
				}
				if(cursor!=null)
				cursor.close();
				return requestList;
			}
		});
	}
	/**
	 * Returns only the first matching row, or null when none match; if several rows share this
	 * relayid, which one comes first is not fixed because no order is given.
	 */
	public RequestModel getRequestByRelayId(final int relayId)
	{
		return execute(1, new SQLiteCallback<RequestModel>() {

			@Override
			public RequestModel doInSQLite(SQLiteDatabase db) {
				// relayId+"" turns the int into the string selection argument, e.g. 7 becomes "7".
				Cursor cursor=db.query("request", null, "relayid=?", new String[]{relayId+""}, null, null, null);
				com.android.telvara.model.RequestModel requestModel=null;
				if(cursor.moveToNext()) {
					String requestname=cursor.getString(cursor.getColumnIndex("activityname"));
					byte[] buf=cursor.getBlob(cursor.getColumnIndex("requestcontent"));
					int retry=cursor.getInt(cursor.getColumnIndex("retry"));
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					String desc=cursor.getString(cursor.getColumnIndex("description"));
					int relayid=cursor.getInt(cursor.getColumnIndex("relayid"));
					int hasnext=cursor.getInt(cursor.getColumnIndex("hasnext"));
					Boolean bln_hasnext=false;
					if(hasnext>0)
							bln_hasnext=true;
					else
							bln_hasnext=false;
					int flag=cursor.getInt(cursor.getColumnIndex("teamflag"));
					 requestModel=new com.android.telvara.model.RequestModel(id, requestname, buf, retry, desc, relayid, bln_hasnext, flag);
				}
				if(cursor!=null)
				cursor.close();
				return requestModel;
			}
		});
	}
	/**
	 * Looks up a row by activity name, description and teamflag together, and returns the first
	 * match or null.
	 */
	public RequestModel getRequestOneActivity(final String activitName,final String description,final int teamflag)
	{
		return execute(1, new SQLiteCallback<RequestModel>() {
			
			@Override
			public RequestModel doInSQLite(SQLiteDatabase db) {
				com.android.telvara.model.RequestModel requestModel=null;
				Cursor cursor=db.query("request", null, "activityname=? and description=? and teamflag=?", new String[]{activitName,description,teamflag+""}, null, null, null);
				if(cursor.moveToNext()) {
				String requestname=cursor.getString(cursor.getColumnIndex("activityname"));
				byte[] buf=cursor.getBlob(cursor.getColumnIndex("requestcontent"));
				int retry=cursor.getInt(cursor.getColumnIndex("retry"));
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				String description=cursor.getString(cursor.getColumnIndex("description"));
				int relayid=cursor.getInt(cursor.getColumnIndex("relayid"));
				int hasnext=cursor.getInt(cursor.getColumnIndex("hasnext"));
				Boolean bln_hasnext=false;
				if(hasnext>0)
						bln_hasnext=true;
				else
						bln_hasnext=false;
				int flag=cursor.getInt(cursor.getColumnIndex("teamflag"));
				
				requestModel=new com.android.telvara.model.RequestModel(id, requestname, buf, retry, description, relayid, bln_hasnext, flag);
				}
				if(cursor!=null)
				cursor.close();
				return requestModel;
			}
		});
	}
	/**
	 * Returns true when at least one row with this id was removed, and false when none matched or
	 * delete threw.
	 */
	public Boolean deleteleteRequest(final int id)
	{
		return execute(1, new SQLiteCallback<Boolean>() {
			
			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				try {
					long s=db.delete("request", "id=?", new String[]{id+""});
					if(s>0)
						return true;
					else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		});
	}
	/**
	 * A model with id above 0 updates that row and returns true only if a row changed; an unknown
	 * positive id therefore returns false and inserts nothing. Any other id inserts a new row.
	 */
	public boolean insertsOrupdate(final RequestModel requestModel)
	{
		return execute(1, new SQLiteCallback<Boolean>() {
			
			@Override
			public Boolean doInSQLite(SQLiteDatabase db) {
				ContentValues contentValues=new ContentValues();
	    		 contentValues.put("activityname", requestModel.getActivityName());
	    		 contentValues.put("description", requestModel.getDescription());
	    		 ByteArrayOutputStream baos=null;
	    		 ObjectOutputStream oos = null;
	    		 // the request content is stored as a serialized object
	    		 try {
	    			baos = new ByteArrayOutputStream();
	 				oos = new ObjectOutputStream(baos);
	 				// Everything reachable from the request content must be Serializable;
	 				// otherwise writeObject throws, and the catch returns false before the
	 				// database is touched.
	 				oos.writeObject(requestModel.getRequestContent());
	 				byte[] data=baos.toByteArray();
					// If serialization throws, this put never happens and nothing is written.
					contentValues.put("requestcontent", data);
				} catch (Exception e) {
					return false;
				}finally {
					try {
						if(oos!=null)
							oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if(baos!=null)
							baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	    		 contentValues.put("retry", requestModel.getRetry());
	    		 contentValues.put("relayid", requestModel.getRelayId());
	    		 // Writes 1 or 0, matching the greater-than-zero test the read methods apply.
	    		 if(requestModel.getHasNext())
	    			 contentValues.put("hasnext", 1);
	    		 else
	    			 contentValues.put("hasnext", 0);
	    		 contentValues.put("teamflag", requestModel.getTeamflag());
	    		 try {
	    			 // The id is never put into contentValues, so an insert does not set it here.
	    			 if(requestModel.getId()>0)
					 {
						 return db.update("request", contentValues, "id=?", new String[]{requestModel.getId()+""})>0;
					 }else {
					 	long s=db.insert("request", null, contentValues);
					 	if(s!=-1)
							return true;
						else
							return false;
					}
				} catch (Exception e) {
					// Exceptions from update or insert are printed, and the method then falls
					// through to return false.
					e.printStackTrace();
				}
				return false;
			}
		});
	}
}
