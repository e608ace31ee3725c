/*
 * Fetches the app config from a local backend whose stored config offers an upgrade, a post bubble
 * and one config item. It checks the reply handed to a main-looper Handler, the cached copy, and
 * the request the server logged. The server is started and ServerUrls set before the test; both
 * are undone after it.
 */
package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.api.nano.messages.config.AppConfigResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain Android Application keeps the app's own startup code from running, so appContext is
 * assigned in startBackend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteRequestsTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void fetchConfigHandsTheStoredUpgradeAndBubbleToTheHandler() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int versionCode = AppHelper.getVersionCode(context);
        BackendStore.Config config = server.store().config();
        // One above the installed version code, so the backend reports an upgrade to this client.
        config.latestVersionCode = versionCode + 1;
        config.upgradeType = 2;
        config.upgradeTitle = "新版本";
        config.downloadUrl = server.baseUrl() + "/telvara.apk";
        config.postBubble = "说点什么吧";
        // Config item key 1 with value "on" is the only item, so it appears at index 0 of the
        // reply.
        config.items.put(1, "on");

        final List<Message> replies = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the message once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
        // as FirstActivity asks on its first focus
        RemoteRequests.fetchConfig(context, versionCode, 0, 0, handler);
        // Up to 1000 rounds of 20 ms, about 20 s, idling the main looper so the reply from the
        // network thread is handled.
        for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, replies.size());
        // Message what 1001 carries the config reply, with the decoded AppConfigResponse as obj.
        assertEquals(1001, replies.get(0).what);
        AppConfigResponse body = (AppConfigResponse) replies.get(0).obj;
        assertEquals(2, body.upgradeInfo.upgradeType);
        assertEquals(config.downloadUrl, body.upgradeInfo.downloadUrl);
        assertEquals("说点什么吧", body.postBubble);
        assertEquals("on", body.configItems[0].value);
        // the reply is cached for the next start
        assertNotNull(AppHelper.getCommonCache().getBytes2("config_info"));
        // The call for command 19001 went to path /api/19000 with a positive timestamp set by the
        // client.
        BackendServer.Call call = server.lastCall(19001);
        assertTrue(call.timestamp > 0);
        assertEquals("/api/19000", call.path);
    }
}
