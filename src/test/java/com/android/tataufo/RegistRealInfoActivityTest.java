package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.WheelView;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Basic profile during registration: without an avatar the form is refused; the cropped
 * avatar goes to the image host, the profile (with the sex and category picked) to the backend,
 * and the success screen opens; signed in from there, 我的信息 shows the birthday, major, year of entry and degree.
 * Each is given by touch, as a user gives it: its row opens its picker.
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
        Finger.tap(done.findViewById(R.id.skip_over));
        assertNotNull(OldScreens.awaitNextStarted(done));
        SlefInfoEditActivity mine = SlefInfoEditActivityTest.shown("小林");
        assertEquals("1995-03-01", ((TextView) mine.findViewById(R.id.information_age)).getText().toString());
        assertEquals("数学系", ((TextView) mine.findViewById(R.id.information_major)).getText().toString());
        assertEquals(entryYear(), ((TextView) mine.findViewById(R.id.information_school_time)).getText().toString());
        assertEquals("the degree given", "硕士", ((TextView) mine.findViewById(R.id.information_education)).getText().toString());
    }

    /**
     * The registration screen's form sent for the user by touch: 林一, the nickname and birthday given, 北京大学, 数学系,
     * the year of entry four years back, the avatar (the form is refused without it), women, 工科 and 硕士 picked; the
     * screen, which opens the next step once the backend answers.
     */
    static RegistRealInfoActivity sent(OldProtocolStore.OldUser user, String password, String nickname, String birthday) throws Exception {
        return sent(new Intent(RuntimeEnvironment.getApplication(), RegistRealInfoActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", user.email).putExtra("user_pwd", password), nickname, birthday);
    }

    /** The same, on the screen opened by this intent (as the step before opens it). */
    static RegistRealInfoActivity sent(Intent start, String nickname, String birthday) throws Exception {
        RegistRealInfoActivity info = Robolectric.buildActivity(RegistRealInfoActivity.class, start).setup().get();
        ((EditText) info.findViewById(R.id.regist_real_name)).setText("林一");
        ((EditText) info.findViewById(R.id.regist_nick_name)).setText(nickname);
        // the birthday's row opens the date dialog, whose date is turned to the one given
        TextView birthdayRow = (TextView) info.findViewById(R.id.regist_birthday);
        assertEquals(info.getString(R.string.regist_birthday_hint), birthdayRow.getHint().toString());
        Finger.tap(birthdayRow);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] day = birthday.split("-");
        date.getDatePicker().updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        Finger.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(birthday, birthdayRow.getText().toString());
        // the school's row opens the province and school wheels
        TextView schoolRow = (TextView) info.findViewById(R.id.regist_school);
        assertEquals(info.getString(R.string.regist_school_hint), schoolRow.getHint().toString());
        Finger.tap(schoolRow);
        View schools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int p = 0; p < info.univs.length; p++) {
            int u = Arrays.asList(info.univs[p]).indexOf("北京大学");
            if (u >= 0) {
                ((WheelView) schools.findViewById(R.id.province)).setCurrentItem(p);
                ((WheelView) schools.findViewById(R.id.city)).setCurrentItem(u);
            }
        }
        Finger.tap(schools.findViewById(R.id.pkeditor_button_ok));
        assertEquals("北京大学", schoolRow.getText().toString());
        ((EditText) info.findViewById(R.id.regist_major)).setText("数学系");
        // the year's row opens a wheel of the last seven years
        TextView yearRow = (TextView) info.findViewById(R.id.regist_schooltime);
        assertEquals(info.getString(R.string.regist_schooltime_hint), yearRow.getHint().toString());
        Finger.tap(yearRow);
        ViewGroup years = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) years.getChildAt(1)).setCurrentItem(4);
        Finger.tap(years.getChildAt(0)); // its 确定
        assertEquals(entryYear(), yearRow.getText().toString());
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) info.findViewById(R.id.regist_realinfo_title);

        Finger.tap(title.getRighttext());
        assertEquals("请上传一张真实照片作为头像~", ShadowToast.getTextOfLatestToast());

        // the avatar: a picture from the album, cropped
        Finger.tap(info.findViewById(R.id.regist_photo));
        OldScreens.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(1)); // 在相册中选择
        Intent album = shadowOf(info).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        OldScreens.waitUntil(() -> info.has_upload_photo);

        Finger.tap(info.findViewById(R.id.women_radio));
        Finger.tap(info.findViewById(R.id.high2_rand));
        Finger.tap(info.findViewById(R.id.middle1_rand));
        Finger.tap(title.getRighttext());
        return info;
    }

    /** The year of entry the form picks: four years back. */
    static String entryYear() {
        return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 4);
    }
}
