/*
 * Switches the app between English (language id 1) and simplified Chinese (id 0). Each switch
 * stores the id and applies it. The test checks the resulting locale, the language type and a
 * translated string. wrapContext must follow the stored id even when the application's own
 * configuration still holds the other language.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telvara.tatalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {

    @Test
    public void switchingLanguageChangesLocaleResourcesAndLanguageType() {
        Application app = RuntimeEnvironment.getApplication();

        DeviceSettings.setLanguageId(app, 1);
        // Storing the id alone is not enough; applyLanguage must run before the configuration and
        // strings change.
        LanguageHelper.applyLanguage(app);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        assertEquals(1, LanguageHelper.getLanguageType(app));
        assertEquals("Yesterday", app.getString(R.string.string_id_yesterday));

        DeviceSettings.setLanguageId(app, 0);
        LanguageHelper.applyLanguage(app);
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
        assertEquals(0, LanguageHelper.getLanguageType(app));
        assertEquals("昨天", app.getString(R.string.string_id_yesterday));
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageHelper.getLocale(app));
        // A wrapped context carries the chosen language, whatever the base context had.
        DeviceSettings.setLanguageId(app, 1);
        // The id is now 1 but was not applied, so only the wrapped context yields English.
        assertEquals("Yesterday", LanguageHelper.wrapContext(app).getString(R.string.string_id_yesterday));
        // The language type still reads 0, so it follows the applied configuration of the app, not
        // the stored id.
        assertEquals(0, LanguageHelper.getLanguageType(app));
    }
}
