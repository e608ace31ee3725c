/*
 * Tests the friends tab against the test backend inherited from OldBackendTest, whose store and
 * server fields each test fills and then reads back. Each test adds users or events to the store,
 * signs in through OldScreens, builds FriendListActivity, and polls until the background load
 * fills its friends or groups list. The first test drives touch gestures on list rows through
 * swipeLeft and rowOf. The second opens a chat from a row and sends a message through ChatViewer,
 * and the third checks the groups list. Rows are found by taking a friend's index in friends plus
 * one as the list position, then subtracting the first visible position to get the child view.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.model.ActivityFriend;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.dao.ChatRecord;
import com.dorrotro.android.data.dao.ChatRecordImpl;
import com.dorrotro.android.ui.ChatViewer;

import com.android.telvara.database.dao.GroupDBManager;
import com.android.telvara.model.ActivityGroupDetail;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Friends tab and one-to-one chat: the friend list comes from the backend and is kept in
 * the device's friend table, each row with its block button, which a swipe to the left shows; a tap on a row
 * opens the chat with that row's friend (the sign-in signed the chat account in). The groups tab lists
 * the events the user signed up for (event/user_groups) and keeps them in the device's group table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendListActivityTest extends OldBackendTest {

    @Test
    public void friendsAreKeptAndATapOpensTheirChat() throws Exception {
        // The last addUser argument is stored as the user's sex, which FriendManageActivityTest
        // reads back with getSex.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldProtocolStore.OldUser him = store.addUser("zhou@campus.example", "pw", "小周", "周三", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        // Both users are friends of the signed-in user on the backend; the check below needs her
        // row to have at least one row above it.
        me.otherFriends.add(him);
        me.otherFriends.add(her);
        her.avatarUrl = "avatar/su.png";
        // A 4x4 RGB image is encoded as PNG in memory and served for both avatar paths, so each
        // row's avatar request gets real image bytes; the store key carries a leading slash that
        // the avatarUrl value lacks.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        store.putImage("/avatar/su.png", png.toByteArray());
        him.avatarUrl = "avatar/zhou.png";
        store.putImage("/avatar/zhou.png", png.toByteArray());
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77"); // the sign-in also signs the chat account in

        // setup() takes the activity through create, start and resume; the friend list arrives
        // later, so the test waits until her id shows up in friends.
        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        OldScreens.waitUntil(() -> list.friends.stream().anyMatch(f -> f.getUserid() == her.userId));

        // The flag is ORed over every row of the device table, so the order of the table's rows
        // does not matter.
        boolean kept = false;
        for (ActivityFriend f : new FriendsDBManager(list).getAll()) {
            kept |= f.getUserid() == her.userId;
        }
        assertTrue("the friend is not in the device's friend table", kept);
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/friend_list/"));
        // The list position is the friend's index plus one, so 0 still means not found; if she is
        // friends[1], position is 2.
        int position = 0;
        for (int i = 0; i < list.friends.size(); i++) {
            if (list.friends.get(i).getUserid() == her.userId) position = i + 1;
        }
        assertTrue(position > 0);
        assertTrue("she is not below another friend", position > 1);
        ListView rows = (ListView) list.findViewById(R.id.myfriendList);
        final int at = position;
        // A ListView keeps child views only for laid-out visible rows, so the child index is the
        // position minus the first visible position, and the test waits until that child exists.
        OldScreens.waitUntil(() -> rows.getChildAt(at - rows.getFirstVisiblePosition()) != null);
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());

        // a swipe to the left slides her row's contact aside and shows 拉黑 in the window; a tap asks to block her
        swipeLeft(row);
        TextView block = (TextView) row.findViewById(R.id.tv_item_removeToucengone);
        assertEquals("拉黑", block.getText().toString());
        // The tap on the uncovered block view opens a confirmation dialog, read back as the most
        // recent AlertDialog.
        Finger.tap(block);
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sure != null && sure.isShowing());
        // The negative button dismisses the dialog; nothing is asserted about blocking here, and
        // her row is then closed by the tap below.
        Finger.tap(sure.getButton(AlertDialog.BUTTON_NEGATIVE));
        OldScreens.tapRow(row); // a tap while a row is open closes it

        // A tap on the row's contact area starts ChatViewer; awaitNextStarted returns that intent,
        // or null if nothing started.
        OldScreens.tapRow(row.findViewById(R.id.fl_chatting_contact));
        Intent chat = OldScreens.awaitNextStarted(list);
        assertNotNull("no chat opened", chat);
        assertEquals(ChatViewer.class.getName(), chat.getComponent().getClassName());
        // The chat user extra is the friend's numeric id followed by the chat host suffix.
        assertEquals(her.userId + "@im.chatsite.example", chat.getStringExtra(ChatViewer.EXTRA_USER));

        // a tap at his closed row's right end, where 拉黑 lies under the contact, chats with him too
        View his = rows.getChildAt(rowOf(list, him.userId) - rows.getFirstVisiblePosition());
        // His row was never swiped, so the block view is still covered by the contact, and the tap
        // reaches the contact and opens his chat instead of the dialog.
        OldScreens.tapRow(his.findViewById(R.id.tv_item_removeToucengone));
        chat = OldScreens.awaitNextStarted(list);
        assertNotNull("no chat opened", chat);
        assertEquals(him.userId + "@im.chatsite.example", chat.getStringExtra(ChatViewer.EXTRA_USER));

        // a swipe uncovers his 拉黑; its OK blocks him
        swipeLeft(his);
        Finger.tap(his.findViewById(R.id.tv_item_removeToucengone));
        // The positive button confirms, and the block request goes to the backend.
        Finger.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // waitUntil returns whether the condition became true, so the assertion fails if the
        // backend never records him in the blocked list.
        assertTrue("not blocked", OldScreens.waitUntil(() -> store.account.blocked(me.userId).contains(him.userId)));
    }

    /** The list position of the friend's row. */
    static int rowOf(FriendListActivity list, long userId) {
        // Returns on the first match, using the same index-plus-one numbering as the tests; 0
        // means no friend has that id.
        for (int i = 0; i < list.friends.size(); i++) {
            if (list.friends.get(i).getUserid() == userId) return i + 1;
        }
        return 0;
    }

    /** A finger drawn from the right end of the row to its left end. */
    static void swipeLeft(View row) {
        // Scrolls the row into view, then fills r with its bounds in window coordinates; the
        // assertion fails if no part of the row is visible.
        android.graphics.Rect r = new android.graphics.Rect();
        assertTrue("shown in the window: " + row, Finger.scrolledTo(row).getGlobalVisibleRect(r));
        // Events go to the root view, so the parent list sees the whole gesture and can take it
        // over from the row's children.
        View window = row.getRootView();
        float y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // Down 10 px inside the right edge, a move to the centre 30 ms later, and up 10 px inside
        // the left edge at 60 ms, all at the same y and sharing down time t.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.right - 10, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, r.exactCenterX(), y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, r.left + 10, y, 0));
        OldScreens.pressedLong();
    }

    @Test
    public void aMessageFromTheFriendsChatReachesTheFriendSignedInUnderAnotherHostName() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        me.otherFriends.add(her);
        // her device: her registration's avatar upload to the image host, her chat client signed in as
        // her registration names it
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Map<String, String> upload = new HashMap<String, String>();
        upload.put("userid", String.valueOf(her.userId));
        upload.put("slot", "1");
        upload.put("flag", "0");
        assertTrue(HttpUtils.postWithFile("http://img.app-server.example/photo/upload/", upload,
                new HttpUtils.FormFile("su.png", png.toByteArray(), "userfile", "image/jpeg")).contains("ok"));
        // Her chat account is added under a different host name from the one in the chat extra,
        // which is the case this test's name covers; the returned value is used only in a failure
        // message.
        String herAccount = AccountManager.getInstance().addAccount(her.userId + "@vps.app-host.example", "pw",
                AccountManager.getInstance().getAccountTypes().get(0), true, true, false);

        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        OldScreens.waitUntil(() -> list.friends.stream().anyMatch(f -> f.getUserid() == her.userId));
        int position = 0;
        for (int i = 0; i < list.friends.size(); i++) {
            if (list.friends.get(i).getUserid() == her.userId) position = i + 1;
        }
        ListView rows = (ListView) list.findViewById(R.id.myfriendList);
        final int at = position;
        OldScreens.waitUntil(() -> rows.getChildAt(at - rows.getFirstVisiblePosition()) != null);
        OldScreens.tapRow(rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.fl_chatting_contact));
        Intent intent = OldScreens.awaitNextStarted(list);
        assertNotNull("the chat did not open", intent);

        // The chat screen is built from the exact intent the friend row started.
        ChatViewer chat = Robolectric.buildActivity(ChatViewer.class, intent).setup().get();
        // The send bar is found by position: the content root's first child, then that view's
        // second child; inside the bar, child 0 is the text field and child 1 the send button, so
        // a change in layout order breaks these lookups.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) chat
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ((android.widget.EditText) bar.getChildAt(0)).setText("周末一起去看展吗");
        Finger.tap(bar.getChildAt(1));
        // Gives the send 100 ms to run before the record is read.
        OldScreens.idleFor(100);

        // Reads the latest chat record from the device, keyed by her id and the signed-in user's
        // chat address, using the list activity as context.
        ChatRecord received = new ChatRecordImpl(list).getLeatestRecord(String.valueOf(her.userId),
                me.userId + "@im.chatsite.example");
        assertNotNull("the message did not reach " + herAccount, received);
        assertEquals("周末一起去看展吗", received.getText());
    }

    @Test
    public void theEventsSignedUpForAreListedAsGroups() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        // Both events are created by her with the same time value, but only the hike lists the
        // signed-in user as an attendee, so it is the only event that should appear.
        OldEventStore.Event hike = store.events.addEvent("杭州", "周末爬山", OldEventStore.person(her.userId, "小苏"), 1800000000L);
        hike.attendees.add(OldEventStore.person(me.userId, "小林"));
        store.events.addEvent("杭州", "读书会", OldEventStore.person(her.userId, "小苏"), 1800000000L);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        // Polls up to 800 × 25 ms, 20 s, for the first group; the extra 500 ms afterwards gives
        // any late entries time to arrive before the count is checked as exactly 1.
        for (int i = 0; i < 800 && list.groups.isEmpty(); i++) {
            OldScreens.idleFor(25);
        }
        OldScreens.idleFor(500);
        assertEquals(1, list.groups.size());
        assertEquals(hike.pk, list.groups.get(0).getPk());
        assertEquals("周末爬山", list.groups.get(0).getTitle());
        // The device group table must hold the same single event as the screen's list.
        List<ActivityGroupDetail> kept = new GroupDBManager(list).getAll();
        assertEquals(1, kept.size());
        assertEquals(hike.pk, kept.get(0).getPk());
    }
}
