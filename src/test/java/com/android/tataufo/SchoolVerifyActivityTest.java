/*
 * Drives the school verification screen under Robolectric against the in-memory backend store
 * inherited from OldBackendTest. Before each test a signed-in user is created, external storage is
 * mounted and a media provider is registered, so the screen's camera and media calls have
 * somewhere to go. The photograph helper stands in for the camera by writing a picture into the
 * file the capture intent names and then returning RESULT_OK. Each test waits for backend results
 * by idling in steps of 25 ms, up to 800 rounds (about 20 s), and then asserts on the store and
 * the views.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.android.telvara.VerifyPathActivityTest;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Identity verification, school step: the school picked is kept at once; "done" waits for
 * both sides of the school card, which then go up as the proof; or an activation mail goes to the
 * school mailbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolVerifyActivityTest extends OldBackendTest {

    /**
     * The signed-in user created before each test; its userId is the key into the store maps the
     * assertions read.
     */
    private OldProtocolStore.OldUser me;

    @Before
    public void signIn() {
        me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        // Marks external storage as mounted so the screen sees it as available when it prepares a
        // capture file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the test provider under MediaStore.AUTHORITY so the screen's media store calls
        // resolve during the test.
        Robolectric.buildContentProvider(VerifyPathActivityTest.MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Clicks one card view, then takes the capture intent it started and reads the EXTRA_OUTPUT
     * Uri's path. It writes an 80×50 PNG there itself, since no camera runs. The result is
     * RESULT_OK with null data, so the screen has to read the photo from the file it asked for.
     */
    private static void photograph(SchoolVerifyActivity screen, int card) throws Exception {
        screen.findViewById(card).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        FileOutputStream out = new FileOutputStream(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void schoolAndBothCardSidesAreSent() throws Exception {
        SchoolVerifyActivity screen = Robolectric.buildActivity(SchoolVerifyActivity.class).setup().get();

        screen.findViewById(R.id.selected_wrong_school).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchSchoolActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("school", "北京大学"));
        // Stops as soon as the school appears in the store under this user. If it never does, the
        // loop runs out and the next assertion fails.
        for (int i = 0; i < 800 && !store.profile.schools.containsKey(me.userId); i++) {
            OldScreens.idleFor(25);
        }
        // schools maps the userId to a list of maps; the first entry's "university" holds the
        // school just picked.
        assertEquals("北京大学", store.profile.schools.get(me.userId).get(0).get("university"));
        assertEquals("北京大学", ((TextView) screen.findViewById(R.id.selected_wrong_school)).getText().toString());

        photograph(screen, R.id.school_card1);
        // With only the front of the card taken, done stays unclickable; the next capture is what
        // enables it.
        assertFalse(screen.findViewById(R.id.done_button).isClickable());
        photograph(screen, R.id.school_card2);
        assertTrue(screen.findViewById(R.id.done_button).isClickable());
        screen.findViewById(R.id.done_button).performClick();
        // The screen finishing is the only sign the test waits on that the proof upload has
        // completed.
        for (int i = 0; i < 800 && !screen.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(screen.isFinishing());
        String proof = store.account.proofs.get(me.userId);
        assertNotNull(proof);
        // The proof stored for the user names an image in the store; non-empty bytes show the card
        // photos actually reached the image host.
        assertTrue(store.image(proof).length > 0);
    }

    @Test
    public void theActivationMailGoesToTheSchoolMailbox() throws Exception {
        SchoolVerifyActivity screen = Robolectric.buildActivity(SchoolVerifyActivity.class).setup().get();
        // Switches the screen to the school mailbox route before the mail and student number
        // fields are filled.
        screen.findViewById(R.id.edu_mail_verify).performClick();
        ((EditText) screen.findViewById(R.id.mail_id)).setText("lin");
        ((EditText) screen.findViewById(R.id.school_id)).setText("1200012345");
        // Both fields are filled, so the activate button must be clickable at this point.
        assertTrue(screen.findViewById(R.id.activate_mail).isClickable());
        screen.findViewById(R.id.activate_mail).performClick();
        Intent activate = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailActivateActivity.class.getName(), activate.getComponent().getClassName());
        // The verify screen finishes as soon as it hands off to the activation screen.
        assertTrue(screen.isFinishing());

        // The activation screen is built from the very intent the verify screen started, so it
        // gets the extras that screen passed on.
        MailActivateActivity mail = Robolectric.buildActivity(MailActivateActivity.class, activate).setup().get();
        TextView tips = (TextView) mail.findViewById(R.id.mail_activate_tips);
        // The tips text stays empty until the backend has answered the activation request.
        for (int i = 0; i < 800 && tips.getText().length() == 0; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("lin@edu.cn", store.profile.eduMails.get(me.userId));
        assertEquals("激活邮件已发送至lin@edu.cn", tips.getText().toString());
    }
}
