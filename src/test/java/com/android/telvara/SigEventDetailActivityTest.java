/*
 * Seeds the backend from OldBackendTest with a host, the signed-in member and one event map in the
 * association, then opens SigEventDetailActivity on that event. The waitFor helper polls until the
 * apply button shows an expected label: first once the detail has loaded, and again after the
 * sign-up request. The sign-up is then read back from the same event map the store keeps.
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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A member opens an association event and signs up for it: the server counts them in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SigEventDetailActivityTest extends OldBackendTest {

    @Test
    public void aMemberSignsUp() throws Exception {
        OldProtocolStore.OldUser host = store.addUser("wang@campus.example", "secret88", "小王", "王一", 1);
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).commit();
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(host);
        club.members.add(me);
        Map<String, String> event = new HashMap<String, String>();
        event.put("userId", String.valueOf(host.userId));
        event.put("eventTitle", "西湖外拍");
        event.put("eventPlace", "断桥");
        event.put("eventCord", "30.26 120.15");
        // eventDate is in seconds: the current time in milliseconds divided by 1000, plus 86400,
        // which is one day ahead.
        event.put("eventDate", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        event.put("eventDesc", "带上相机");
        event.put("eventMaxNumber", "20");
        club.events.add(event);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SigEventDetailActivity.class)
                .putExtra("sigId", String.valueOf(club.id)).putExtra("eventId", "1").putExtra("sigName", "摄影社");
        SigEventDetailActivity screen = Robolectric.buildActivity(SigEventDetailActivity.class, intent).setup().get();
        TextView apply = (TextView) screen.findViewById(R.id.apply_command);
        // Waiting for this label ensures loading is done before the title is checked.
        waitFor(screen, apply, "我要报名");
        assertEquals("西湖外拍", ((TextView) screen.findViewById(R.id.event_title)).getText().toString());

        apply.performClick();
        waitFor(screen, apply, "取消报名");
        // The server records the sign-up in the event map's participants entry, which here holds
        // only the member's user id.
        assertEquals(String.valueOf(me.userId), event.get("participants"));
        // The screen's own copy of the event also lists exactly one participant.
        assertEquals(1, screen.eventDetail.getParticipants().size());
    }

    private static void waitFor(SigEventDetailActivity screen, TextView view, String text) throws InterruptedException {
        // Polls at most 800 rounds of 25 ms, about 20 s. If the label never appears, the assertion
        // after the loop reports the text actually shown.
        for (int i = 0; i < 800 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(text, view.getText().toString());
    }
}
