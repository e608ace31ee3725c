/*
 * Starts its own backend with HTTPS routing before each test and keeps the store that install
 * returns, which it uses both to seed the user and to read the created event. The form is filled
 * in order: content, place, time, people. The content screen's answer is simulated with
 * RESULT_CANCELED carrying the detail extra, and the title and poster checks later show that the
 * form takes it anyway. The place and people screens are real activities built from the recorded
 * intents, and their results are routed back by hand. The time comes from accepting the time
 * dialog, and its shown text is compared with the stored begin time.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.tataufo.model.OtherActivityDetail;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating an "other" event: the form refuses to post before its content is chosen; with content,
 * place (picked in the place picker, its name shown), time (picked in the time dialog, whose 确定 a finger
 * reaches) and people limit it creates the event on the event backend with that time and the place's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class CreateOtherActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        OldProtocolTls.stopUsingAsHttpsProxy();
        server.stop();
    }

    /**
     * Clicks a form control and returns the intent it started, which serves both to build the next
     * screen and to route that screen's result back.
     */
    private static Intent picked(CreateOtherActivity form, int view) {
        form.findViewById(view).performClick();
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void theEventIsCreated() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", me.userId).putString("userkey", "k1").commit();
        CreateOtherActivity form = Robolectric.buildActivity(CreateOtherActivity.class,
                new Intent().putExtra("cityname", "上海")).setup().get();
        form.findViewById(R.id.useractity_create_other_title).findViewById(R.id.righttext).performClick();
        // Submitting before any content is chosen only shows this toast.
        assertEquals("请创建活动内容～", ShadowToast.getTextOfLatestToast());

        OtherActivityDetail content = new OtherActivityDetail();
        content.setTitle("周末爬山");
        content.setDescription("早上八点校门口集合");
        content.setPhotourls(new ArrayList<String>(Collections.singletonList("/image/activity/1.jpg")));
        shadowOf(form).receiveResult(picked(form, R.id.other_activity_create), android.app.Activity.RESULT_CANCELED,
                new Intent().putExtra("otherActivityDetail", content));
        Intent placeAsk = picked(form, R.id.activity_place);
        OtherPlaceActivity place = Robolectric.buildActivity(OtherPlaceActivity.class, placeAsk).setup().get();
        ((android.widget.EditText) place.findViewById(R.id.other_place_name)).setText("佘山");
        ((android.widget.EditText) place.findViewById(R.id.other_place_address)).setText("松江区外青松公路");
        // Confirming the place screen sets its result, which is routed back on the next line.
        Finger.tap(place.findViewById(R.id.other_place_title).findViewById(R.id.righttext));
        shadowOf(form).receiveResult(placeAsk, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("佘山", ((android.widget.TextView) form.findViewById(R.id.create_place_name)).getText().toString());
        assertTrue(form.findViewById(R.id.create_place_name).isShown());
        Finger.tap(form.findViewById(R.id.activitytime_create));
        // Accepting the dialog's preset time; the text the form then shows is kept for the final
        // comparison.
        Finger.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        String shownTime = ((android.widget.TextView) form.findViewById(R.id.create_details_time)).getText().toString();
        Intent peopleAsk = picked(form, R.id.activitypeople_create);
        PeopleDetailActivity people = Robolectric.buildActivity(PeopleDetailActivity.class, peopleAsk).setup().get();
        // The people screen is confirmed untouched, and the event's limit later reads 4.
        people.findViewById(R.id.setpeople_title).findViewById(R.id.righttext).performClick();
        shadowOf(form).receiveResult(peopleAsk, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());

        form.findViewById(R.id.useractity_create_other_title).findViewById(R.id.righttext).performClick();
        // Up to 800 rounds of draining the main looper and sleeping 25 ms, about 20 s, while the
        // create request completes.
        for (int i = 0; i < 800 && !form.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(form.isFinishing());
        // Exactly one event must exist on the backend.
        assertEquals(1, store.events.events.size());
        OldEventStore.Event made = store.events.events.values().iterator().next();
        assertEquals("周末爬山", made.title);
        assertEquals("/image/activity/1.jpg", made.poster);
        assertEquals(4, made.numLimit);
        // The address is the city extra "上海" followed by the typed address; the place name is not
        // part of it.
        assertEquals("上海松江区外青松公路", made.address);
        // The form's shown time must match the stored begin time as rendered by
        // OldEventsTest.timeText.
        assertEquals(shownTime, com.android.tataufo.OldEventsTest.timeText(made.beginTime));
        assertEquals(me.userId, made.owner.id);
    }

}
