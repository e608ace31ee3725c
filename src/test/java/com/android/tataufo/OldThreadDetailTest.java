/*
 * Opens a thread's detail screen with a hand-built Discussion1, waits for the body to load from
 * the backend, then replies and deletes the reply. Each step is checked against the backend
 * store's post list. That list already holds the thread's first post, so it has one entry before
 * any reply. longPress sends real touch events through the window, so the row's own long-press
 * handling runs.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.model.Discussion1;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a forum thread: its first post is shown, an empty reply is not sent, a reply is posted and listed,
 * and a long press on one's own reply deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldThreadDetailTest extends OldBackendTest {

    @Test
    public void aReplyIsPostedUnderTheThread() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        // The thread is owned by person 2001, so the signed-in user is not its author.
        OldEventStore.Thread t = store.events.addThread("校园", OldEventStore.person(2001, "阿青"), "图书馆几点关门", "有人知道吗");
        OldEventsTest.signedIn(me.userId, "k1");
        Discussion1 d = new Discussion1();
        d.setPk(t.pk);
        d.setTitle(t.title);
        d.setCreated_by_id(2001);

        DiscussionDetailActivity detail = Robolectric.buildActivity(DiscussionDetailActivity.class,
                new Intent().putExtra("key_discussion", d)).setup().get();
        TextView body = (TextView) detail.findViewById(R.id.discussion_detail_body);
        // Waits up to about 20 seconds for the body to load.
        for (int i = 0; i < 800 && body.getText().length() == 0; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("有人知道吗", body.getText().toString());

        detail.findViewById(R.id.send_reply).performClick();
        // Leaves 200 ms for a request to reach the backend, so the count below would catch an
        // empty reply being sent.
        OldScreens.idleFor(200);
        // The one post is the thread's first post, which the store counts along with replies.
        assertEquals(1, store.events.posts.size());

        ((EditText) detail.findViewById(R.id.editreplies)).setText("九点半关门");
        detail.findViewById(R.id.send_reply).performClick();
        ListView list = (ListView) detail.findViewById(R.id.discussion_comment_listview);
        // The new reply shows as one row in the list.
        assertEquals(1, OldEventsTest.awaitRows(list, 1));
        assertEquals(2, store.events.posts.size());
        // Index 1, because index 0 is the thread's first post.
        OldEventStore.ForumPost reply = store.events.posts.get(1);
        assertEquals("九点半关门", reply.body);
        assertEquals(t.pk, reply.threadPk);
        assertEquals(me.userId, reply.postedById);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // one's own reply: a long press on its row offers the delete, 确定 deletes it on the server and in the list
        android.view.View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // The long press goes to the comment text inside the first data row. That row is the child
        // at the header count minus the first visible position.
        longPress(row.findViewById(R.id.discussion_detail_comment));
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sure != null && sure.isShowing());
        Finger.tap(sure.getButton(AlertDialog.BUTTON_POSITIVE));
        // waitUntil returns false after about 20 seconds, and the next line then fails with the
        // real count.
        OldScreens.waitUntil(() -> OldEventsTest.rows(list).getCount() == 0);
        assertEquals(0, OldEventsTest.rows(list).getCount());
        // Only the thread's first post is left.
        assertEquals(1, store.events.posts.size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** A finger held on these words where the window shows them, past the long-press time, then lifted. */
    static void longPress(android.view.View words) {
        // Filled with the view's on-screen bounds; its centre is where the finger goes down.
        android.graphics.Rect r = new android.graphics.Rect();
        // scrolledTo brings the view into the window first. getGlobalVisibleRect is false if no
        // part of it is visible.
        assertTrue("shown in the window: " + words, Finger.scrolledTo(words).getGlobalVisibleRect(r));
        android.view.View window = words.getRootView();
        // Both events share this down time, since an ACTION_UP must carry the down time of its
        // gesture.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // Moves the main looper's clock past the tap timeout plus the long-press timeout, with 100
        // ms to spare, so the long press fires while the finger is still down. With a 100 ms tap
        // timeout and a 500 ms long-press timeout, that is 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // Read after the clock has moved on, so the lift comes later than the press.
        long up = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // Runs whatever the lift posted to the main looper before the caller looks for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
