/*
 * Starts a backend with the chat and start commands, signs one user in, and opens the chat
 * settings with a second user as the peer. A single test walks the screen in order: row titles and
 * layout, the clear-history confirm, muting the peer, the report row, and finally the title-bar
 * back.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.NoDisturbUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a single chat's settings, muting the peer is kept by the server and on the device; the
 * report row opens the user report.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSettingActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = ChatCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mutesThePeerAndOpensTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000111", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000112", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        Intent intent = new Intent(app, SingleChatSettingActivity.class);
        // The peer is passed as its id in string form together with its display name.
        intent.putExtra("ikey_target_id", String.valueOf(lina.id));
        intent.putExtra("ikey_his_name", "Lina");
        SingleChatSettingActivity activity = Robolectric.buildActivity(SingleChatSettingActivity.class, intent).setup().get();

        // the rows show their titles
        assertEquals("Do Not Disturb", ((TextView) activity.findViewById(R.id.silent_title)).getText().toString());
        assertEquals("Report", ((TextView) activity.findViewById(R.id.report_title)).getText().toString());
        // the switch stands beside its title in the window, and a tap on "Clear chat history" asks to confirm
        ChatSettingRows.assertBeside(activity, R.id.silent_title, R.id.chat_setting_silence_msg_switch);
        Finger.tap(activity.findViewById(R.id.chat_setting_clear_history_text));
        android.widget.PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        // The application's latest popup window must be showing. It is dismissed before the mute
        // tap.
        assertTrue(confirm != null && confirm.isShowing());
        confirm.dismiss();
        ToggleButton mute = (ToggleButton) activity.findViewById(R.id.chat_setting_silence_msg_switch);
        mute.performClick();
        // Polls up to 200 rounds of 100 ms, about 20 s, until the device counts the peer as muted.
        // Each round idles the main looper so the server's answer is handled.
        for (int i = 0; i < 200 && !NoDisturbUtil.isNoDisturbUser(String.valueOf(lina.id), ""); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The backend's no-disturb map for the signed-in user keys the peer as its id followed by
        // a colon, e.g. "42:" for peer 42. The device check uses the same id with an empty second
        // argument.
        assertEquals(Boolean.TRUE, store.chats().noDisturb(me.id).get(lina.id + ":"));
        assertTrue(NoDisturbUtil.isNoDisturbUser(String.valueOf(lina.id), ""));

        // The report row is clicked with performClick rather than a Finger tap, and the started
        // intent must name ReportUserActivity.
        activity.findViewById(R.id.chat_setting_report).performClick();
        assertEquals(ReportUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The title bar's back must finish the chat settings screen.
        Finger.tap(activity.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(activity.isFinishing());
    }
}
