/*
 * Stores a birthday, a hometown and a user id, then reads back the age, star sign, hometown and
 * whether an id is the owner's. OwnerChecker writes the values and UserPrefs reads them, so both
 * must use the same stored profile.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OwnerProfileTest {

    @Test
    public void profileCardReadsAgeStarSignAndHometownOfTheOwner() {
        Application app = RuntimeEnvironment.getApplication();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 20;
        // The birth year is today's year minus 20 with a January 5 date. The test expects age 20
        // and Capricorn, the sign that covers early January.
        OwnerChecker.setBirthday(app, year + "-01-05");
        OwnerChecker.setHometownProvince(app, "四川");
        OwnerChecker.setHometownCity(app, "成都");
        UserPrefs.setUserId(app, 42);

        assertEquals(20, UserPrefs.getAge(app));
        assertEquals("Capricorn", UserPrefs.getConstellation(app));
        // Province and city come back separately; joined they must match the two values set above.
        assertEquals("四川成都", UserPrefs.getHometownProvince(app) + UserPrefs.getHometownCity(app));
        // The id set through UserPrefs must be the one OwnerChecker compares against.
        assertTrue(OwnerChecker.isSelf(app, 42));
    }
}
