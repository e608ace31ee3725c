package com.telvara.tatalib.cache;

import android.content.Context;

import java.io.Serializable;

/**
 * The account's local cache: bytes (usually protocol messages) and small serializable values,
 * with an optional lifetime in seconds after which an entry reads as missing.
 */
public class LocalCache {

    private final DiskCache diskCache;

    public LocalCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public static LocalCache getInstance(Context context, String name) {
        return new LocalCache(DiskCache.getCache(context, name == null ? "local_cache" : "local_cache_" + name));
    }

    public void putBytes(String key, byte[] value) {
        diskCache.putBytes(key, value);
    }

    public byte[] getBytes(String key) {
        return diskCache.getBytes2(key);
    }

    /** Stores bytes that expire saveTime seconds from now. */
    public void put(String key, byte[] value, int saveTime) {
        diskCache.putBytes(key, value, saveTime);
    }

    public void put(String key, Serializable value) {
        diskCache.putObject(key, value);
    }

    public void put(String key, Serializable value, int saveTime) {
        diskCache.putObject(key, value, saveTime);
    }

    /** A value stored with put(key, Serializable ...), or null. */
    public Object get(String key) {
        return diskCache.getObject(key);
    }

    public boolean remove(String key) {
        return diskCache.remove(key);
    }
}
