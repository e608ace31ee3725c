package com.android.telvara;

import android.content.Context;
import android.widget.ToggleButton;

import com.android.tataufo.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Notification settings: each switch, named on it, is stored in the user's settings; the main
 * switch is on unless no-disturb is set, and turning it off or on sets no-disturb and turns all kinds
 * off or on at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class NotificationSettingActivityTest {

    @Test
    public void theSwitchesAreStoredInTheUserSettings() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ToggleButton main = (ToggleButton) settings.findViewById(R.id.no_disturb_button);
        ToggleButton bbs = (ToggleButton) settings.findViewById(R.id.bbs_button);
        assertTrue(main.isChecked());
        assertFalse(UserSession.isDoNotDisturb(app));
        assertTrue(bbs.isClickable());
        assertEquals("论坛通知", bbs.getText().toString());
        assertTrue(UserSession.isSettingEnabled(app, "bbsnoti"));

        bbs.performClick();
        assertFalse(UserSession.isSettingEnabled(app, "bbsnoti"));

        main.performClick();
        assertTrue(UserSession.isDoNotDisturb(app));
        assertFalse(UserSession.isSettingEnabled(app, "chatnoti"));
        assertFalse(bbs.isClickable());

        main.performClick();
        assertFalse(UserSession.isDoNotDisturb(app));
        assertTrue(UserSession.isSettingEnabled(app, "bbsnoti"));
        assertTrue(UserSession.isSettingEnabled(app, "chatnoti"));
        assertTrue(bbs.isChecked());
    }
}
