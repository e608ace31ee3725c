package com.talsavan.telvara.activity;

import java.lang.reflect.Field;

/**
 * ButterKnife's click debouncer keeps one static "enabled" flag that a click clears and a main
 * looper post sets again. Robolectric drops that post when a test ends, so a test that ends right
 * after a click leaves every later click in the same JVM ignored. Tests call reset() first.
 */
final class ButterKnifeClicks {
    private ButterKnifeClicks() {
    }

    static void reset() {
        try {
            Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
