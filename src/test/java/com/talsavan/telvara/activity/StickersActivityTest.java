/*
 * Fills a backend with three sticker groups, two for photo activity 3 and one for activity 4. It
 * opens the picker for activity 3 through ActivityLauncher from a plain host activity, then checks
 * the list and the result. The picker loads its groups from the server, so the test polls until
 * the RecyclerView gets an adapter. It then lays the list out so its rows exist as child views.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker picker lists the groups the backend holds for the photo activity
 * (14008); the tapped sticker's group and place go back to the photo editor.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = ComposeCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        store.compose().addStickerGroup(3, "节日", "sticker/1.png");
        store.compose().addStickerGroup(3, "表情", "sticker/2.png", "sticker/3.png");
        // This group belongs to activity 4, so the picker opened for activity 3 must leave it out.
        store.compose().addStickerGroup(4, "其他", "sticker/4.png");
        BackendStore.User me = store.addUser("86", "13800000037", "小何", "avatar/37.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void pickedStickerGoesBackToThePhotoEditor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openStickers(host, 3);
        // openStickers starts the picker for a result. Its intent is taken from the host and used
        // to build the picker.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class, intent).setup().get();
        RecyclerView groups = (RecyclerView) stickers.findViewById(R.id.rl_stickers);
        // Up to 400 rounds of 50 ms; the adapter is only set once the groups have arrived.
        for (int i = 0; i < 400 && groups.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two groups added for activity 3, and only those.
        assertEquals(2, groups.getAdapter().getItemCount());
        // A RecyclerView makes child views only when measured and laid out. An exact 1080 by 1920
        // pixels gives room for both rows.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 1920);
        // Child 1 is the second group, the one with two stickers.
        View second = groups.getChildAt(1);
        assertEquals("表情", ((TextView) second.findViewById(R.id.tv_title_name)).getText().toString());

        AdapterView<?> row = (AdapterView<?>) second.findViewById(R.id.hlv_stickers);
        assertEquals(2, row.getAdapter().getCount());
        // The view for sticker 1 is built straight from the row's adapter and its image is
        // clicked. The picker must then finish with group index 1 and position 1.
        row.getAdapter().getView(1, null, row).findViewById(R.id.iv_sticker).performClick();
        assertTrue(stickers.isFinishing());
        assertEquals(101, shadowOf(stickers).getResultCode());
        Intent picked = shadowOf(stickers).getResultIntent();
        assertEquals(1, picked.getIntExtra("code_stickers_group_index", -1));
        assertEquals(1, picked.getIntExtra("code_stickers_position", -1));
    }
}
