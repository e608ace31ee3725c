/*
 * Checks how WeexActivity handles the URL it is opened with. A plain host Activity launches each
 * time, and its next started intent is built into the screen.
 */
package com.talsavan.telvara.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A banner's Weex link opens the Weex page in its screen; a link without a URL closes it again. */
@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {

    @Test
    public void opensTheWeexPage() {
        // The cache is cleared before the user id is set, so the screen reads this value and not a
        // cached one.
        UserPrefs.clearCache();
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), 100042);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // With an empty URL, the screen is already finishing after setup.
        ActivityLauncher.openWeex(host, "");
        WeexActivity empty = Robolectric.buildActivity(WeexActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(empty.isFinishing());

        ActivityLauncher.openWeex(host, "https://weex.example/page.js?from=banner");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class, intent).setup().get();
        assertEquals(false, page.isFinishing());
        // The page's container holds exactly one child view.
        assertEquals(1, ((FrameLayout) page.findViewById(R.id.container)).getChildCount());
    }
}
