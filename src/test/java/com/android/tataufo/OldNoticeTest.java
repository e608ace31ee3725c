/*
 * Checks that notices for the signed-in user's own thread and event, caused by a second user, end
 * up in the notification store and on the notice screen. Every test starts from two users in the
 * backend store, with the app signed in as the first. Backend traffic goes through the test server
 * by way of the SOCKS relay, which the @Before method sets up and the @After method removes. The
 * second user acts by posting straight through RequestUtil with his own key. The tests then start
 * NotificationCenterService by hand and poll the notification database and the screens until the
 * results arrive.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.android.tataufo.util.RequestUtil;
import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.InvitationDetailActivity;
import com.android.telvara.NoticeActivity;
import com.android.telvara.database.dao.NotificationDBManager;
import com.android.telvara.model.Discussion1;
import com.android.telvara.model.EventDetail;
import com.android.telvara.service.NotificationCenterService;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolSocks;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The notification centre: a reply to the user's thread and a sign-up for the user's event,
 * made by someone else, reach the user's background service (the offline notices when it starts, the
 * live channel while it runs) and are stored; the notice list shows them, a tap fetches the thread or
 * event and opens it, and the notice is marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldNoticeTest extends OldBackendTest {

    /**
     * The signed-in user, who owns the thread and the event; set again before every test.
     */
    private OldProtocolStore.OldUser me;
    /**
     * The second user, whose reply and sign-up cause the notices; the code only uses his id and
     * his key "k2".
     */
    private OldProtocolStore.OldUser zhou;

    @Before
    public void twoUsers() throws Exception {
        // Routes the app's backend requests to the test server and its store; stopRelay undoes
        // this after each test.
        OldProtocolSocks.useAsSocksProxy(server, store);
        me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        zhou = store.addUser("zhou@campus.example", "secret88", "小周", "周二", 1);
        // zhouReplies and the sign-up body send this same value as privatekey, so the backend
        // treats those requests as coming from this user.
        zhou.key = "k2";
        // Signs the app side in as the first user, so the service fetches notices addressed to
        // that user.
        OldEventsTest.signedIn(me.userId, "k1");
    }

    @After
    public void stopRelay() {
        OldProtocolSocks.stopUsingAsSocksProxy();
    }

    /** 小周, on a device of his own, replies to the thread. */
    private void zhouReplies(OldEventStore.Thread thread) {
        // The form fields of the reply: the second user's key and the reply text; the thread comes
        // from the URL path.
        Map<String, String> reply = new HashMap<String, String>();
        reply.put("privatekey", "k2");
        reply.put("body", "九点半关门");
        RequestUtil.postWithMapString("http://py.forum-app.example/forum/thread/" + thread.pk + "/post/new/", reply);
    }

    /**
     * Returns the first stored forum notice whose source is 2, the one the tests check against the
     * reply message, or null if there is none.
     */
    private static com.android.tataufo.model.NotificationInfo replyNotice(NotificationDBManager db) {
        for (com.android.tataufo.model.NotificationInfo info : db.getForumInfo()) {
            if (info.getSource() == 2) return info;
        }
        return null;
    }

    /**
     * Polls until at least count forum notices are stored, at most 800 rounds of about 25 ms, so
     * roughly 20 seconds. It returns the manager even on timeout, and the caller's assertions then
     * report the shortfall.
     */
    private static NotificationDBManager awaitForumNotices(int count) throws InterruptedException {
        NotificationDBManager db = new NotificationDBManager(RuntimeEnvironment.getApplication());
        // getForumInfo() is queried again on every round, so rows written by the service meanwhile
        // are counted.
        for (int i = 0; i < 800 && db.getForumInfo().size() < count; i++) {
            OldScreens.idleFor(25);
        }
        return db;
    }

    @Test
    public void aReplyAndASignUpAreListedAndOpenTheirThreadAndEvent() throws Exception {
        // The thread and the event are both owned by the signed-in user, so actions on them by
        // someone else become notices for that user.
        OldEventStore.Person lin = OldEventStore.person(me.userId, "小林");
        OldEventStore.Thread thread = store.events.addThread("校园", lin, "图书馆几点关门", "有人知道吗");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", lin, 1900003600L);
        zhouReplies(thread);
        Map<String, String> signUp = new HashMap<String, String>();
        signUp.put("userid", String.valueOf(zhou.userId));
        signUp.put("privatekey", "k2");
        RequestUtil.postWithMapString("http://py.service.example/event/" + dinner.pk + "/applicant/", signUp);

        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as a system start
        // would.
        Robolectric.buildService(NotificationCenterService.class).create().startCommand(0, 1);
        // Waits for two notices, one for the reply and one for the sign-up.
        NotificationDBManager db = awaitForumNotices(2);
        assertEquals("小周在帖子[图书馆几点关门]中回复了你", replyNotice(db).getMessage());
        // Notices did arrive, so the offline-notice request was made; this checks it did not go
        // through the plain-HTTP proxy path.
        assertFalse(OldScreens.sentInTheClear(server, "/message/read/offline"));

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.listcontent);
        // Both stored notices become rows of the list.
        assertEquals(2, OldEventsTest.awaitRows(list, 2));
        android.widget.TextView edit = (android.widget.TextView) notices.findViewById(R.id.editbtn);
        android.widget.TextView cancel = (android.widget.TextView) notices.findViewById(R.id.canclebtn);
        // Before editing, cancel is hidden, the edit button shows its normal label, and neither
        // select-all nor delete is on screen.
        assertEquals(android.view.View.GONE, cancel.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        android.view.View selectAll = notices.findViewById(R.id.selectall);
        assertFalse(selectAll.isShown());
        assertFalse(notices.findViewById(R.id.delete).isShown());
        Finger.tap(edit); // 编辑 shows the select-all/delete panel and 取消, which hides it again
        assertEquals(android.view.View.VISIBLE, notices.findViewById(R.id.choose_config_layout).getVisibility());
        assertTrue(notices.findViewById(R.id.delete).isShown());
        Finger.tap(selectAll); // 全选 marks every notice
        // Row 1 being selected shows that select-all marks more than the first notice.
        assertTrue(((com.android.tataufo.model.NotificationInfo) OldEventsTest.rows(list).getItem(1)).getIsSelected());
        // While the panel is open, the right-hand button reads the app's cancel string.
        assertEquals(notices.getString(R.string.cancel), cancel.getText().toString());
        Finger.tap(cancel);
        assertEquals(android.view.View.GONE, notices.findViewById(R.id.choose_config_layout).getVisibility());
        assertFalse(selectAll.isShown());

        // performItemClick positions count the list's header views, so header count is added to
        // the row index taken from rows(list).
        int headers = list.getHeaderViewsCount();
        int forumRow = ((com.android.tataufo.model.NotificationInfo) OldEventsTest.rows(list).getItem(0)).getSource() == 2 ? 0 : 1;
        list.performItemClick(list, headers + forumRow, headers + forumRow);
        // awaitNextStarted returns null if nothing is started within about 20 seconds, hence the
        // assertNotNull.
        Intent opened = OldScreens.awaitNextStarted(notices);
        assertNotNull(opened);
        assertEquals(DiscussionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("图书馆几点关门", ((Discussion1) opened.getSerializableExtra("key_discussion")).getTitle());
        // Opening the reply notice marks its stored row as read.
        assertEquals(1, replyNotice(db).getHasRead());

        // Clicks the other row, at 1 - forumRow, which is the sign-up notice.
        list.performItemClick(list, headers + 1 - forumRow, headers + 1 - forumRow);
        opened = OldScreens.awaitNextStarted(notices);
        assertNotNull(opened);
        assertEquals(InvitationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(dinner.pk, ((EventDetail) opened.getSerializableExtra("eventDetail")).getPk());
    }

    @Test
    public void aReplyWhileTheServiceRunsComesOverTheLiveChannel() throws Exception {
        // The thread exists before the service starts, but it has no reply yet, so the offline
        // fetch finds nothing.
        OldEventStore.Thread thread = store.events.addThread("校园", OldEventStore.person(me.userId, "小林"),
                "图书馆几点关门", "有人知道吗");
        Robolectric.buildService(NotificationCenterService.class).create().startCommand(0, 1);
        // Polls until the server has a call at lastCall(0), and the next line checks that it was
        // the offline-notice request.
        for (int i = 0; i < 800 && server.lastCall(0) == null; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("/message/read/offline", server.lastCall(0).path);
        // Gives the service time after its start-up request, so the reply below is posted while it
        // is already running.
        OldScreens.idleFor(300);

        zhouReplies(thread);
        NotificationDBManager db = awaitForumNotices(1);
        assertEquals(1, db.getForumInfo().size());
        assertEquals("小周在帖子[图书馆几点关门]中回复了你", db.getForumInfo().get(0).getMessage());
        // The notice keeps the thread's pk as its thread id.
        assertEquals(Long.valueOf(thread.pk), db.getForumInfo().get(0).getThreadID());
        // Nothing was left in the backend's offline queue, so the reply reached the service over
        // the live channel.
        assertEquals(0, store.events.offline.size());
    }
}
