/*
 * Checks the identity step's mail rule against the in-memory store and server inherited from
 * OldBackendTest. A user already at registration step 2 opens the screen. A mail outside edu.cn is
 * refused with a toast before any backend call. An edu.cn mail is recorded for that user, advances
 * the step to 3 and starts the real-info screen with the same user id.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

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

/**
 * Proving student identity: an address outside .edu.cn is refused; an edu mail is sent to
 * the backend and the basic-profile step opens. (The other way, a photo proof in Verify2Activity, is tried by touch
 * in RegistPhoneActivityTest, on the way from the start.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistIdentifyActivityTest extends OldBackendTest {

    @Test
    public void anEduMailIsRecordedAndTheProfileStepOpens() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "", "", 1);
        // Set to 2 so the final assertion proves the send moved the step by exactly one, to 3.
        user.regStep = 2;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegistIdentifyActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", "13800138000").putExtra("user_pwd", "secret77");
        RegistIdentifyActivity identify = Robolectric.buildActivity(RegistIdentifyActivity.class, start).setup().get();
        EditText mail = (EditText) identify.findViewById(R.id.edit_regist_email);
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) identify.findViewById(R.id.regist_identify_title);

        mail.setText("lin@campus.example");
        Finger.tap(title.getRighttext());
        assertEquals("请填写正确的edu邮箱地址", ShadowToast.getTextOfLatestToast());
        // A null last call shows the refusal happened on the device, without reaching the backend.
        assertNull(server.lastCall(0));

        mail.setText("lin@pku.edu.cn");
        Finger.tap(title.getRighttext());
        // Waited for rather than read at once, since the screen starts the next step only after
        // the backend answers.
        Intent next = OldScreens.awaitNextStarted(identify);
        assertNotNull(next);
        assertEquals(RegistRealInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, next.getLongExtra("user_id", 0));
        assertEquals("lin@pku.edu.cn", store.account.eduMails.get(user.userId));
        assertEquals(3, user.regStep);
    }
}
