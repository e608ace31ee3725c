/*
 * Runs a caller's callback against the app's SQLite database inside one transaction. execute takes
 * a readable or writable connection from DatabaseHelper according to type and begins a
 * transaction. It marks the transaction successful only if the callback returns without throwing,
 * then ends it and closes the connection.
 */
package com.android.tataufo.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    protected DatabaseHelper databaseHelper;

    public static final int TYPE_READ = 0;
    public static final int TYPE_WRITE = 1;

    public interface SQLiteCallback<T> {
        public T doInSQLite(SQLiteDatabase db);
    }

    /**
     * For DAOs built without a context: the database of this process's application.
     */
    protected BaseDao() {
        this(applicationContext());
    }

    /**
     * Gets the current Application through android.app.ActivityThread by reflection; any failure
     * is turned into an IllegalStateException.
     */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    public BaseDao(Context context) {
        this.databaseHelper = new DatabaseHelper(context);
    }

    public <T> T execute(boolean write, SQLiteCallback<T> sqLiteCallback) {
        return execute(write ? TYPE_WRITE : TYPE_READ, sqLiteCallback);
    }

    public <T> T execute(int type, SQLiteCallback<T> sqLiteCallback) {
        SQLiteDatabase database = null;

        switch (type) {
            case TYPE_READ:
                database = databaseHelper.getReadableDatabase();
                break;
            case TYPE_WRITE:
                database = databaseHelper.getWritableDatabase();
                break;
        }

        // Any type other than TYPE_READ or TYPE_WRITE leaves database null and ends here.
        if (database == null) {
            throw new NullPointerException("获取数据连接失败.");
        }
        T result = null;
        try {
            database.beginTransaction();
            result = sqLiteCallback.doInSQLite(database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }
        return result;
    }
}
