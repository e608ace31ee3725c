/*
 * Drives CreateSigEventActivity end to end against the in-process backend that OldBackendTest
 * provides. The test seeds a user and an association in the shared store and commits the user's
 * session to the "userinfo" preferences before the screen is built. It then fills the form through
 * its views and dialogs, and supplies the place as a faked OtherPlaceActivity result. The publish
 * outcome is read straight from the association's events list in that same store.
 */
package com.android.telvara;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.android.tataufo.model.PlaceDetail;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member posts an association event: without a subject the form is refused; with
 * subject, time, place picked on the map screen and description it is published on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateSigEventActivityTest extends OldBackendTest {

    @Test
    public void aMemberPublishesAnEvent() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        // The key is derived from the id, so user id 5 gives "key-5". The same value is written to
        // the preferences below, so the stored user and the app's session match.
        me.key = "key-" + me.userId;
        // Committed before the activity is built, so the session is in place when setup() creates
        // the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).commit();
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSigEventActivity.class)
                .putExtra("sigId", String.valueOf(club.id)).putExtra("cityname", "杭州");
        CreateSigEventActivity screen = Robolectric.buildActivity(CreateSigEventActivity.class, intent).setup().get();
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) screen.findViewById(R.id.create_sig_event_title);

        ((EditText) screen.findViewById(R.id.description_content)).setText("带上相机，湖边集合");
        // Publishing with a description but no subject is refused, and the refusal appears as an
        // error on the subject field rather than as a toast.
        title.getRightButton().performClick();
        assertEquals("请填写活动主题", String.valueOf(((EditText) screen.findViewById(R.id.subject_content)).getError()));

        ((EditText) screen.findViewById(R.id.subject_content)).setText("西湖外拍");
        screen.findViewById(R.id.time_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date one year ahead lies in the future whichever day the test runs. Month 4 is May,
        // because the picker counts months from 0.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm posted to the main looper; after that, the latest dialog is
        // the time picker.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        screen.findViewById(R.id.place_layout).performClick();
        // The place row starts OtherPlaceActivity for a result. No map screen actually runs, so
        // its answer is supplied below with receiveResult.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OtherPlaceActivity.class.getName(), picker.getComponent().getClassName());
        PlaceDetail place = new PlaceDetail();
        place.setName("断桥");
        place.setLat(30.26);
        place.setLonti(120.15);
        // The chosen PlaceDetail comes back under "placeDetailchoosed", the key the screen reads
        // its place from.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("placeDetailchoosed", place));

        title.getRightButton().performClick();
        // The loop sleeps 50 ms and idles the main looper up to 400 times, about 20 s in all, so
        // background publishing can finish and post back. It stops as soon as the screen finishes.
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, club.events.size());
        Map<String, String> event = club.events.get(0);
        assertEquals("西湖外拍", event.get("eventTitle"));
        assertEquals("断桥", event.get("eventPlace"));
        // The coordinates reach the server as latitude and longitude joined by one space, here
        // 30.26 and 120.15.
        assertEquals("30.26 120.15", event.get("eventCord"));
        assertTrue(screen.isFinishing());
    }
}
