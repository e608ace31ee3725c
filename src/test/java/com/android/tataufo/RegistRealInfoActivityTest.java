package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/**
 * Basic profile during registration (T-A6): without an avatar the form is refused; the cropped
 * avatar goes to the image host, the profile (with the sex and category picked) to the backend,
 * and the success screen opens; signed in from there, 我的信息 shows the birthday, major, year of entry and degree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistRealInfoActivityTest extends OldBackendTest {

    @Test
    public void theProfileAndAvatarAreStoredAndSuccessOpens() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "", "", 1);
        user.regStep = 3;
        RegistRealInfoActivity info = sent(user, "secret77", "小林", "1995-03-01");
        assertNotNull("the avatar was not stored", store.image("/photo/" + user.userId + "_0.png"));
        Intent next = OldScreens.awaitNextStarted(info);
        assertNotNull(next);
        assertEquals(RegistSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("林一", user.realname);
        assertEquals("小林", user.name);
        assertEquals("北京大学", user.university);
        assertEquals("the sex chosen was not sent", 2, user.sex);
        assertEquals("the category chosen was not sent", "工科", user.category);
        assertEquals(4, user.regStep);
        assertTrue(info.isFinishing());

        RegistSuccessActivity done = Robolectric.buildActivity(RegistSuccessActivity.class, next).setup().get();
        done.findViewById(R.id.skip_over).performClick();
        assertNotNull(OldScreens.awaitNextStarted(done));
        SlefInfoEditActivity mine = SlefInfoEditActivityTest.shown("小林");
        assertEquals("1995-03-01", ((TextView) mine.findViewById(R.id.information_age)).getText().toString());
        assertEquals("数学系", ((TextView) mine.findViewById(R.id.information_major)).getText().toString());
        assertEquals("2013", ((TextView) mine.findViewById(R.id.information_school_time)).getText().toString());
        assertEquals("the degree given", "硕士", ((TextView) mine.findViewById(R.id.information_education)).getText().toString());
    }

    /**
     * The registration screen's form sent for the user: 林一, the nickname and birthday given, 北京大学, 数学系,
     * 2013, the avatar (the form is refused without it), women, 工科 and 硕士 picked; the screen, which opens the
     * next step once the backend answers.
     */
    static RegistRealInfoActivity sent(OldProtocolStore.OldUser user, String password, String nickname, String birthday) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegistRealInfoActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", user.email).putExtra("user_pwd", password);
        RegistRealInfoActivity info = Robolectric.buildActivity(RegistRealInfoActivity.class, start).setup().get();
        ((EditText) info.findViewById(R.id.regist_real_name)).setText("林一");
        ((EditText) info.findViewById(R.id.regist_nick_name)).setText(nickname);
        ((TextView) info.findViewById(R.id.regist_birthday)).setText(birthday);
        ((TextView) info.findViewById(R.id.regist_school)).setText("北京大学");
        ((EditText) info.findViewById(R.id.regist_major)).setText("数学系");
        ((TextView) info.findViewById(R.id.regist_schooltime)).setText("2013");
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) info.findViewById(R.id.regist_realinfo_title);

        title.getRighttext().performClick();
        assertEquals("请上传一张真实照片作为头像~", ShadowToast.getTextOfLatestToast());

        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        info.onActivityResult(301, Activity.RESULT_OK, cropped);
        for (int i = 0; i < 800 && !Boolean.TRUE.equals(info.has_upload_photo); i++) {
            OldScreens.idleFor(25);
        }

        info.findViewById(R.id.women_radio).performClick();
        info.findViewById(R.id.high2_rand).performClick();
        info.findViewById(R.id.middle1_rand).performClick();
        title.getRighttext().performClick();
        return info;
    }
}
