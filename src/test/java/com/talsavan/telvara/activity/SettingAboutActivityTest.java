/*
 * Checks the about screen in one pass on a single activity: the version label first, then the
 * channel view that appears after repeated taps on it, then the terms link. A fixed user id is
 * stored before the test runs.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen shows the version, five taps show the channel, and the terms row opens the web page. */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

    @Before
    public void signedIn() {
        // Runs before each test. It resets ButterKnifeClicks and the UserPrefs cache, then stores
        // user 100001 so the screen runs for that user.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), 100001);
    }

    @Test
    public void showsVersionAndChannelAndOpensTerms() {
        SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        TextView version = (TextView) activity.findViewById(R.id.tv_version);
        // The label is the fixed prefix "telvaRa " followed by the version name that AppHelper
        // reads for this activity.
        assertEquals("telvaRa " + AppHelper.getVersionName(activity), version.getText().toString());

        // Five taps on the same version view switch it. Afterwards the title shows the
        // current-channel string and the version view itself shows the channel, "official".
        for (int i = 0; i < 5; i++) {
            Finger.tap(version);
        }
        assertEquals(activity.getString(R.string.current_channel),
                ((TextView) activity.findViewById(R.id.current_version_title)).getText().toString());
        assertEquals("official", version.getText().toString());

        // The tap goes to the name view inside the agreement row, not to the row itself. The
        // started intent must name WebActivity and carry the terms URL under "start_webview".
        Finger.tap(activity.findViewById(R.id.setting_user_agreement).findViewById(R.id.item_setting_name));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ServerUrls.getTermUrl(), web.getStringExtra("start_webview"));
        assertTrue(web.getStringExtra("start_webview").startsWith("http"));
    }
}
