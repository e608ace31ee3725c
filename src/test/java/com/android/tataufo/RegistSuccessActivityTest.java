/*
 * Tests the end of registration against the store and server from OldBackendTest. Skipping signs
 * the user in, records one push alias and a session, and opens the tab host. The fuller-profile
 * path first shows that a send without photos is refused. It then sends height, hometown, blood
 * type, tapped answers and two photos before the same sign-in. The static helpers split that path:
 * filledIn builds and fills the screen by touch, and withPhotosSent feeds two album results, waits
 * for both uploads, sends, and returns the intent that follows.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.tataufo.util.UserSession;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finishing registration: "skip" signs the new user in on the backend, registers the push
 * alias, stores the session and opens the tab host; or the fuller profile (ImproveInfoActivity,
 * at least two photos) is stored on the backend first, then the same sign-in follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistSuccessActivityTest extends OldBackendTest {

    @Test
    public void skippingSignsInAndOpensTheTabHost() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "小林", "林一", 1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegistSuccessActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", "13800138000").putExtra("user_pwd", "secret77");
        RegistSuccessActivity done = Robolectric.buildActivity(RegistSuccessActivity.class, start).setup().get();

        Finger.tap(done.findViewById(R.id.skip_over));
        Intent next = OldScreens.awaitNextStarted(done);
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, UserSession.getUserId(done));
        assertTrue(UserSession.isLoggedIn(done));
        // Exactly one alias is recorded for the user after a single skip.
        assertEquals(1, user.pushAliases.size());
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/login"));
    }

    @Test
    public void improvingTheProfileStoresItAndSignsIn() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "小林", "林一", 1);
        ImproveInfoActivity improve = filledIn(user, "secret77", "170-175cm", "北京 海淀区");
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) improve.findViewById(R.id.sign_ttbar);
        // This option is the one the profile later shows as B.
        Finger.tap(improve.findViewById(R.id.blood_radio02));

        Finger.tap(title.getRighttext());
        // Tapped before any photo is added, so the send is refused with the two-photo toast.
        assertEquals("请上传2张以上照片", ShadowToast.getTextOfLatestToast());

        // The same screen, now with two photos uploaded, so the send goes through and signs in.
        Intent next = withPhotosSent(improve);
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn(improve));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/login"));
        // 我的信息 shows what was given here
        SlefInfoEditActivity mine = SlefInfoEditActivityTest.shown("小林");
        // Each profile row must show the value given on the fuller profile screen.
        assertEquals("170-175cm", ((android.widget.TextView) mine.findViewById(R.id.information_height)).getText().toString());
        assertEquals("B", ((android.widget.TextView) mine.findViewById(R.id.information_blood)).getText().toString());
        assertEquals("超级帅，特别可爱", ((android.widget.TextView) mine.findViewById(R.id.information_assessment)).getText().toString());
        assertEquals("抽烟，喝酒", ((android.widget.TextView) mine.findViewById(R.id.information_ihate)).getText().toString());
        assertEquals("北京 海淀区", ((android.widget.TextView) mine.findViewById(R.id.information_hometown)).getText().toString());
    }

    /** The fuller profile's screen for the new user, its height and hometown picked by touch and each answer filled by tapping two labels (each scrolled into the window first). */
    static ImproveInfoActivity filledIn(OldProtocolStore.OldUser user, String password, String height, String hometown) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImproveInfoActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", user.email).putExtra("user_pwd", password);
        ImproveInfoActivity improve = Robolectric.buildActivity(ImproveInfoActivity.class, start).setup().get();
        // each row shows its hint, and a tap opens its picker, whose wheel is turned to the value
        android.widget.TextView heightRow = (android.widget.TextView) improve.findViewById(R.id.height_value);
        assertEquals(improve.getString(R.string.improve_height_hint), heightRow.getHint().toString());
        Finger.tap(heightRow);
        // The latest popup is the height picker; child 1 is its wheel, turned to the height's
        // index in improve.heights, so a value absent from that list shows up as a wrong row text
        // below.
        android.view.ViewGroup heights = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.android.telvara.widget.WheelView) heights.getChildAt(1)).setCurrentItem(java.util.Arrays.asList(improve.heights).indexOf(height));
        Finger.tap(heights.getChildAt(0)); // its 确定
        android.widget.TextView hometownRow = (android.widget.TextView) improve.findViewById(R.id.hometown_value);
        assertEquals(improve.getString(R.string.improve_hometown_hint), hometownRow.getHint().toString());
        Finger.tap(hometownRow);
        android.view.View places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Worked example: 北京 海淀区 splits on the space into province 北京, looked up in provinces, and
        // city 海淀区, looked up in that province's row of cities.
        int province = java.util.Arrays.asList(improve.provinces).indexOf(hometown.split(" ")[0]);
        ((com.android.telvara.widget.WheelView) places.findViewById(R.id.legend)).setCurrentItem(province);
        ((com.android.telvara.widget.WheelView) places.findViewById(R.id.potion)).setCurrentItem(
                java.util.Arrays.asList(improve.cities[province]).indexOf(hometown.split(" ")[1]));
        // The row texts are checked only after both pickers are confirmed.
        Finger.tap(places.findViewById(R.id.bt_ok));
        assertEquals(height, heightRow.getText().toString());
        assertEquals(hometown, hometownRow.getText().toString());
        // Eight labels, two for each of four answers, in the pairs 1-2, 9-10, 17-18 and 25-26.
        for (int label : new int[] {R.id.tb1, R.id.tb2, R.id.tb9, R.id.tb10, R.id.tb17, R.id.tb18, R.id.tb25, R.id.tb26}) {
            android.view.View toggle = improve.findViewById(label);
            // scrolled to as a user does, the label lies whole inside the window
            android.graphics.Rect seen = new android.graphics.Rect();
            // The && chain needs the label visible, seen at its full height, and that height above
            // zero, so a collapsed label cannot pass.
            assertTrue(Finger.scrolledTo(toggle).getGlobalVisibleRect(seen) && seen.height() == toggle.getHeight() && seen.height() > 0);
            Finger.tap(toggle);
        }
        return improve;
    }

    /** Two photos picked from the album (uploaded), then the title's send: the screen the sign-in opens. */
    static Intent withPhotosSent(ImproveInfoActivity improve) throws Exception {
        // One PNG is encoded once and its bytes are reused for both picks.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        for (int slot = 0; slot < 2; slot++) {
            android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + (10 + slot));
            // The supplier builds a new stream on each call, so the screen can open the same URI
            // more than once.
            org.robolectric.Shadows.shadowOf(improve.getContentResolver())
                    .registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
            // current_flag chooses the slot the result fills: 0 for media/10, then 1 for media/11.
            improve.current_flag = slot;
            // onActivityResult is called directly with request code 2 rather than through a real
            // album.
            improve.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        }
        // Polls up to 800 rounds of idleFor(25), stopping as soon as photo_count reaches 2.
        for (int i = 0; i < 800 && improve.photo_count < 2; i++) {
            OldScreens.idleFor(25);
        }
        // Fails here if both uploads did not finish within those rounds.
        assertEquals(2, improve.photo_count);
        Finger.tap(((MyCustomButtonTitleWidget) improve.findViewById(R.id.sign_ttbar)).getRighttext());
        // Awaited because the sign-in, and so the next screen, follows the profile send.
        return OldScreens.awaitNextStarted(improve);
    }
}
