package com.android.tataufo;

import android.content.Intent;

import com.android.tataufo.util.UserSession;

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
 * Finishing registration (T-A7): "skip" signs the new user in on the backend, registers the push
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

        done.findViewById(R.id.skip_over).performClick();
        Intent next = OldScreens.awaitNextStarted(done);
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, UserSession.getUserId(done));
        assertTrue(UserSession.isLoggedIn(done));
        assertEquals(1, user.pushAliases.size());
    }

    @Test
    public void improvingTheProfileStoresItAndSignsIn() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "小林", "林一", 1);
        ImproveInfoActivity improve = filledIn(user, "secret77", "170-175cm", "北京 海淀");
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) improve.findViewById(R.id.sign_ttbar);
        improve.findViewById(R.id.blood_radio02).performClick();

        title.getRighttext().performClick();
        assertEquals("请上传2张以上照片", ShadowToast.getTextOfLatestToast());

        Intent next = withPhotosSent(improve);
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn(improve));
        // 我的信息 shows what was given here
        SlefInfoEditActivity mine = SlefInfoEditActivityTest.shown("小林");
        assertEquals("170-175cm", ((android.widget.TextView) mine.findViewById(R.id.information_height)).getText().toString());
        assertEquals("B", ((android.widget.TextView) mine.findViewById(R.id.information_blood)).getText().toString());
        assertEquals("超级帅，特别可爱", ((android.widget.TextView) mine.findViewById(R.id.information_assessment)).getText().toString());
        assertEquals("抽烟，喝酒", ((android.widget.TextView) mine.findViewById(R.id.information_ihate)).getText().toString());
        assertEquals("北京 海淀", ((android.widget.TextView) mine.findViewById(R.id.information_hometown)).getText().toString());
    }

    /** The fuller profile's screen for the new user, its height and hometown picked and each answer filled by tapping two labels (each scrolled into the window first). */
    static ImproveInfoActivity filledIn(OldProtocolStore.OldUser user, String password, String height, String hometown) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImproveInfoActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", user.email).putExtra("user_pwd", password);
        ImproveInfoActivity improve = Robolectric.buildActivity(ImproveInfoActivity.class, start).setup().get();
        ((android.widget.TextView) improve.findViewById(R.id.height_value)).setText(height);
        ((android.widget.TextView) improve.findViewById(R.id.hometown_value)).setText(hometown);
        for (int label : new int[] {R.id.tb1, R.id.tb2, R.id.tb9, R.id.tb10, R.id.tb17, R.id.tb18, R.id.tb25, R.id.tb26}) {
            android.view.View toggle = improve.findViewById(label);
            // scrolled to as a user does, the label lies whole inside the window
            toggle.requestRectangleOnScreen(new android.graphics.Rect(0, 0, toggle.getWidth(), toggle.getHeight()), true);
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(toggle.getGlobalVisibleRect(seen) && seen.height() == toggle.getHeight() && seen.height() > 0);
            toggle.performClick();
        }
        return improve;
    }

    /** Two photos picked from the album (uploaded), then the title's send: the screen the sign-in opens. */
    static Intent withPhotosSent(ImproveInfoActivity improve) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        for (int slot = 0; slot < 2; slot++) {
            android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + (10 + slot));
            org.robolectric.Shadows.shadowOf(improve.getContentResolver())
                    .registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
            improve.current_flag = slot;
            improve.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        }
        for (int i = 0; i < 800 && improve.photo_count < 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, improve.photo_count);
        ((MyCustomButtonTitleWidget) improve.findViewById(R.id.sign_ttbar)).getRighttext().performClick();
        return OldScreens.awaitNextStarted(improve);
    }
}
