/*
 * Checks the new-version guide in Robolectric: its pager takes a position five past the start, and
 * the enter button finishes the guide and opens LoginActivity while the userinfo preferences hold
 * no userid, or MainTabActivity once a userid is stored.
 */
package com.android.tataufo;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide pages of a new version: they page round, and "进入新世界" leads to sign-in
 * when nobody is signed in, to the main tabs otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewVersionActivityTest {

    @Test
    public void theGuideLeadsToSignInOrTheMainTabs() {
        NewVersionActivity guide = Robolectric.buildActivity(NewVersionActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.newversion_guide_pages);
        int first = pages.getCurrentItem();
        // Moving five pages on must land exactly there, so the pager does not stop at a last page.
        pages.setCurrentItem(first + 5);
        assertEquals(first + 5, pages.getCurrentItem());

        guide.findViewById(R.id.tv_goto_new_world).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second guide is built after the userid is stored, because the first one has already
        // finished; commit writes the preference synchronously, before the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putLong("userid", 1001).commit();
        NewVersionActivity again = Robolectric.buildActivity(NewVersionActivity.class).setup().get();
        again.findViewById(R.id.tv_goto_new_world).performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
