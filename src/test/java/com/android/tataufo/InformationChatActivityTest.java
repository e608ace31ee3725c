/*
 * Drives InformationChatActivity under Robolectric against the fake backend of OldBackendTest.
 * Each test signs in through FatesActivityTest.signedIn and seeds the store. It then opens the
 * screen either through open, which passes only a user id, or through its own intent that also
 * carries ta_path. Before asserting on the views, urls, toasts, started intents and the server's
 * record, it waits on the view or the urls list.
 */
package com.android.tataufo;

import android.content.Intent;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * A chat friend's profile (from the one-to-one chat): the friend's details come from the
 * backend; an unknown id is reported; "举报" opens the report screen for that friend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InformationChatActivityTest extends OldBackendTest {

    /**
     * Builds the screen with only a user id and a fixed intent_user_sex of 2; no ta_path is
     * passed.
     */
    private InformationChatActivity open(long userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationChatActivity.class)
                .putExtra("intent_user_id", userId).putExtra("intent_user_sex", 2);
        return Robolectric.buildActivity(InformationChatActivity.class, intent).setup().get();
    }

    @Test
    public void theFriendsPhotosAreAskedForOverTls() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        her.avatarUrl = "avatar/su.png";
        store.putImage("/avatar/su.png", png.toByteArray());
        // Her album photo sits at photoPath(her.userId, 1), apart from the avatar path.
        store.putImage(OldProtocolStore.photoPath(her.userId, 1), png.toByteArray());

        // opened as a friend's row opens it, with her avatar's path: the avatar, then her photos
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationChatActivity.class)
                .putExtra("intent_user_id", her.userId).putExtra("intent_user_sex", 2).putExtra("ta_path", her.avatarUrl);
        InformationChatActivity screen = Robolectric.buildActivity(InformationChatActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> !screen.urls.isEmpty());
        // urls holds just the album photo on the image host, not the avatar passed as ta_path.
        assertEquals(java.util.Arrays.asList("http://img.social-app.example" + OldProtocolStore.photoPath(her.userId, 1)), screen.urls);
        // The photo request must not have gone out in cleartext.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/getphotos"));
    }

    @Test
    public void friendsProfileIsShownAndCanBeReported() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        her.university = "江南大学";

        // An id expected to match no user, so the screen shows the backend's not-found answer as a
        // toast.
        open(99999);
        OldScreens.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        InformationChatActivity screen = open(her.userId);
        OldScreens.waitUntil(() -> "小苏".equals(((TextView) screen.findViewById(R.id.nickname)).getText().toString()));
        assertEquals("小苏", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        assertEquals("江南大学", ((TextView) screen.findViewById(R.id.school)).getText().toString());

        ((MyCustomButtonTitleWidget) screen.findViewById(R.id.mytitle)).getRighttext().performClick();
        Intent report = OldScreens.awaitNextStarted(screen);
        assertNotNull(report);
        assertEquals(ReportAcitivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the friend's id as a string extra.
        assertEquals(String.valueOf(her.userId), report.getStringExtra("intent_like_content_pairid"));
    }
}
