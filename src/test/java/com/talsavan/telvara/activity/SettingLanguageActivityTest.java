/*
 * Opens the language screen for a fixed user, taps the English choice and idles the main looper.
 * It then checks the stored language id, the locale in force and the restart that was started. A
 * fresh settings screen is then scanned with chineseTexts, a recursive walk of the view tree,
 * which must find nothing.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.DeviceSettings;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking English stores the choice, applies it and restarts the app from FirstActivity; the settings screen
 * then shows no Chinese text.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLanguageActivityTest {

    @Before
    public void signedIn() {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), 100001);
    }

    @Test
    public void pickingEnglishStoresItAndRestarts() {
        SettingLanguageActivity activity = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
        activity.findViewById(R.id.rb_english).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // English must be stored as language id 1, and the resources' locale must switch to "en".
        assertEquals(1, DeviceSettings.getLanguageId(activity));
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Comparing with an empty list instead of checking isEmpty makes a failure print the
        // Chinese texts that remain.
        assertEquals(new ArrayList<String>(), chineseTexts(settings.getWindow().getDecorView(), new ArrayList<String>()));
    }

    /** The texts under view that hold Chinese characters. */
    private static List<String> chineseTexts(View view, List<String> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("(?s).*[\\u4e00-\\u9fff].*")) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                chineseTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static int DEVICE_LANGUAGE(SettingLanguageActivity activity) {
        return com.telvara.tatalib.util.DeviceSettings.getLanguageId(activity);
    }
}
