/*
 * Checks the stored login state under Robolectric. It covers an id of -1 meaning logged out, a
 * real id being read back after the in-memory cache is dropped, a null login name becoming empty,
 * and a keyboard height that starts at the min_keyboard_height dimension.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telvara.tatalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    @Test
    public void storesTheLoggedInUserAndKeepsTheKeyboardHeightDefault() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrefs.clear(app);
        // Clearing both the stored values and the cache keeps earlier tests from leaking a user
        // into this one.
        UserPrefs.clearCache();

        UserPrefs.setUserId(app, -1);
        assertFalse(UserPrefs.isLoggedIn(app));
        // With id -1, the string form is empty rather than "-1".
        assertEquals("", UserPrefs.getUserIdString(app));

        UserPrefs.setUserId(app, 42);
        assertTrue(UserPrefs.isLoggedIn(app));
        // Id 42 is now the current user, and any other id, such as 7, is not.
        assertEquals("42", UserPrefs.getUserIdString(app));
        assertTrue(UserPrefs.isCurrentUser(app, 42));
        assertFalse(UserPrefs.isCurrentUser(app, 7));
        // The cache goes, the stored id stays.
        UserPrefs.clearCache();
        assertEquals(42, UserPrefs.getUserId(app));

        UserPrefs.setLoginName(app, null);
        assertEquals("", UserPrefs.getLoginName(app));
        // Storing null must read back as "" from both getters, never as null.
        assertEquals("", UserPrefs.getLoginNameOrDefault(app));

        // The dimension is read as a float and cast to int the same way the height is expected to
        // be reported.
        int minHeight = (int) app.getResources().getDimension(R.dimen.min_keyboard_height);
        assertEquals(minHeight, UserPrefs.getKeyboardHeight(app));
        UserPrefs.setKeyboardHeight(app, minHeight + 100);
        // A height above the minimum is kept as given.
        assertEquals(minHeight + 100, UserPrefs.getKeyboardHeight(app));
    }
}
