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
 * Proving student identity (T-A5): an address outside .edu.cn is refused; an edu mail is sent to
 * the backend and the basic-profile step opens. Or (Verify2Activity) a proof photo is needed; the
 * picked photo goes to the image host and the basic-profile step opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistIdentifyActivityTest extends OldBackendTest {

    @Test
    public void anEduMailIsRecordedAndTheProfileStepOpens() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "", "", 1);
        user.regStep = 2;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegistIdentifyActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", "13800138000").putExtra("user_pwd", "secret77");
        RegistIdentifyActivity identify = Robolectric.buildActivity(RegistIdentifyActivity.class, start).setup().get();
        EditText mail = (EditText) identify.findViewById(R.id.edit_regist_email);
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) identify.findViewById(R.id.regist_identify_title);

        mail.setText("lin@campus.example");
        title.getRighttext().performClick();
        assertEquals("请填写正确的edu邮箱地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall(0));

        mail.setText("lin@pku.edu.cn");
        title.getRighttext().performClick();
        Intent next = OldScreens.awaitNextStarted(identify);
        assertNotNull(next);
        assertEquals(RegistRealInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, next.getLongExtra("user_id", 0));
        assertEquals("lin@pku.edu.cn", store.account.eduMails.get(user.userId));
        assertEquals(3, user.regStep);
    }

    @Test
    public void aProofPhotoIsUploadedAndTheProfileStepOpens() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "", "", 1);
        user.regStep = 2;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Verify2Activity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", "13800138000").putExtra("user_pwd", "secret77");
        Verify2Activity verify = Robolectric.buildActivity(Verify2Activity.class, start).setup().get();
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) verify.findViewById(R.id.verify2_title);

        title.getRighttext().performClick();
        assertEquals("请上传您的图片", ShadowToast.getTextOfLatestToast());

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        org.robolectric.Shadows.shadowOf(verify.getContentResolver())
                .registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        verify.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        for (int i = 0; i < 800 && !store.account.proofs.containsKey(user.userId); i++) {
            OldScreens.idleFor(25);
        }
        // the screen has the upload's answer (确定 goes on only then) once its spinner goes
        OldScreens.waitUntil(() -> verify.findViewById(R.id.progress_loading).getVisibility() == android.view.View.GONE);
        assertNotNull("the proof was not stored", store.image("/proof/" + user.userId + ".png"));

        title.getRighttext().performClick();
        Intent next = org.robolectric.Shadows.shadowOf(verify).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegistRealInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, next.getLongExtra("user_id", 0));
    }
}
