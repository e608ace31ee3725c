/*
 * For each of four screens, checks that the manifest declares it and that it can be created and
 * resumed without finishing itself. The test runs without a custom application or backend.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.telvara.AttendPeopleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The older version's screens whose hooks are empty in the code (DetailActivity, RegistMoreInfoActivity,
 * RegistUploadImageActivity, AttendPeopleActivity): each is declared, so Android finds it, and it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderEmptyScreensTest {

    @Test
    public void eachDeclaredScreenStarts() {
        // Class<?> allows screens from different packages to sit in one array.
        Class<?>[] screens = {DetailActivity.class, RegistMoreInfoActivity.class, RegistUploadImageActivity.class,
                AttendPeopleActivity.class};
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> screen : screens) {
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
            // resolveActivity returns null for an activity the manifest does not declare; the
            // screen's name serves as the failure message.
            assertNotNull(screen.getName(), pm.resolveActivity(intent, 0));
            @SuppressWarnings("unchecked")
            Activity started = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // A screen that finishes right after setup would pass the resolve check but fail here.
            assertFalse(screen.getName(), started.isFinishing());
        }
    }
}
