package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.activity.FirstActivity;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A3: a forced logout clears the session and restarts FirstActivity with source type 1, which
 * shows the "logged in on another device" popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelperLogoutTest {

    @Test
    public void forcedLogoutClearsSessionAndReturnsToFirstActivity() {
        Context context = RuntimeEnvironment.getApplication();
        Application.appContext = context;
        UserPrefs.setUserId(context, 16458);
        assertTrue(UserPrefs.isLoggedIn(context));

        AppHelper.logout(context, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserPrefs.isLoggedIn(context));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ikey_source_type", 0));
    }
}
