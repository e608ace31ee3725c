/*
 * Runs FirstActivity against a local server that answers only the start commands, with the
 * server's config set to report a newer version. The case waits for the upgrade popup and confirms
 * it. It then reads the DownloadManager shadow for the queued request, and inflates the home
 * feed's upgrade card on its own to follow the intent its button starts. startBackend resets the
 * ButterKnife click record and the UserPrefs cache before starting the server, and stopBackend
 * clears the server address after stopping it.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.fragment.UpgradeViewHolder;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An upgrade offered by the config (19001) shows FirstActivity's upgrade dialog; tapping
 * upgrade enqueues the download of the new apk with DownloadManager and keeps its id. The home
 * feed's upgrade card, read from the cached config, opens the same address.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeOfferTest {
    /**
     * Backend started before and stopped after each case; the case edits its config in place.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void offeredUpgradeShowsDialogAndUpgradeEnqueuesDownload() throws Exception {
        BackendStore.Config config = server.store().config();
        // Integer.MAX_VALUE leaves no room for an installed version code above it, so the config
        // always reads as newer.
        config.latestVersionCode = Integer.MAX_VALUE;
        config.upgradeType = 1; // FirstActivity: 0 optional, 1 forced
        config.upgradeTitle = "新版本";
        config.upgradeDescription = "修复了一些问题";
        // The apk address is on the local server; both the download request and the card's intent
        // are compared to this exact string.
        config.downloadUrl = server.baseUrl() + "/telvara.apk";
        // Gives every media source a 1000 ms duration and no preparation delay, so any MediaPlayer
        // the start screen creates can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // Grants phone-state and location permissions up front, so no permission request is
        // pending when FirstActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Window focus is delivered by hand before the popup is awaited.
        activity.onWindowFocusChanged(true);
        PopupWindow popup = null;
        // Up to 800 passes of 25 ms, about 20 seconds, idling the main looper and keeping the
        // latest popup only once it is showing.
        for (int i = 0; i < 800 && popup == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (latest != null && latest.isShowing()) popup = latest;
        }
        assertNotNull("no upgrade dialog", popup);
        TextView content = popup.getContentView().findViewById(R.id.confirm_popup_content);
        assertEquals("修复了一些问题", content.getText().toString());

        popup.getContentView().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming must have queued exactly one request with the DownloadManager shadow.
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The id saved in UserPrefs must name a request the shadow holds, and that request's Uri
        // must be the config's address.
        long id = UserPrefs.getNewApkId(app);
        assertNotNull(shadowOf(manager).getRequest(id));
        assertEquals(config.downloadUrl, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());

        // The card layout is inflated by itself and given the activity as its upgrade listener, so
        // no feed has to load.
        View card = View.inflate(activity, R.layout.item_main_unknown, null);
        new UpgradeViewHolder(card).setUpgradeListener(activity);
        TextView upgrade = card.findViewById(R.id.goto_upgrade);
        assertEquals(activity.getString(R.string.goto_upgrade), upgrade.getText().toString());
        upgrade.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Skips intents started earlier until the first ACTION_VIEW one, which carries the
        // download address as its data.
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(config.downloadUrl, opened.getDataString());
    }
}
