/*
 * Sets the language to Chinese and checks how TimeFormatter shows a time in each range. A time
 * today shows as HH:mm only. Yesterday shows as 昨天 plus HH:mm. An earlier year shows the full date
 * plus time. The relative variants show a date or 昨天 without the time.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void formatsTodayYesterdayAndEarlierYearsInChinese() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSettings.setLanguageId(app, 0);
        // Both steps are needed so the formatter produces the Chinese words and date pattern the
        // assertions spell out.
        LanguageHelper.applyLanguage(app);

        Calendar old = Calendar.getInstance();
        old.set(2015, Calendar.MARCH, 5, 8, 9, 0);
        // March 5, 2015 at 08:09 is in an earlier year, so the full year-month-day form appears
        // with a zero-padded time.
        assertEquals("2015年3月5日 08:09", TimeFormatter.formatMillis(old.getTimeInMillis()));
        // The relative form takes whole seconds as an int, so the millis are divided by 1000
        // before the cast, and it drops the time of day.
        assertEquals("2015年3月5日", TimeFormatter.formatRelativeSeconds((int) (old.getTimeInMillis() / 1000)));

        Calendar now = Calendar.getInstance();
        String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime());
        // The expected text is built with the same HH:mm pattern, so the check holds at any time
        // of day.
        assertEquals(hhmm, TimeFormatter.formatMillis(now.getTimeInMillis()));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // On January 1st yesterday belongs to last year and is formatted as an older date.
        Assume.assumeTrue(yesterday.get(Calendar.YEAR) == now.get(Calendar.YEAR));
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        yesterday.set(Calendar.MINUTE, 5);
        // 23:05 always lies within yesterday's date, so the hour cannot push the time into another
        // day.
        assertEquals("昨天 23:05", TimeFormatter.formatMillis(yesterday.getTimeInMillis()));
        assertEquals("昨天", TimeFormatter.formatRelativeMillis(yesterday.getTimeInMillis()));
    }
}
