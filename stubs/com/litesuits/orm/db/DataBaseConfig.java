// Stand-in for LiteOrm's com.litesuits.orm.db.DataBaseConfig (LiteOrm is not on Maven Central):
// the context and the database file name a LiteOrm opens.
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {
    public Context context;
    public String dbName;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbName = dbName;
    }
}
