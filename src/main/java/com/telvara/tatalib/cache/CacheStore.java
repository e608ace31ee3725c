package com.telvara.tatalib.cache;

import android.content.Context;

/**
 * A byte cache on disk, one per name (usually the user's key), kept in a DiskCache directory of
 * the app's cache dir. get and getBytes return null for a key that was never stored or expired.
 */
public class CacheStore {

    private final DiskCache diskCache;

    public CacheStore(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public static CacheStore getInstance(Context context, String name) {
        return new CacheStore(DiskCache.getCache(context, name == null ? "cache_store" : "cache_store_" + name));
    }

    public void put(String key, byte[] value) {
        diskCache.putBytes(key, value);
    }

    public byte[] get(String key) {
        return diskCache.getBytes2(key);
    }

    public void putBytes(String key, byte[] value) {
        put(key, value);
    }

    public byte[] getBytes(String key) {
        return get(key);
    }

    public boolean remove(String key) {
        return diskCache.remove(key);
    }
}
