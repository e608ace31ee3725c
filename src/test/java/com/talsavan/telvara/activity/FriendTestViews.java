package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FriendSelectAdapter;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Waiting for backend replies and finding rows and lists by their text, for the friend, search and list tests. */
final class FriendTestViews {
    private FriendTestViews() {
    }

    /** Runs the main looper until the list holds count rows (or 20 s pass), then lays it out. */
    static RecyclerView waitForRows(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Runs the main looper until the list holds count rows (or 20 s pass), then lays it out. */
    static ListView waitForRows(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(list);
        return list;
    }

    /** A finger drags the list up by most of its height and lets go; then replies in flight arrive. */
    static void dragUp(View list) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int bottom = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int y = bottom - 10; y > 0; y -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 0, 0));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets replies in flight arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    static View rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the list, as its window laid it out, shows its first row inside the window. */
    static boolean firstRowShown(RecyclerView list) {
        return list.getChildCount() > 0 && list.getChildAt(0).getGlobalVisibleRect(new Rect());
    }

    /** In the picker a tap where the first row shows its name picks that friend, and the finish word stands in the title bar above the list and finishes. */
    static void assertPicksByTheName(FriendSelectActivity picker) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_friend);
        Finger.tap(list.getChildAt(0).findViewById(R.id.tv_name));
        assertEquals(1, ((FriendSelectAdapter) list.getAdapter()).getSelectedFriends().size());
        Rect rows = new Rect(), bar = new Rect(), finish = new Rect();
        assertTrue(list.getGlobalVisibleRect(rows) && picker.findViewById(R.id.title_view).getGlobalVisibleRect(bar) && bar.bottom <= rows.top);
        assertTrue(((TextView) picker.findViewById(R.id.tv_finish)).length() > 0 && picker.findViewById(R.id.tv_finish).getGlobalVisibleRect(finish) && finish.bottom <= rows.top);
        Finger.tap(picker.findViewById(R.id.tv_finish));
        assertTrue(picker.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** Gives a list the size of a phone screen, so that it makes and binds its rows. */
    static boolean layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return true;
    }

    /** Whether the view or one below it shows text that contains the given text. */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
