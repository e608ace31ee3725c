/*
 * Signs a user in by preferences and opens the profile item editor in phone mode, with an empty
 * current value. A ten-digit number is refused before any request goes out. An eleven-digit number
 * gets a check code, which the test reads from the store and types back in. Confirming through the
 * title bar must then store the number on the user, finish the editor and return the number.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the phone number in the profile item editor's phone mode: a malformed number
 * is refused; a check code is sent to the new number, and with it the backend takes the number and
 * the editor returns it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfEditItemActivityTest extends OldBackendTest {

    @Test
    public void aCheckedNumberIsStored() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", user.userId).commit();
        // phone mode: the editor's title is the string the code compares with (2131231546)
        Intent start = new Intent(app, SelfEditItemActivity.class)
                .putExtra("intent_selfedit_name", app.getString(2131231546))
                .putExtra("intent_selfedit_content", "");
        SelfEditItemActivity editor = Robolectric.buildActivity(SelfEditItemActivity.class, start).setup().get();
        EditText phone = (EditText) editor.findViewById(R.id.content);

        // Ten digits are one short, so the toast appears and the server has recorded no call.
        phone.setText("1390013900");
        editor.findViewById(R.id.send_viCode_bn).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall(0));

        // Eleven digits are accepted and a code is requested for this number.
        phone.setText("13900139000");
        editor.findViewById(R.id.send_viCode_bn).performClick();
        // The send button stops being clickable once the send is under way; the loop waits for
        // that.
        for (int i = 0; i < 800 && editor.findViewById(R.id.send_viCode_bn).isClickable(); i++) {
            OldScreens.idleFor(25);
        }
        // The store keeps each sent code under the phone number it went to, so the test can read
        // the code without a device.
        String code = store.account.phoneCodes.get("13900139000");
        assertNotNull("no check code was sent", code);
        ((EditText) editor.findViewById(R.id.veriycode_content)).setText(code);
        ((MyCustomButtonTitleWidget) editor.findViewById(R.id.custom_title)).getRighttext().performClick();
        for (int i = 0; i < 800 && !editor.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(editor.isFinishing());
        assertEquals("13900139000", user.mobile);
        // The new number is handed back to the caller under "intent_after_edit".
        assertEquals("13900139000", shadowOf(editor).getResultIntent().getStringExtra("intent_after_edit"));
    }
}
