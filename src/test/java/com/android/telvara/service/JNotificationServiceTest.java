/*
 * Tests that a JPush custom message travels through MyReceiver to JNotificationService and into
 * NotificationDBManager. push calls the receiver directly with a received-message action, takes
 * the service intent the receiver starts and returns it. The test then passes that intent to
 * onHandleIntent by hand, since the started service does not run on its own here. One payload
 * lacks most fields and must store nothing; the full one must store a single unread like with its
 * pair id and a message built from the sender's nickname.
 */
package com.android.telvara.service;

import android.content.Context;
import android.content.Intent;

import com.android.tataufo.model.NotificationInfo;
import com.android.telvara.database.dao.NotificationDBManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Background notifications: a custom push message reaches JNotificationService through the
 * push receiver; a pushed like notice is parsed from the intent's extras and
 * stored for the signed-in user; a payload missing its fields stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class JNotificationServiceTest {

    /** A custom push message as JPush hands it to the receiver; returns the service intent the receiver starts. */
    private static Intent push(JSONObject message) throws Exception {
        JSONObject reply = new JSONObject().put("time", 1700000000L).put("message", message);
        // The message JSON sits inside a JSON string. extras becomes
        // {"message":"{\"reply\":{\"time\":1700000000,\"message\":{...}}}"}, so the receiver has
        // to parse twice.
        String extras = new JSONObject().put("message", new JSONObject().put("reply", reply).toString()).toString();
        new com.android.telvara.MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                        .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras));
        // The receiver gets the application context, so the service it starts is found on the
        // application's shadow.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JNotificationService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aPushedLikeIsStoredForTheSignedInUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The signed-in user id is written before the service handles any push.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", 1001).commit();
        JNotificationService service = Robolectric.buildIntentService(JNotificationService.class).create().get();

        // Only source and nickname are given, so the notice store must stay empty.
        service.onHandleIntent(push(new JSONObject().put("source", 1).put("senderNickname", "阿青")));
        NotificationDBManager db = new NotificationDBManager(app);
        assertEquals(0, db.getLikeInfo().size());

        service.onHandleIntent(push(new JSONObject().put("source", 1).put("senderPhotoURL", "a.jpg")
                .put("senderNickname", "阿青").put("senderAction", "1").put("senderRealname", "青青")
                .put("likeContent", "").put("messageID", 88L).put("matchID", 5L).put("pairID", 2001L)));

        List<NotificationInfo> likes = db.getLikeInfo();
        assertEquals(1, likes.size());
        // The message is built from senderNickname, not senderRealname.
        assertEquals("阿青向您发送了like", likes.get(0).getMessage());
        assertEquals(Long.valueOf(2001L), likes.get(0).getPairID());
        // A newly stored notice is unread (0).
        assertEquals(0, likes.get(0).getHasRead());
    }
}
