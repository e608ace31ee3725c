package com.talsavan.telvara.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** The chat settings' rows as a user meets them in the window, for the chat settings tests. */
final class ChatSettingRows {
    private ChatSettingRows() {
    }

    /** Scrolled to, as a user scrolls, the row's value or switch stands in the window on its title's line, right of it. */
    static void assertBeside(Activity screen, int titleId, int valueId) {
        View title = screen.findViewById(titleId);
        View value = scrolledTo(screen.findViewById(valueId));
        Rect t = new Rect();
        Rect v = new Rect();
        assertTrue("title in the window", title.getGlobalVisibleRect(t));
        assertTrue("value in the window", value.getGlobalVisibleRect(v));
        assertTrue(t + " beside " + v, t.right <= v.left && t.top < v.bottom && v.top < t.bottom);
    }

    /** Scrolled to, as a user scrolls, a finger taps the middle of these words where the window shows them. */
    static void tap(View words) {
        Rect r = new Rect();
        assertTrue(scrolledTo(words).getGlobalVisibleRect(r));
        View window = words.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }
}
