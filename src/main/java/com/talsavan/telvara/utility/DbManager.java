package com.talsavan.telvara.utility;

import com.localdb.store.DbStore;
import com.talsavan.telvara.Application;

/**
 * Hands out the shared local database ("tata.db", the same file LocalStore uses). Null until the
 * application context is set.
 */
public class DbManager {

    public static final String DB_NAME = "tata.db";

    private static DbStore db;

    public static synchronized DbStore getDb() {
        if (db == null && Application.appContext != null) {
            db = DbStore.open(Application.appContext, DB_NAME);
        }
        return db;
    }
}
