/*
 * Logs in an event owner, creates an event with two attendees on the backend, and opens the
 * sign-up check screen with those two as applicants, a limit of 1 and the event's key. Ticking the
 * second applicant after the first must be refused. Confirming through the title's right text
 * sends the choice, and the test polls until the screen finishes. It then checks the success toast
 * and each attendee's attended flag on the backend.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.OldBackendTest;
import com.android.telvara.model.AttendeeDetail;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner reviews applicants: ticking beyond the limit is refused, the accepted ones are
 * sent and marked as attending in the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class CheckSignupActivityTest extends OldBackendTest {

    /**
     * Only the id and nickname are set; the ids match the event's attendees 3001 and 3002, so the
     * accepted choice maps onto them.
     */
    private static AttendeeDetail applicant(long id, String name) {
        AttendeeDetail a = new AttendeeDetail();
        a.setId(id);
        a.setNickname(name);
        return a;
    }

    @Test
    public void theOwnerAcceptsApplicantsWithinTheLimit() throws Exception {
        OldProtocolStore.OldUser owner = store.addUser("qing@campus.example", "secret99", "阿青", "青青", 2);
        owner.key = "k9";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", owner.userId).putString("userkey", "k9").commit();
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(owner.userId, "阿青"), 1900003600L);
        dinner.attendees.add(OldEventStore.person(3001, "小林"));
        dinner.attendees.add(OldEventStore.person(3002, "小周"));
        // Declared as ArrayList<Object> and passed through putExtra's Serializable overload.
        ArrayList<Object> applicants = new ArrayList<Object>();
        applicants.add(applicant(3001, "小林"));
        applicants.add(applicant(3002, "小周"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckSignupActivity.class)
                .putExtra("activitiers", applicants).putExtra("limit", 1).putExtra("eventid", dinner.pk);

        CheckSignupActivity check = Robolectric.buildActivity(CheckSignupActivity.class, open).setup().get();
        ListView list = (ListView) check.findViewById(R.id.signup_check);
        // Rows are built straight from the adapter, and each row's checkbox is the third child of
        // its LinearLayout.
        CheckBox first = (CheckBox) ((LinearLayout) list.getAdapter().getView(0, null, list)).getChildAt(2);
        CheckBox second = (CheckBox) ((LinearLayout) list.getAdapter().getView(1, null, list)).getChildAt(2);
        first.setChecked(true);
        second.setChecked(true);
        // The first tick already reaches the limit of 1, so the second tick is undone.
        assertFalse(second.isChecked());
        // One accepted out of a limit of 1 leaves 1 − 1 = 0 places, which the counter shows.
        assertEquals("已参加1人,还有0人可参加", ((TextView) check.findViewById(R.id.signup_index)).getText().toString());

        check.findViewById(R.id.check_sigup_title).findViewById(R.id.righttext).performClick();
        // Up to 800 rounds of a 25 ms sleep followed by draining the main looper, about 20 s.
        for (int i = 0; i < 800 && !check.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.isFinishing());
        assertEquals("修改成功～", ShadowToast.getTextOfLatestToast());
        // Only the first applicant, 3001, was ticked, so only that attendee becomes attended.
        assertTrue(dinner.attendees.get(0).attended);
        assertFalse(dinner.attendees.get(1).attended);
    }
}
