/*
 * Pages through a home feed served by a local backend. The backend holds 12 stored cards, and
 * RemoteRequests.requestHomeFeed is called for pages 1 and 2. Each request gets its own
 * main-looper Handler, and the helper polls until exactly one reply arrives, then returns a copy
 * of it. A server with the feed commands is started before each test and stopped after it, and
 * ServerUrls points at it meanwhile.
 */
package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.util.UserPrefs;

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
 * The plain Android Application is used instead of the app's own, so its startup code does not
 * run; appContext is set by hand in startBackend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeFeedRequestTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = FeedCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void homeFeedPagesThroughTheStoredCardsNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User user = store.addUser("86", "13800000000", "小明", "avatar/1.jpg");
        UserPrefs.setUserId(context, user.id);
        UserPrefs.setUserKey(context, store.signIn(user));
        // Types 1 to 12 mark insertion order, so the types on each page show the ordering the
        // backend applies.
        for (int i = 1; i <= 12; i++) {
            Cards.Entry entry = new Cards.Entry();
            entry.type = i;
            store.addFeedEntry(entry);
        }

        // as MainPageActivity asks on a refresh, then when the list nears its end
        Message first = request(context, 1);
        Message second = request(context, 2);

        // Both replies use message what 1315, and arg1 echoes the page number requested.
        assertEquals(1315, first.what);
        assertEquals(1, first.arg1);
        Cards page1 = (Cards) first.obj;
        assertEquals(FeedCommands.PAGE_SIZE, page1.entries.length);
        // Newest first: page 1 starts with the last card added, type 12.
        assertEquals(12, page1.entries[0].type);
        assertTrue(page1.hasMore);
        assertEquals(1315, second.what);
        assertEquals(2, second.arg1);
        Cards page2 = (Cards) second.obj;
        // Of the 12 cards, page 1 took PAGE_SIZE, so 2 remaining implies a page size of 10. Page 2
        // then holds types 2 and 1, ending with the oldest card.
        assertEquals(2, page2.entries.length);
        assertEquals(1, page2.entries[1].type);
        assertFalse(page2.hasMore);
    }

    private Message request(Context context, int page) throws InterruptedException {
        final List<Message> replies = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles the message after handleMessage returns, so a copy is kept
                // instead.
                replies.add(Message.obtain(msg));
            }
        };
        RemoteRequests.requestHomeFeed(context, page, handler);
        // Up to 1000 rounds of 20 ms, about 20 s, idling the main looper so the reply posted from
        // the network thread is handled.
        for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one reply per request; a second would mean the handler was called twice.
        assertEquals(1, replies.size());
        return replies.get(0);
    }
}
