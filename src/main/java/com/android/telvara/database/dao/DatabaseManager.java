/*
 * Opens the SQLite file "dorrotro.db" through SQLiteOpenHelper at schema version 67. Both
 * lifecycle callbacks are empty, so creating or upgrading the file runs no SQL from this class.
 */
package com.android.telvara.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "dorrotro.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number exceeds the version stored in the file.
     */
    private final static int DATABASE_VERSION = 67;

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

}
