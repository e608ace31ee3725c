/*
 * Exercises the rematch flow against a backend built by MatchScreens.backend around a separate
 * upload host, both started in setUp and stopped in tearDown. The first test seeds two candidates
 * with birthdays, opens RematchActivity and picks a condition row. On the selections screen it
 * confirms a value nobody meets and then one that exactly one user meets, checking the toast, the
 * profile intent and the cached result. The second test finds the star-sign row by its text and
 * checks the condition type handed to the selections screen. pickAndConfirm is the step both value
 * picks share.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rematch: pick a condition (here the star sign) and a value; after confirming, the backend finds
 * someone who meets it (10541) and that user's profile opens; a value nobody meets only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RematchTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The upload host is passed into MatchScreens.backend, so it has to be running first.
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = MatchScreens.backend(uploadHost);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
    }

    /**
     * Taps the row showing the value, then presses the positive button of the most recent dialog,
     * which is the confirmation that tap opened.
     */
    private static void pickAndConfirm(ListView values, String value) {
        DiyMatchActivityTest.tapRow(values, value);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void findsSomeoneOfTheChosenStarSign() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000341", "阿明", "avatar/ming.jpg");
        BackendStore.User tom = store.addUser("86", "13800000342", "汤姆", "avatar/tom.jpg");
        // Born 1 August, so a Leo; the signed-in user gets no birthday at all.
        store.profiles().of(tom.id).birthday = "2000-08-01";
        BackendStore.User lina = store.addUser("86", "13800000343", "丽娜", "avatar/lina.jpg");
        // Born 25 March, an Aries, which makes her the only seeded user of that sign.
        store.profiles().of(lina.id).birthday = "1999-03-25";
        MatchScreens.signInAndSync(store, me);

        RematchActivity rematch = Robolectric.buildActivity(RematchActivity.class).setup().get();
        RecyclerView options = FriendTestViews.waitForRows((RecyclerView) rematch.findViewById(R.id.rematch_option), 4);
        // Child 2 is expected to be the star-sign condition; the second test checks the same row
        // by its text instead of its position.
        options.getChildAt(2).findViewById(R.id.choose_another_fate_item_top_ll).performClick();
        Intent toValues = shadowOf(rematch).getNextStartedActivity();
        assertEquals(RematchSelectionsActivity.class.getName(), toValues.getComponent().getClassName());

        RematchSelectionsActivity selections = Robolectric.buildActivity(RematchSelectionsActivity.class, toValues).setup().get();
        ListView values = (ListView) selections.findViewById(R.id.rematch_selections_lv);
        // nobody is a Pisces: the backend says so, no profile opens
        pickAndConfirm(values, "双鱼座");
        assertTrue(ProfileScreens.waitFor(() -> "Nobody matches for now".equals(ShadowToast.getTextOfLatestToast())));
        // A value nobody meets starts no screen at all.
        assertNull(shadowOf(selections).getNextStartedActivity());

        pickAndConfirm(values, "白羊座");
        Intent profile = MatchScreens.nextStarted(selections, ProfileActivity.class);
        assertNotNull(profile);
        // Lina is the only Aries, so her id must be the his_id extra; 0 is the fallback when the
        // extra is missing.
        assertEquals(lina.id, profile.getIntExtra("his_id", 0));
        assertNotNull(AppHelper.getUserCache().getBytes("rematch_users"));
        // Runs whatever is still queued on the main looper before tearDown stops the backend.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachConditionShowsItsName() throws Exception {
        BackendStore store = server.store();
        MatchScreens.signInAndSync(store, store.addUser("86", "13800000344", "阿明", "avatar/ming.jpg"));

        RematchActivity rematch = Robolectric.buildActivity(RematchActivity.class).setup().get();
        RecyclerView options = FriendTestViews.waitForRows((RecyclerView) rematch.findViewById(R.id.rematch_option), 4);
        View starSign = FriendTestViews.findByText(options, "星座");
        assertNotNull(starSign);
        Finger.tap(starSign);
        Intent toValues = shadowOf(rematch).getNextStartedActivity();
        assertEquals(RematchSelectionsActivity.class.getName(), toValues.getComponent().getClassName());
        // Star sign is expected as type 2; the fallback of -1 makes a missing extra fail plainly.
        assertEquals(2, toValues.getIntExtra("key_int_type_rematch", -1));
    }
}
