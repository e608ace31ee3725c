/*
 * Runs two Robolectric tests against a local backend that announces a version newer than the
 * installed one. The @Before method has to run before each test: it starts the server, routes the
 * app's plain and HTTPS traffic through it, and seeds the version fields on the store. The @After
 * method undoes those steps, so each test sees only its own server.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.android.tataufo.util.Util;
import com.android.telvara.update.UpdateChecker;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Update check: the backend offers a newer version; FirstActivity shows VersionDialog over the
 * tab host for a level-2 update, and AboutActivity's "latest version" row shows it and opens VersionDialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
        // The update checker is a shared singleton; clearing its version here and in stopBackend
        // keeps one test's result out of the next.
        UpdateChecker.getInstance().setVersion(null);
        // This is always newer than the build under test; for example, an installed version 40 is
        // offered 43.
        store.latestVersion = Util.getVersion(RuntimeEnvironment.getApplication()) + 3;
        store.latestVersionName = "9.9.9";
        store.latestVersionLevel = 2;
        store.latestVersionContent = "修复了一些问题";
    }

    @After
    public void stopBackend() {
        UpdateChecker.getInstance().setVersion(null);
        // Teardown undoes the setup in reverse order and stops the server last.
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    @Test
    public void firstActivityShowsTheNewVersion() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // the dialog opens over the tab host, so the tab host is the one started before it
        Intent dialog = OldScreens.awaitNextStarted(first);
        assertNotNull("no VersionDialog", dialog);
        assertEquals(VersionDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("9.9.9", dialog.getStringExtra("verion_name"));
        Intent tabs = shadowOf(first).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
    }

    @Test
    public void theLatestVersionRowOpensVersionDialog() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Polls for at most 800 rounds of idleFor(25) until the row reports that it can be
        // clicked; the assert after the loop fails the test if it never does.
        for (int i = 0; i < 800 && !about.newVersionItem.isCouldClick(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue("the latest-version row did not change", about.newVersionItem.isCouldClick());
        // getVersionCode returns the version name seeded on the store, not the numeric version.
        assertEquals("9.9.9", about.newVersionItem.getVersionCode());

        ListView list = (ListView) about.findViewById(R.id.version_list);
        // Clicks position 1, the second row, which this test treats as the latest-version row.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(VersionDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("修复了一些问题", next.getStringExtra("verion_content"));
    }
}
