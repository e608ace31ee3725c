/*
 * Takes the account settings screen to the tata id editor and back under Robolectric, using an
 * in-process backend with start, guide and profile commands. A malformed id is refused with a
 * toast. A valid id, once confirmed in the editor's popup, is stored by the backend. The editor's
 * result is then handed back to the account screen by hand, and that screen shows the new id and
 * no longer lets its id row be clicked.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A malformed tata id is refused on the device; a valid one, confirmed, is stored (10006) and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangeTataIdActivityTest {
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void signedIn() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Guide commands are installed because the stored id is read back from the store's guide
        // section.
        server = ProfileCommands.install(GuideCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("+86", "13012345670", "小周", "avatar/1.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), me.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(me));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void changesTheTataId() throws Exception {
        SettingAccountActivity account = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        // The user-id title must start ProfileChangeTataIdActivity, checked by class name before
        // the screen is built from that intent.
        Finger.tap(account.findViewById(R.id.userid_title));
        Intent toChange = shadowOf(account).getNextStartedActivity();
        assertEquals(ProfileChangeTataIdActivity.class.getName(), toChange.getComponent().getClassName());
        ProfileChangeTataIdActivity change = Robolectric.buildActivity(ProfileChangeTataIdActivity.class, toChange).setup().get();
        EditText field = (EditText) change.findViewById(R.id.profile_change_tata_id_et);
        Finger.tap(field);
        // A tap on the field must give it focus before text is entered.
        assertTrue(field.hasFocus());
        field.setText("1abcdefg");
        Finger.tap(change.findViewById(R.id.profile_change_tata_id_save));
        // This first value gets the tata_id_not_regular toast, and the popup is not used.
        assertEquals(change.getString(R.string.tata_id_not_regular), ShadowToast.getTextOfLatestToast());

        ButterKnifeClicks.reset();
        field.setText("tata_2026x");
        Finger.tap(change.findViewById(R.id.profile_change_tata_id_save));
        // popupWindow is private, so reflection reads it to reach the confirm button that sends
        // the new id.
        Field f = ProfileChangeTataIdActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        Finger.tap(((PopupWindow) f.get(change)).getContentView().findViewById(R.id.confirm_button));
        // The save completes asynchronously, so the test polls up to 400 times with a 50 ms sleep
        // and a looper drain, about 20 s, stopping once the screen is finishing.
        for (int i = 0; i < 400 && !change.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(change.isFinishing());
        // The backend's guide store must now hold the new id for this user.
        assertEquals("tata_2026x", server.store().guide().tataId(me.id));

        // The editor's result is delivered to the account screen with the intent that started it.
        shadowOf(account).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("tata_2026x", ((TextView) account.findViewById(R.id.profile_info_userid)).getText().toString());
        // Once an id is set, its row on the account screen no longer accepts clicks.
        assertFalse(account.findViewById(R.id.setting_account_tata_id).isClickable());
    }
}
