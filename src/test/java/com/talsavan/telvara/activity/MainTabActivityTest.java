/*
 * Builds the tab container under Robolectric with shadows that run the real tab-host code. It
 * checks the static fields the container publishes (instance, tabHost and the tab indices) and
 * that the local activity manager hosts the page of the selected tab, first on launch and then
 * after another tab is clicked.
 */
package com.talsavan.telvara.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The home container: four tabs, the home feed page first; a tap on another tab opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class MainTabActivityTest {

    @Test
    public void opensFourTabsWithTheHomePageFirst() {
        // setup() runs create, start and resume, so the tab host is filled and the first page is
        // started before any check reads the static fields.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        assertSame(main, MainTabActivity.instance);
        assertEquals(4, MainTabActivity.tabHost.getTabWidget().getTabCount());
        assertEquals(MainTabActivity.tabHome, MainTabActivity.tabHost.getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MainPageActivity);

        // The tab is chosen by clicking its view rather than by calling setCurrentTab, so the
        // widget's click handling is what switches the page.
        MainTabActivity.tabHost.getTabWidget().getChildTabViewAt(MainTabActivity.tabDiscovery).performClick();
        assertEquals(MainTabActivity.tabDiscovery, MainTabActivity.tabHost.getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DiscoverActivity);
    }
}
