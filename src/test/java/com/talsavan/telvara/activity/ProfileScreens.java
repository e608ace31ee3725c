package com.talsavan.telvara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Waiting for backend replies or holding them back, and tapping popup menu entries, for the screens' tests. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    /** Runs the main looper until the condition holds (or about twenty seconds pass). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Holds the backend's replies to this command until the returned latch is counted down (a reply that comes slowly). */
    static CountDownLatch holdReplies(BackendServer server, int cmdId) {
        CountDownLatch held = new CountDownLatch(1);
        BackendServer.CommandHandler reply = server.handler(cmdId);
        server.register(cmdId, call -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return reply.handle(call);
        });
        return held;
    }

    /** Taps, with a finger, the entry with this text in the popup window shown last. */
    static void tapPopupEntry(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View entry = find(popup.getContentView(), text);
        if (entry == null) {
            throw new AssertionError("no popup entry " + text);
        }
        Finger.tap(entry);
        // a list's row takes its click once it has shown pressed
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ListView) {
            // the row that shows these words, as the list lays it out
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
