package com.android.tataufo;

import android.content.Intent;
import android.widget.EditText;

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
 * Registration by phone, old flow (T-A4): a malformed number is refused; the backend sends a
 * check code; with it the account is made on the backend and the identity step opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistPhoneActivityTest extends OldBackendTest {

    @Test
    public void aCheckedNumberMakesTheAccountAndOpensTheIdentityStep() throws Exception {
        RegistPhoneActivity regist = Robolectric.buildActivity(RegistPhoneActivity.class).setup().get();
        EditText phone = (EditText) regist.findViewById(R.id.regist_phone_number_edit);
        phone.setText("1380013800");
        regist.findViewById(R.id.check_button).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall(0));

        phone.setText("13800138000");
        regist.findViewById(R.id.check_button).performClick();
        // the screen holds the code once its countdown starts
        OldScreens.waitUntil(() -> !regist.findViewById(R.id.check_button).isClickable());
        String code = store.account.phoneCodes.get("13800138000");
        assertNotNull("no check code was sent", code);
        ((EditText) regist.findViewById(R.id.regist_phone_password_edit)).setText("secret77");
        ((EditText) regist.findViewById(R.id.regist_check_number_edit)).setText(code);
        ((MyCustomButtonTitleWidget) regist.findViewById(R.id.regist_phone_title_widget)).getRighttext().performClick();

        Intent next = OldScreens.awaitNextStarted(regist);
        assertNotNull(next);
        assertEquals(RegistIdentifyActivity.class.getName(), next.getComponent().getClassName());
        OldProtocolStore.OldUser user = store.userByEmail("13800138000");
        assertNotNull(user);
        assertEquals(user.userId, next.getLongExtra("user_id", 0));
        assertEquals(com.android.tataufo.util.Util.MD5("secret77").toLowerCase(), user.md5Password);
    }
}
