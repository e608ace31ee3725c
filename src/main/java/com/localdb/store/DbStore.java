package com.localdb.store;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's local object store: one per database file, on LiteOrm, with the short names the
 * settings and history helpers use (save, saveAll, findById, queryAll, deleteAll).
 */
public class DbStore extends LiteOrm {

    private static final Map<String, DbStore> stores = new HashMap<String, DbStore>();

    protected DbStore(DataBaseConfig config) {
        super(config);
    }

    public static synchronized DbStore open(Context context, String dbName) {
        DbStore store = stores.get(dbName);
        if (store == null) {
            store = new DbStore(new DataBaseConfig(context, dbName));
            stores.put(dbName, store);
        }
        return store;
    }

    public <T> int saveAll(Collection<T> list) {
        return save(list);
    }

    public <T> T findById(long id, Class<T> claxx) {
        return queryById(id, claxx);
    }

    public <T> T findById(String id, Class<T> claxx) {
        return queryById(id, claxx);
    }

    public <T> ArrayList<T> queryAll(Class<T> claxx) {
        return query(claxx);
    }
}
