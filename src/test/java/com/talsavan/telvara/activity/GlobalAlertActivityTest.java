/*
 * Checks both outcomes of AppHelper.handleGlobalAlert without a backend. An alert with no fields
 * set must return false and start nothing. A closeable text alert must return true and start
 * GlobalAlertActivity. That screen is then built from the recorded intent and must show the
 * alert's info, show the cancel icon and finish when the icon is tapped.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.system.SystemProto.GlobalAlertPush.GlobalAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A global alert handed to AppHelper.handleGlobalAlert opens GlobalAlertActivity, which shows
 * its text and closes on the cancel icon; an alert without a type opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalAlertActivityTest {

    @Test
    public void textAlertShowsItsContentAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // the screen on top when the alert arrives
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // Every field keeps its default value, type included, so handleGlobalAlert must refuse the
        // alert.
        GlobalAlert empty = new GlobalAlert();
        assertFalse(AppHelper.handleGlobalAlert(current, empty));
        assertNull(shadowOf(app).getNextStartedActivity());

        GlobalAlert alert = new GlobalAlert();
        alert.type = 1; // text
        alert.info = "系统维护通知：今晚十点暂停服务";
        alert.closeable = true;
        // handleGlobalAlert returns true only here, where the alert has a type, info text and
        // closeable set.
        assertTrue(AppHelper.handleGlobalAlert(current, alert));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalAlertActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the recorded intent, so it reads whatever the helper put in its
        // extras.
        GlobalAlertActivity screen = Robolectric.buildActivity(GlobalAlertActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        TextView content = screen.findViewById(R.id.tv_content);
        assertEquals(alert.info, content.getText().toString());
        View cancel = screen.findViewById(R.id.iv_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        Finger.tap(cancel);
        // The tap alone must start the finish; no back press or result is involved.
        assertTrue(screen.isFinishing());
    }
}
