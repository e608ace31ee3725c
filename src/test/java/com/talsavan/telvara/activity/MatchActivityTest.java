/*
 * Seeds an in-process backend with a signed-in user whose profile is complete and with two other
 * users, one with a saved card and one without. It then opens the match screen, checks the text on
 * the pager's pages, and checks that the button opens a chat and that the title bar closes the
 * screen. setUp resets the static click and preference caches, starts an upload host and a backend
 * wired to it, and points the server address at that backend; tearDown stops both and clears the
 * address.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.MatchCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Daily match (MatchActivity, which nothing in the program opens yet): with a complete profile the
 * day's matches come from the backend (10501), each card showing what its owner chose to show;
 * "go chat" opens the private chat with the match on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a single test, so both caches are reset before anything is seeded.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        // The backend is given the upload host so the upload commands installed on it share that
        // host with the test.
        server = MatchScreens.backend(uploadHost);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        // Clearing the address keeps later tests from using the address of this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void showsTodaysMatchesAndOpensAChat() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000301", "阿明", "avatar/ming.jpg");
        // Birthday, hometown and school make this profile complete, so the screen goes straight to
        // matches instead of the guide that MatchGuideTest walks through.
        store.profiles().of(me.id).birthday = "1998-05-02";
        store.profiles().of(me.id).hometownProvince = "浙江";
        store.profiles().of(me.id).hometownCity = "杭州";
        store.matches().of(me.id).school = "浙江大学";
        BackendStore.User lina = store.addUser("86", "13800000302", "丽娜", "avatar/lina.jpg");
        store.profiles().of(lina.id).intro = "喜欢爬山";
        MatchCommands.MatchProfile linaCard = store.matches().of(lina.id);
        linaCard.school = "复旦大学";
        linaCard.major = "物理";
        // The card lists major and monolog, so this user's page shows the major, a line break,
        // then the profile intro, which is the text asserted below.
        linaCard.cardFields.addAll(Arrays.asList("major", "monolog"));
        linaCard.templateId = MatchCommands.TEMPLATE_CAT;
        BackendStore.User tom = store.addUser("86", "13800000303", "汤姆", "avatar/tom.jpg");
        store.matches().of(tom.id).school = "南京大学";
        // This must come before the activity is built: it signs in and waits until the synced
        // profile is in the local cache.
        MatchScreens.signInAndSync(store, me);

        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        ViewPager pager = (ViewPager) match.findViewById(R.id.vp_match_user);
        // waitFor polls because matches load asynchronously; the count of 2 means the signed-in
        // user is not offered as a match.
        assertTrue(ProfileScreens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        // Laying out the pager creates its page views, so the text search below has something to
        // find.
        FriendTestViews.layOut(pager);
        // Lina shows the fields she chose, Tom (no card saved) his university
        assertTrue(FriendTestViews.hasText(pager, "物理\n喜欢爬山"));
        assertTrue(FriendTestViews.hasText(pager, "南京大学"));

        // The button acts on the page on screen, the first one; the extra checked below shows that
        // this is the user with the card.
        match.findViewById(R.id.cmd_btn).performClick();
        Intent chat = MatchScreens.nextStarted(match, ChatActivity.class);
        assertNotNull("chat opened", chat);
        assertEquals(String.valueOf(lina.id), chat.getStringExtra("ikey_target_id"));
        // The private chat has to exist in the backend store after the click, not only on the
        // device.
        assertNotNull(store.chats().findPrivateChat(me.id, lina.id));
        assertTrue(View.VISIBLE == match.findViewById(R.id.add_friend_btn).getVisibility());
        // A tap on the navigation area of the title bar is expected to finish the screen.
        Finger.tap(match.findViewById(R.id.complex_title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(match.isFinishing());
    }
}
