/*
 * Drives the recommend-friend screen against an in-process backend started with the friend, guide,
 * profile and register commands and seeded with the signed-in user and two other users. A card
 * verification carrying a real name is attached to the signed-in user's profile, so the greeting
 * can be told apart from the nickname. The test polls the main looper until the avatars and
 * greeting appear, taps the title bar, then polls the backend store until it holds the prompt
 * answer.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.RegisterCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.social.api.SocialProtocol;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone-book prompt: it greets the user by the real name of the own profile (19011), shows the
 * avatars of the people recommended (11047), and leaving it tells the backend "later" (10047 1).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendActivityTest {
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void startBackend() throws Exception {
        // Both resets run before the server is built, so click state and cached preferences left
        // by an earlier test in this process do not reach this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer()));
        GuideCommands.install(server);
        ProfileCommands.install(server);
        RegisterCommands.install(server).start(0);
        ServerUrls.setServer(server.baseUrl());
        BackendStore store = server.store();
        // The signed-in user has an empty avatar path; the two users added after it are the ones
        // the test expects as avatars, which is where the count of 2 comes from.
        me = store.addUser("+86", "13712345678", "小明", "");
        store.addUser("+86", "13712345679", "丽娜", "avatar/lina.jpg");
        store.addUser("+86", "13712345670", "阿博", "avatar/bo.jpg");
        SocialProtocol.TrackRequest.TrackBody card = new SocialProtocol.TrackRequest.TrackBody();
        card.distance = "王小明"; // the real name sent with an earlier card verification
        store.profiles().of(me.id).verifications.add(card);
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), me.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), store.signIn(me));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void greetsShowsRecommendedAndLeavesForLater() throws Exception {
        RecommendFriendActivity activity = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
        ViewGroup avatars = (ViewGroup) activity.findViewById(R.id.ll_avatars);
        TextView name = (TextView) activity.findViewById(R.id.tv_name);
        // At most 400 rounds of 50 ms, about 20 seconds, for both responses to arrive; each round
        // idles the main looper so UI updates posted from the responses run, and the loop ends as
        // soon as both conditions hold.
        for (int i = 0; i < 400 && (avatars.getChildCount() < 2 || !name.getText().toString().endsWith("王小明")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, avatars.getChildCount());
        assertEquals("Hello, 王小明", name.getText().toString());

        // The screen finishes right away, but the backend sees the answer only once the request
        // lands, hence the second poll, which needs no looper idling.
        Finger.tap(activity.findViewById(R.id.navi_title_layout));
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 400 && server.store().guide().promptAnswers(me.id).isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The first recorded answer for this user must be 1.
        assertEquals(1, (int) server.store().guide().promptAnswers(me.id).get(0));
    }
}
