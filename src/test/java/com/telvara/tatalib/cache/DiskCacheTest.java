/*
 * Exercises the disk cache under Robolectric. One instance is expected per cache name. A
 * serializable list and raw bytes must round-trip. An entry stored with a lifetime of 0 must read
 * as null after it expires, and its file must be gone. A key never stored gives null. A second put
 * under one key must replace the first value.
 */
package com.telvara.tatalib.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void storesObjectsAndBytesAndDropsExpiredEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiskCache cache = DiskCache.getCache(app, "tatalib-test");
        // Asking again with the same application and cache name must return the very same object,
        // not a new cache.
        assertSame(cache, DiskCache.getCache(app, "tatalib-test"));

        ArrayList<String> names = new ArrayList<>();
        names.add("张三");
        names.add("li");
        cache.putObject("names", names);
        assertEquals(names, cache.getObject("names"));

        // An entry with a lifetime comes back without its header until it expires.
        cache.putBytes("bytes", new byte[]{1, 2, 3}, 60);
        assertArrayEquals(new byte[]{1, 2, 3}, cache.getBytes2("bytes"));

        cache.putObject("short", "gone soon", 0);
        // Sleeping 20 ms lets the clock move past the zero-second lifetime before the read.
        Thread.sleep(20);
        assertNull(cache.getObject("short"));
        // The test expects each entry file to sit in a subfolder named after the cache under the
        // app cache dir, named by the key's String.hashCode in decimal, and expects the expired
        // read to delete it.
        assertFalse(new File(new File(app.getCacheDir(), "tatalib-test"), "short".hashCode() + "").exists());

        assertNull(cache.getObject("never-stored"));
    }

    @Test
    public void keepsAValueStoredAgainUnderItsKey() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tatalib-small");
        DiskCache cache = DiskCache.getCache(dir, 10, Integer.MAX_VALUE);
        cache.putBytes("a", new byte[]{1, 2, 3, 4, 5, 6});
        // Both arrays hold six bytes, and the read must return the second one, so a later put
        // under the same key wins.
        cache.putBytes("a", new byte[]{7, 8, 9, 10, 11, 12});
        assertArrayEquals(new byte[]{7, 8, 9, 10, 11, 12}, cache.getBytes("a"));
    }
}
