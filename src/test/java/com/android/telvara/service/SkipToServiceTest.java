/*
 * Tests how SkipToService routes a push payload to the activity it starts. push wraps a
 * destination name and detail as {"destination":{"name":...,"detail":{...}}} and passes it as the
 * string extra "extras". After each onHandleIntent call the test pops the next started activity
 * from the application's shadow, so the three cases are checked in order against one service
 * instance. A like must carry the "userinfo" session, a friend request carries the requester's id,
 * and extras without a destination lead to FirstActivity.
 */
package com.android.telvara.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.tataufo.FirstActivity;
import com.android.tataufo.HisHomepageEditActivity;
import com.android.tataufo.SearchHomepageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push deep links (SkipToService): the extras' destination picks the screen — a like opens
 * the match's homepage with the signed-in session, a friend request the requester's homepage, and
 * a payload without a destination falls back to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class SkipToServiceTest {

    private static Intent push(String name, JSONObject detail) throws Exception {
        JSONObject destination = new JSONObject().put("name", name).put("detail", detail);
        // For example, push("AddFriendRequest", {"user-id":3003}) gives extras
        // {"destination":{"name":"AddFriendRequest","detail":{"user-id":3003}}}.
        return new Intent(RuntimeEnvironment.getApplication(), SkipToService.class)
                .putExtra("extras", new JSONObject().put("destination", destination).toString());
    }

    @Test
    public void eachDestinationOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This session is what the like case must forward as intent_user_id and intent_user_key.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", 1001)
                .putString("userkey", "k1001").commit();
        SkipToService service = Robolectric.buildIntentService(SkipToService.class).create().get();

        // The detail's "user-id" 2002 becomes the intent_pairid extra.
        service.onHandleIntent(push("MiracleLike", new JSONObject().put("user-id", 2002L).put("sex", 0)));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HisHomepageEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2002L, next.getLongExtra("intent_pairid", 0));
        assertEquals(1001L, next.getLongExtra("intent_user_id", 0));
        assertEquals("k1001", next.getStringExtra("intent_user_key"));

        // Here "user-id" 3003 becomes his_id on the homepage intent.
        service.onHandleIntent(push("AddFriendRequest", new JSONObject().put("user-id", 3003L).put("sex", 1)));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchHomepageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3003L, next.getLongExtra("his_id", 0));

        // The extras are valid JSON with no "destination" key, which selects the start screen.
        service.onHandleIntent(new Intent(app, SkipToService.class).putExtra("extras", "{\"alert\":\"hi\"}"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
    }
}
