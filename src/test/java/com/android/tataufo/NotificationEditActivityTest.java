/*
 * Stores three notifications through NotificationDBManager, two for the signed-in user 1001 and
 * one for user 2002, then opens the edit screen and checks its list. There must be four rows, with
 * the source-1 notice at position 1 and the source-2 notice at position 3. This leaves the other
 * user's notice out and puts headers at positions 0 and 2.
 */
package com.android.tataufo;

import android.widget.ListView;

import com.android.tataufo.model.NotificationInfo;
import com.android.telvara.database.dao.NotificationDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Editing the local notification list: the screen lists the signed-in user's stored like and forum
 * notifications (a header before the like section and between the sections), not another user's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationEditActivityTest {

    /**
     * Sets only the fields the list needs; sendTime is a fixed base plus pk so each notice has its
     * own time, and message and title are empty strings rather than null.
     */
    private static NotificationInfo notice(long pk, int source, long userId, String who) {
        NotificationInfo n = new NotificationInfo();
        n.setMessagePk(pk);
        n.setSource(source);
        n.setUserid(userId);
        n.setSenderNickname(who);
        n.setSendTime(1700000000L + pk);
        n.setMessage("");
        n.setThreadTitle("");
        return n;
    }

    @Test
    public void theStoredNotificationsOfTheUserAreListed() {
        OldEventsTest.signedIn(1001, "k1");
        NotificationDBManager db = new NotificationDBManager(RuntimeEnvironment.getApplication());
        db.insertOrUpdate(notice(1, 1, 1001, "阿青"));
        db.insertOrUpdate(notice(2, 2, 1001, "小周"));
        db.insertOrUpdate(notice(3, 1, 2002, "别人的"));

        NotificationEditActivity edit = Robolectric.buildActivity(NotificationEditActivity.class).setup().get();
        ListView list = (ListView) edit.findViewById(R.id.example_lv_list_test);

        // Four rows are two notices and two section headers; listing user 2002's notice as well
        // would make five.
        assertEquals(4, OldEventsTest.rows(list).getCount());
        assertEquals("阿青", ((NotificationInfo) OldEventsTest.rows(list).getItem(1)).getSenderNickname());
        assertEquals("小周", ((NotificationInfo) OldEventsTest.rows(list).getItem(3)).getSenderNickname());
    }
}
