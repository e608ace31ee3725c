/*
 * Exercises the process-wide MarkRecorder against a local backend that collects the marks it
 * receives. Before each test the preference cache is cleared, the server is started and its URL
 * installed. The recorder's static instance field is also nulled through reflection, so
 * getInstance builds a new recorder. One mark is recorded without sending, then two recordAndSend
 * calls follow, each waited on through a Handler until its reply arrives. The stored marks then
 * show order, content and that nothing was sent twice.
 */
package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.MarkCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.client.api.ProtocolMessages.MarkRequest.MarkParams.MarkItem;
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
 * Marks recorded by the screens go to the backend (cmd 19020) with the next recordAndSend;
 * nothing is sent twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarkRecorderTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        UserPrefs.clearCache();
        server = MarkCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application.appContext = RuntimeEnvironment.getApplication();
        // the recorder is a process-wide singleton: start with a fresh one, as a new process would
        java.lang.reflect.Field instance = MarkRecorder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null requires the accessible flag above, since the field is
        // private to MarkRecorder.
        instance.set(null, null);
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void recordedMarksAreSentWithTheNextRecordAndSend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User user = store.addUser("86", "13800000002", "小刚", "avatar/3.jpg");
        UserPrefs.setUserId(context, user.id);
        UserPrefs.setUserKey(context, store.signIn(user));
        // This session id is copied into each mark sent.
        UserPrefs.setLogSessionId(context, "log-1");

        MarkRecorder recorder = MarkRecorder.getInstance(context);
        recorder.record(104, 20);
        // record only queues the mark; the backend has none yet.
        assertEquals(0, store.marks().size()); // recorded only, not yet sent
        // The first send carries the queued 104/20 and the new 500/13, and the reply's what is
        // 1309.
        assertEquals(1309, send(recorder, 500, 13));
        // The second send adds only 600/80.
        assertEquals(1309, send(recorder, 600, 80));

        List<Object> marks = store.marks();
        // Three marks in total prove the two sent with the first call were not sent again; a
        // resend would give five.
        assertEquals(3, marks.size());
        MarkItem first = (MarkItem) marks.get(0);
        assertEquals(104, first.pageId);
        assertEquals(20, first.operate);
        assertEquals("log-1", first.sessionId);
        assertEquals(500, ((MarkItem) marks.get(1)).pageId);
        assertEquals(13, ((MarkItem) marks.get(1)).operate);
        assertEquals(80, ((MarkItem) marks.get(2)).operate);
    }

    private int send(MarkRecorder recorder, int pageId, int operate) throws InterruptedException {
        final List<Integer> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the what code is kept, so no copy of the recycled message is needed.
                replies.add(msg.what);
            }
        };
        // Marks the page and operation and sends all unsent marks; the reply reaches the handler
        // on the main looper.
        recorder.recordAndSend(pageId, operate, handler);
        for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, replies.size());
        return replies.get(0);
    }
}
