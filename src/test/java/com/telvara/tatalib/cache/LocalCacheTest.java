/*
 * Checks two per-user caches under Robolectric: CacheStore keeps raw bytes by key and gives null
 * for a missing one, while LocalCache takes values with a lifetime in seconds and returns them
 * before it runs out.
 */
package com.telvara.tatalib.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    @Test
    public void keepsListBytesAndFlagsOnDisk() {
        Application app = RuntimeEnvironment.getApplication();

        CacheStore store = CacheStore.getInstance(app, "user1");
        store.put("disc_hot_contents", new byte[]{1, 2, 3});
        // A fresh getInstance call for the same user must see the bytes written through the first
        // reference.
        assertArrayEquals(new byte[]{1, 2, 3}, CacheStore.getInstance(app, "user1").get("disc_hot_contents"));
        assertNull(store.getBytes("never_stored"));

        LocalCache cache = LocalCache.getInstance(app, "user1");
        cache.put("daily_match_status", true, 60);
        // The boolean put on the line above comes back boxed, so the check compares against
        // Boolean.TRUE.
        assertEquals(Boolean.TRUE, cache.get("daily_match_status"));
        cache.put("rematch_users", new byte[]{9}, 86400);
        assertArrayEquals(new byte[]{9}, cache.getBytes("rematch_users"));
    }
}
