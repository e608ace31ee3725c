package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.android.tataufo.model.NotificationInfo;
import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.InvitationDetailActivity;
import com.android.telvara.NoticeActivity;
import com.android.telvara.database.dao.NotificationDBManager;
import com.android.telvara.model.Discussion1;
import com.android.telvara.model.EventDetail;
import com.talsavan.telvara.backend.OldEventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The notification centre (V-C1): the stored forum and event notices of the signed-in user are
 * listed; a tap fetches the thread or event and opens it, and the notice is marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldNoticeTest extends OldBackendTest {

    private static NotificationInfo notice(int source, long threadId, String title, long time, long userId) {
        NotificationInfo info = new NotificationInfo();
        info.setSource(source);
        info.setMessagePk(time);
        info.setSenderAction("reply");
        info.setSenderNickname("阿青");
        info.setThreadID(threadId);
        info.setThreadTitle(title);
        info.setMessage("回复了你");
        info.setSendTime(time);
        info.setUserid(userId);
        return info;
    }

    @Test
    public void aForumNoticeOpensItsThreadAndAnEventNoticeItsEvent() throws Exception {
        OldEventStore.Person qing = OldEventStore.person(2001, "阿青");
        OldEventStore.Thread thread = store.events.addThread("校园", qing, "图书馆几点关门", "有人知道吗");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", qing, 1900003600L);
        OldEventsTest.signedIn(1001, "k1");
        NotificationDBManager db = new NotificationDBManager(RuntimeEnvironment.getApplication());
        db.insertOrUpdate(notice(2, thread.pk, thread.title, 200L, 1001));
        db.insertOrUpdate(notice(3, dinner.pk, dinner.title, 100L, 1001));
        db.insertOrUpdate(notice(2, 9999L, "别人的通知", 300L, 1002));

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.listcontent);
        assertEquals(2, OldEventsTest.awaitRows(list, 2));
        OldScreens.idleFor(200);
        assertEquals(2, OldEventsTest.rows(list).getCount());

        int headers = list.getHeaderViewsCount();
        list.performItemClick(list, headers, headers);
        Intent opened = OldScreens.awaitNextStarted(notices);
        assertNotNull(opened);
        assertEquals(DiscussionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("图书馆几点关门", ((Discussion1) opened.getSerializableExtra("key_discussion")).getTitle());
        assertEquals(1, db.getForumInfo().get(0).getHasRead());

        list.performItemClick(list, headers + 1, headers + 1);
        opened = OldScreens.awaitNextStarted(notices);
        assertNotNull(opened);
        assertEquals(InvitationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(dinner.pk, ((EventDetail) opened.getSerializableExtra("eventDetail")).getPk());
    }

    @Test
    public void theBackgroundServiceStoresTheOfflineNotices() throws Exception {
        OldEventsTest.signedIn(1001, "k1");
        OldEventStore.OfflineNotice reply = store.events.addOffline(1001, 1700000000L);
        reply.message.put("source", 2);
        reply.message.put("senderPhotoURL", "a.jpg");
        reply.message.put("senderNickname", "阿青");
        reply.message.put("senderAction", "0");
        reply.message.put("threadID", 733L);
        reply.message.put("threadTitle", "图书馆几点关门");
        reply.message.put("messageID", 91L);
        store.events.addOffline(1002, 1700000001L).message.put("source", 2);

        com.android.telvara.service.NotificationCenterService service =
                Robolectric.buildService(com.android.telvara.service.NotificationCenterService.class).create().startCommand(0, 1).get();
        NotificationDBManager db = new NotificationDBManager(service);
        for (int i = 0; i < 100 && db.getForumInfo().isEmpty(); i++) {
            OldScreens.idleFor(25);
        }

        java.util.List<NotificationInfo> stored = db.getForumInfo();
        assertEquals(1, stored.size());
        assertEquals("阿青在帖子[图书馆几点关门]中回复了你", stored.get(0).getMessage());
        assertEquals(Long.valueOf(733L), stored.get(0).getThreadID());
        assertEquals(1, store.events.offline.size());
    }
}
