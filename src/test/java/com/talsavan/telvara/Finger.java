package com.talsavan.telvara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A user's finger on the window, for the screens' tests: it presses what shows, where it shows. */
public final class Finger {
    private Finger() {
    }

    /** Scrolled to, as a user scrolls, a finger taps the middle of these words (or icon) where the window shows them. */
    public static void tap(View words) {
        tap(words, 1);
    }

    /** As tap, but the given number of times before the app runs what the taps set off (a quick double tap). */
    public static void tap(View words, int times) {
        Rect r = new Rect();
        assertTrue("shown in the window: " + words, scrolledTo(words).getGlobalVisibleRect(r));
        View window = words.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolled to, a finger goes down on this view and moves 200 pixels up before it lets go (a drag that scrolls a list). */
    public static void dragUp(View from) {
        Rect r = new Rect();
        assertTrue("shown in the window: " + from, scrolledTo(from).getGlobalVisibleRect(r));
        View window = from.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        for (int dy = 10; dy <= 200; dy += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, r.exactCenterX(), r.exactCenterY() - dy, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY() - 200, 0));
    }

    /** The view brought into the window as a user scrolls to it. */
    public static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }
}
