/*
 * Seeds an association with two members who both checked in now, signs one of them in, and opens
 * the check-in calendar with a day total of 3. It then checks that next month leaves the current
 * month shown. It also checks that today's check-ins load from the server into members and the
 * summary text.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An association's check-in calendar: the month cannot be moved past the current one;
 * today shows the members who checked in, read from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssocCheckInDetailActivityTest extends OldBackendTest {

    @Test
    public void todaysCheckInsAreShown() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        OldProtocolStore.OldUser qing = store.addUser("qing@campus.example", "secret88", "阿青", "阿青", 2);
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", "k1").commit();
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.addAll(Arrays.asList(me, qing));
        // Check-in times are stored in seconds, so both entries fall on today's date.
        long now = System.currentTimeMillis() / 1000;
        club.checkIns.put(me.userId, new ArrayList<Long>(Arrays.asList(now)));
        club.checkIns.put(qing.userId, new ArrayList<Long>(Arrays.asList(now)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssocCheckInDetailActivity.class)
                .putExtra("assoc_id", String.valueOf(club.id)).putExtra("total_day", 3);
        ActivityController<AssocCheckInDetailActivity> controller = Robolectric.buildActivity(AssocCheckInDetailActivity.class, intent).setup();
        AssocCheckInDetailActivity screen = controller.get();
        // Delivers window focus after setup, before the calendar is used.
        controller.windowFocusChanged(true);

        // Moving past the current month is refused, so the label still reads Calendar.MONTH plus
        // one, because MONTH is zero-based: for March, MONTH is 2 and the label reads 3.
        screen.findViewById(R.id.assocCID_next_month).performClick();
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1 + "",
                ((TextView) screen.findViewById(R.id.assocCID_month)).getText().toString());

        // Sleeps and idles the main looper up to 800 times until both members have been read.
        for (int i = 0; i < 800 && screen.members.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, screen.members.size());
        // The check-in text ends with today's count of 2, one for each member who checked in now.
        assertTrue(screen.checkInfoView.getText().toString().endsWith("当日签到 2 人"));
        assertEquals("我已签到 3 天", ((TextView) screen.findViewById(R.id.assocCID_summary)).getText().toString());
    }
}
