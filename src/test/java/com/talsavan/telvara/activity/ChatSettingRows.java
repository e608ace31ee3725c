package com.talsavan.telvara.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.talsavan.telvara.Finger;

/** The chat settings' rows as a user meets them in the window, for the chat settings tests. */
final class ChatSettingRows {
    private ChatSettingRows() {
    }

    /** Scrolled to, as a user scrolls, the row's value or switch stands in the window on its title's line, right of it. */
    static void assertBeside(Activity screen, int titleId, int valueId) {
        View title = screen.findViewById(titleId);
        View value = Finger.scrolledTo(screen.findViewById(valueId));
        Rect t = new Rect();
        Rect v = new Rect();
        assertTrue("title in the window", title.getGlobalVisibleRect(t));
        assertTrue("value in the window", value.getGlobalVisibleRect(v));
        assertTrue(t + " beside " + v, t.right <= v.left && t.top < v.bottom && v.top < t.bottom);
    }
}
