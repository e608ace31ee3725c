/*
 * Walks a new user through registration by touch, each screen built by Robolectric from the intent
 * the screen before it started. The path runs from the first screen to the tab host and sign-in,
 * then the phone step, the identity step and its photo proof screen. The basic profile is filled
 * by RegistRealInfoActivityTest.sent, and the success screen's skip signs in and reopens the tab
 * host. The store and server from OldBackendTest hold the accounts, codes and images checked along
 * the way, and the configured shadows let the tab host run its real tab activities. A second test
 * shows a number registered earlier going straight to the profile step.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.activity.TabHostShadows;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration by phone, old flow, from the older start as a new user does it by touch: the tab host's
 * fates tab sends the signed-out user to sign-in, whose 注册 opens the phone step; a malformed number is refused, the
 * backend sends a check code, and with it the account is made; the identity step's photo proof goes to the image host;
 * the basic profile (avatar, names, birthday, school, major, year of entry) is stored; skipping the rest signs in and
 * opens the tab host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class RegistPhoneActivityTest extends OldBackendTest {

    @Test
    public void aNewUserRegistersFromTheStartToTheTabHost() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, OldScreens.awaitNextStarted(first)).setup().get();
        // With nobody signed in, the tab shown first starts sign-in rather than showing its own
        // content.
        Intent signIn = OldScreens.awaitNextStarted(tabs.getLocalActivityManager().getCurrentActivity());
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        // On the sign-in screen the title's right text is the register action; it starts the phone
        // step at once, so getNextStartedActivity can read it.
        Finger.tap(((MyCustomButtonTitleWidget) login.findViewById(R.id.login_title)).getRighttext());
        Intent phoneStep = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistPhoneActivity.class.getName(), phoneStep.getComponent().getClassName());

        // the phone step: number, check code, password
        RegistPhoneActivity regist = Robolectric.buildActivity(RegistPhoneActivity.class, phoneStep).setup().get();
        EditText phone = (EditText) regist.findViewById(R.id.regist_phone_number_edit);
        TextView send = (TextView) regist.findViewById(R.id.check_button);
        assertEquals(regist.getString(R.string.regist_phone_number_hint), phone.getHint().toString());
        // Ten digits, one short of the eleven in the number used next, so the send must be
        // refused.
        phone.setText("1380013800");
        Finger.tap(send);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        // An empty code map proves no code was issued for the malformed number.
        assertTrue("a code was sent to a malformed number", store.account.phoneCodes.isEmpty());
        phone.setText("13800138000");
        Finger.tap(send);
        OldScreens.waitUntil(() -> !send.isClickable()); // the screen holds the code once its countdown starts
        // The code is taken from the store, since the test has no phone to receive it.
        String code = store.account.phoneCodes.get("13800138000");
        assertNotNull("no check code was sent", code);
        ((EditText) regist.findViewById(R.id.regist_phone_password_edit)).setText("secret77");
        ((EditText) regist.findViewById(R.id.regist_check_number_edit)).setText(code);
        // Sending the title with number, password and code creates the account; the next screen
        // appears only after the backend answers.
        Finger.tap(((MyCustomButtonTitleWidget) regist.findViewById(R.id.regist_phone_title_widget)).getRighttext());
        Intent identityStep = OldScreens.awaitNextStarted(regist);
        assertEquals(RegistIdentifyActivity.class.getName(), identityStep.getComponent().getClassName());
        OldProtocolStore.OldUser user = store.userByEmail("13800138000");
        assertEquals(user.userId, identityStep.getLongExtra("user_id", 0));
        // The backend holds the lowercase MD5 hex of the password typed.
        assertEquals(com.android.tataufo.util.Util.MD5("secret77").toLowerCase(), user.md5Password);
        // The check named for plain-text sending must come back false for the registration path.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/regist/reg_login_param"));

        // the identity step: a photo of the student card from the album
        RegistIdentifyActivity identify = Robolectric.buildActivity(RegistIdentifyActivity.class, identityStep).setup().get();
        Finger.tap(identify.findViewById(R.id.upload_image));
        Verify2Activity verify = Robolectric.buildActivity(Verify2Activity.class, shadowOf(identify).getNextStartedActivity()).setup().get();
        MyCustomButtonTitleWidget verifyTitle = (MyCustomButtonTitleWidget) verify.findViewById(R.id.verify2_title);
        Finger.tap(verifyTitle.getRighttext());
        assertEquals("请上传您的图片", ShadowToast.getTextOfLatestToast());
        Finger.tap(verify.findViewById(R.id.verify2_add_photo));
        // Index 1 is the second row of the chooser list.
        OldScreens.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(1)); // 在相册中选择
        Intent album = shadowOf(verify).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album's answer is a file URI to the 40 by 30 PNG that picture writes.
        shadowOf(verify).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("card.png"))));
        // The upload runs after the result, so the test waits for the screen's hasSubmited flag
        // before checking the store.
        OldScreens.waitUntil(() -> verify.hasSubmited);
        // The proof is stored under /proof/ as the user id with a .png suffix.
        assertNotNull("the proof was not stored", store.image("/proof/" + user.userId + ".png"));
        // Once the proof exists, the same title tap moves on to the profile step instead of
        // toasting.
        Finger.tap(verifyTitle.getRighttext());
        Intent profileStep = shadowOf(verify).getNextStartedActivity();
        assertEquals(RegistRealInfoActivity.class.getName(), profileStep.getComponent().getClassName());

        // the basic profile: avatar, names, birthday, school, major, year of entry, each row by touch
        RegistRealInfoActivity info = RegistRealInfoActivityTest.sent(profileStep, "小林", "1995-03-01");
        Intent done = OldScreens.awaitNextStarted(info);
        assertEquals(RegistSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The real name and university come from the fixed values sent types; only the nickname
        // and birthday are passed in.
        assertEquals("林一", user.realname);
        assertEquals("小林", user.name);
        assertEquals("北京大学", user.university);
        // The avatar is stored under /photo/ as the user id followed by _0.png.
        assertNotNull("the avatar was not stored", store.image("/photo/" + user.userId + "_0.png"));

        // skipping the fuller profile signs in and opens the tab host
        RegistSuccessActivity success = Robolectric.buildActivity(RegistSuccessActivity.class, done).setup().get();
        Finger.tap(success.findViewById(R.id.skip_over));
        Intent home = OldScreens.awaitNextStarted(success);
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        // Skipping leaves a signed-in session for the new user id, read back through the success
        // screen's context.
        assertTrue(com.android.tataufo.util.UserSession.isLoggedIn(success));
        assertEquals(user.userId, com.android.tataufo.util.UserSession.getUserId(success));
    }

    @Test
    public void aNumberRegisteredBeforeSignsInAndGoesOnWithThePassword() throws Exception {
        // The account already exists, so this number counts as registered before.
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "", "", 1);
        user.regStep = 3; // registration was left after the identity step
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Finger.tap(((MyCustomButtonTitleWidget) login.findViewById(R.id.login_title)).getRighttext());
        RegistPhoneActivity regist = Robolectric.buildActivity(RegistPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) regist.findViewById(R.id.regist_phone_number_edit)).setText("13800138000");
        TextView send = (TextView) regist.findViewById(R.id.check_button);
        Finger.tap(send);
        OldScreens.waitUntil(() -> !send.isClickable());
        ((EditText) regist.findViewById(R.id.regist_phone_password_edit)).setText("secret77");
        ((EditText) regist.findViewById(R.id.regist_check_number_edit)).setText(store.account.phoneCodes.get("13800138000"));
        Finger.tap(((MyCustomButtonTitleWidget) regist.findViewById(R.id.regist_phone_title_widget)).getRighttext());
        // Because the user is past the identity step, the phone step opens the profile screen
        // instead.
        Intent profileStep = OldScreens.awaitNextStarted(regist);
        assertEquals(RegistRealInfoActivity.class.getName(), profileStep.getComponent().getClassName());
        // The password is passed on to the profile step as typed, as a string extra.
        assertEquals("secret77", profileStep.getStringExtra("user_pwd"));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/regist/reg_login_param"));
        // The sign-in path is checked as well as the registration one.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/login"));
    }

    /** A picture on the device, as the album hands it over. */
    private static File picture(String name) throws Exception {
        // Written into the app's cache directory so a file URI to it resolves inside the test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ImageIO, running on the test's JVM, encodes a blank 40 by 30 RGB image as PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
