/*
 * Defines the schema of the "telvara.db" database at version 5 and keeps it in place on create,
 * upgrade and open. onCreate makes the friends, selfinfo, notificationcenter and activitygroup
 * tables and seeds one friends row. onUpgrade makes the same tables for versions that lacked them.
 * onOpen makes five more tables, used by other DAOs, each time a writable connection opens. Every
 * statement uses CREATE TABLE IF NOT EXISTS, so running one twice does nothing, but existing
 * tables keep the columns they already have.
 */
package com.android.tataufo.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 定义数据库的名称和版本号
	private static final String DATABASE_NAME = "telvara.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
	 * as oldVersion.
	 */
	private static final int DATABASE_VERSION = 5;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Opens with a version the caller chooses; a version above the stored one runs onUpgrade from
	 * the stored version.
	 */
	public DatabaseHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 通讯录最小保持表
		String sql = "CREATE TABLE IF NOT EXISTS friends(id INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR(30), realname VARCHAR(20), userid  INT8, photourl TEXT,  lastTime INT8, lastTxt TEXT,sex INT)";
		db.execSQL(sql);

		// 用户个人信息表
		String sql_1 = "CREATE TABLE IF NOT EXISTS selfinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, username VARCHAR(20), telephone VARCHAR(20), realname VARCHAR(20), sex INT, university VARCHAR(30), college VARCHAR(30), "
				+ "category VARCHAR(10), graduate VARCHAR(10), birthday TEXT, constellation VARCHAR(20), admyear VARCHAR(20), province VARCHAR(20), city VARCHAR(20), "
				+ "blood VARCHAR(10), height VARCHAR(20), verify INT, locked INT, avatarurl TEXT, dream TEXT, eval TEXT, hate TEXT, love TEXT, userid INT8, detail TEXT, detailverify INT)";
		db.execSQL(sql_1);
		// 通知中心表
		String sql2 = "CREATE TABLE IF NOT EXISTS notificationcenter(id INTEGER PRIMARY KEY AUTOINCREMENT,messagepk INT8,senderphotourl VARCHAR(100), sendernickname VARCHAR(100),senderrealname VARCHAR(100), senderaction VARCHAR(50), likecountent TEXT, sendtime INT8, matchid INT8, pairid INT8, source VARCHAR(10), hasread INT ,iscoming INT,threadid INT8,threadtitle VARCHAR(200),message TEXT,userid INT8,sex INT)";
		db.execSQL(sql2);
		// 创建群组折叠隐藏表
		String sql3 = "CREATE TABLE IF NOT EXISTS activitygroup(id INTEGER PRIMARY KEY AUTOINCREMENT,pk INT8,category VARCHAR(100), body VARCHAR(100),activitiers BLOB, title TEXT, poster TEXT, created_at INT8, city VARCHAR(100), num_limit INT, num_likes INT,num_posts INT,begin_time INT8, owner BLOB ,albums BLOB,geo VARCHAR(100),activity_address TEXT,lasttime INT8,lasttxt TEXT,background INT)";
		db.execSQL(sql3);

		// The seed row sets no sex, so it is stored as NULL, and FriendsDBManager reads it as 1.
		ContentValues values2 = new ContentValues();
		values2.put("username", "小嗒嗒");
		values2.put("realname", "小嗒嗒");
		values2.put("userid", 16458L);
		values2.put("photourl", "");
		values2.put("lastTime", 0L);
		values2.put("lastTxt", "有问题，找小嗒嗒！");
		db.insert("friends", null, values2);

	}

	/**
	 * Each block checks oldVersion on its own, so several can run in one upgrade. From version 3,
	 * the selfinfo block is skipped and the three version-5 blocks run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Must stay identical to the selfinfo statement in onCreate, so that upgraded databases
		// and fresh ones end up alike.
		if (oldVersion < 2) {
			String sql = "CREATE TABLE IF NOT EXISTS selfinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, username VARCHAR(20), telephone VARCHAR(20), realname VARCHAR(20), sex INT, university VARCHAR(30), college VARCHAR(30), "
					+ "category VARCHAR(10), graduate VARCHAR(10), birthday TEXT, constellation VARCHAR(20), admyear VARCHAR(20), province VARCHAR(20), city VARCHAR(20), "
					+ "blood VARCHAR(10), height VARCHAR(20), verify INT, locked INT, avatarurl TEXT, dream TEXT, eval TEXT, hate TEXT, love TEXT, userid INT8, detail TEXT, detailverify INT)";
			db.execSQL(sql);

		}

		if (oldVersion < 5) {
			String sql2 = "CREATE TABLE IF NOT EXISTS notificationcenter(id INTEGER PRIMARY KEY AUTOINCREMENT,messagepk INT8,senderphotourl VARCHAR(100), sendernickname VARCHAR(100), senderrealname VARCHAR(100),senderaction VARCHAR(50), likecountent TEXT, sendtime INT8, matchid INT8, pairid INT8, source VARCHAR(10),hasread INT,iscoming INT,threadid INT8,threadtitle VARCHAR(200),message TEXT,userid INT8,sex INT)";
			db.execSQL(sql2);
		}
		if (oldVersion < 5) {
			String sql3 = "CREATE TABLE IF NOT EXISTS activitygroup(id INTEGER PRIMARY KEY AUTOINCREMENT,pk INT8,category VARCHAR(100), body VARCHAR(100),activitiers BLOB, title TEXT, poster TEXT, created_at INT8, city VARCHAR(100), num_limit INT, num_likes INT,num_posts INT,begin_time INT8, owner BLOB ,albums BLOB,geo VARCHAR(100),activity_address TEXT,lasttime INT8,lasttxt TEXT,background INT)";
			db.execSQL(sql3);
		}

		// A friends table created before the sex column existed is kept as it is, since IF NOT
		// EXISTS skips it; FriendsDBManager therefore treats sex as possibly missing.
		if (oldVersion < 5) {
			// 通讯录最小保持表

			String sql = "CREATE TABLE IF NOT EXISTS friends(id INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR(30), realname VARCHAR(20), userid  INT8, photourl TEXT,  lastTime INT8, lastTxt TEXT,sex INT)";
			db.execSQL(sql);
		}

	}

	/**
	 * The tables of the other DAOs (association groups, queued requests, chat messages and chat
	 * backgrounds), made on every open when missing.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// getReadableDatabase can return a read-only connection, on which CREATE TABLE would fail,
		// so table creation waits for a writable open.
		if (db.isReadOnly()) {
			return;
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS assgroup(pk INTEGER PRIMARY KEY AUTOINCREMENT, id INT8, name TEXT, description TEXT, coverurl TEXT, categoryid INT8, categoryname TEXT, createtime INT8, setuptime INT8, state INT, failedreason TEXT, permission INT, membernumber INT, maxmembernumber INT, allaccessnumber INT, dayaccessnumber INT, sequenceid INT8, lasttime INT8, lasttxt TEXT, unread INT, members BLOB, tag BLOB)");
		db.execSQL("CREATE TABLE IF NOT EXISTS request(id INTEGER PRIMARY KEY AUTOINCREMENT, relayid INT8, activityname TEXT, description TEXT, requestcontent BLOB, retry INT, teamflag INT, hasnext INT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS message(id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, from_user_id INT8, to_user_id INT8, group_id INT8, content TEXT, type INT, send_date INT8, have_read INT, is_local INT, send_success INT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_bg(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INT8, target_id TEXT, theme_id INT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_bg_global(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INT8, theme_id INT)");
	}
}
