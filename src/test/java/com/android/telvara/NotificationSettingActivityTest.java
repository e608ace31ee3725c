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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Notification settings (V-C5): each switch is stored in the user's settings; the no-disturb
 * switch turns all kinds on at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class NotificationSettingActivityTest {

    @Test
    public void theSwitchesAreStoredInTheUserSettings() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ToggleButton bbs = (ToggleButton) settings.findViewById(R.id.bbs_button);
        assertTrue(UserSession.isSettingEnabled(app, "bbsnoti"));

        bbs.performClick();
        assertFalse(UserSession.isSettingEnabled(app, "bbsnoti"));

        settings.findViewById(R.id.no_disturb_button).performClick();
        assertTrue(UserSession.isDoNotDisturb(app));
        assertTrue(UserSession.isSettingEnabled(app, "bbsnoti"));
        assertTrue(UserSession.isSettingEnabled(app, "chatnoti"));
        assertTrue(bbs.isChecked());
    }
}
