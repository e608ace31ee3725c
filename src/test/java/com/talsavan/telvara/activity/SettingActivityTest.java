/*
 * Two tests drive the settings menu by tapping each row's name view and reading the intent the
 * activity started. The first test also puts a small file in the video cache before the menu
 * opens, so the clear-cache row can be checked by the file disappearing and a toast appearing. The
 * second test builds every opened screen from its own intent and taps that screen's title-bar
 * back. screenClass turns the intent's class name back into an Activity class for Robolectric.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings menu opens its sub-screens, and "clear cache" empties the video cache. Settings and each screen
 * it opens leave by their title bar's back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void signedIn() {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), 100001);
    }

    @Test
    public void menuRowsOpenScreensAndClearCacheEmptiesVideoCache() throws Exception {
        // The cache is a video-cache folder under the app's external cache dir. The 3-byte clip
        // gives the clear step something to delete.
        File videoCache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "video-cache");
        videoCache.mkdirs();
        File cached = new File(videoCache, "clip.mp4");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[]{1, 2, 3});
        out.close();

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and screens are parallel arrays: the row at index i must open the screen at the
        // same index, so setting_about opens SettingAboutActivity.
        int[] rows = {R.id.setting_language, R.id.setting_about, R.id.setting_feedback, R.id.setting_account_manager};
        Class<?>[] screens = {SettingLanguageActivity.class, SettingAboutActivity.class, OpinionActivity.class, SettingAccountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Finger.tap(activity.findViewById(rows[i]).findViewById(R.id.item_setting_name));
            shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take clicks again
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        assertTrue(cached.exists());
        Finger.tap(activity.findViewById(R.id.setting_clear_cache).findViewById(R.id.item_setting_name));
        // Idling runs what the tap posted to the main looper, so the delete and the toast are done
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals(activity.getString(R.string.SettingActivity_cache_clean), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAndEachScreenItOpensLeaveByTheirBack() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.setting_account_manager, R.id.setting_new_msg_notify, R.id.setting_privacy, R.id.setting_function,
                R.id.setting_mainpage_control, R.id.setting_language, R.id.setting_about, R.id.setting_feedback};
        for (int row : rows) {
            Finger.tap(activity.findViewById(row).findViewById(R.id.item_setting_name));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // Building the screen from the started intent gives it the same extras the menu sent.
            Activity screen = Robolectric.buildActivity(screenClass(opened), opened).setup().get();
            Finger.tap(screen.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
            // The class name is the assert message, so a failing row names the screen that did not
            // finish.
            assertTrue(opened.getComponent().getClassName(), screen.isFinishing());
        }
        Finger.tap(activity.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test as an AssertionError rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
