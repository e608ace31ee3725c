/*
 * Four independent tests on MyHomepageEditActivity. Each seeds a user in the backend store and
 * then either writes the "userinfo" preferences by hand or signs in through
 * OldScreens.signedInThroughLogin. Background work is waited out with loops of at most 800
 * idleFor(25) rounds that stop as soon as the expected value appears. Each loop is followed by the
 * assertion itself, so a timeout still fails plainly. Results of started activities are handed
 * back by hand with receiveResult, which chains the chooser and the editor to the page. The
 * hometown and avatar tests check the screen and also the store or the preferences.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.telvara.ImageChooserActivity;
import com.android.telvara.widget.WheelView;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the own homepage: the page shows the own detail from the backend; a newly picked
 * province and city are shown and saved to the profile (update_profile); the nickname row opens the
 * item editor for the nickname; a new avatar picked in the picture chooser (telvara.ACTION_MULTIPLE_PICK,
 * one picture) is uploaded as the own photo; its timeline and gallery show the own posts (timeline).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyHomepageEditActivityTest extends OldBackendTest {

    @Test
    public void aNewHometownIsSaved() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("mei@campus.example", "secret77", "小梅", "王梅", 0);
        user.key = "k-mei";
        // The saved province and city go into the store's profile map before the page opens, so
        // the page's first load has a hometown to show.
        Map<String, String> saved = new HashMap<String, String>();
        saved.put("province", "江苏");
        saved.put("city", "南京");
        store.profile.fields.put(user.userId, saved);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-mei").commit();

        MyHomepageEditActivity page = Robolectric.buildActivity(MyHomepageEditActivity.class).setup().get();
        // The nickname appearing is the sign that the detail arrived, with at most 800 rounds of
        // idleFor(25) allowed.
        for (int i = 0; i < 800 && !"小梅".equals(page.nicknameView.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("小梅", page.nicknameView.getText().toString());
        // Province and city are shown joined by one space.
        assertEquals("江苏 南京", page.hometownView.getText().toString());

        ((View) page.hometownView.getParent()).performClick();
        PopupWindow picker = page.popupWindow;
        ((WheelView) picker.getContentView().findViewById(R.id.province)).setCurrentItem(4);
        ((WheelView) picker.getContentView().findViewById(R.id.univercity)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.button_ok).performClick();
        assertEquals("广东 深圳", page.hometownView.getText().toString());
        // The screen changes at once, but the save reaches the store asynchronously, so the stored
        // city is waited for separately.
        for (int i = 0; i < 800 && !"深圳".equals(store.profile.fields.get(user.userId).get("city")); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("广东", store.profile.fields.get(user.userId).get("province"));
        assertEquals("深圳", store.profile.fields.get(user.userId).get("city"));
    }

    @Test
    public void theNicknameRowEditsTheNickname() throws Exception {
        store.addUser("mei@campus.example", "secret77", "小梅", "王梅", 0);
        OldScreens.signedInThroughLogin("mei@campus.example", "secret77");

        MyHomepageEditActivity page = Robolectric.buildActivity(MyHomepageEditActivity.class).setup().get();
        for (int i = 0; i < 800 && !"小梅".equals(page.nicknameView.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        page.findViewById(R.id.nickNameParent).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(SelfEditItemActivity.class.getName(), open.getComponent().getClassName());

        SelfEditItemActivity editor = Robolectric.buildActivity(SelfEditItemActivity.class, open).setup().get();
        // A visible check-code row would fail here; the message names the case that the assertion
        // rules out.
        assertEquals("the nickname editor asks for a check code", View.GONE, editor.findViewById(R.id.line_vericode).getVisibility());
        ((EditText) editor.findViewById(R.id.content)).setText("梅子");
        // Leaving the editor by back sets the result that is then passed to the page by hand.
        editor.onBackPressed();
        shadowOf(page).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("梅子", page.nicknameView.getText().toString());
    }

    @Test
    public void anAvatarPickedInTheChooserIsUploaded() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("mei@campus.example", "secret77", "小梅", "王梅", 0);
        OldScreens.signedInThroughLogin("mei@campus.example", "secret77");
        MyHomepageEditActivity page = Robolectric.buildActivity(MyHomepageEditActivity.class).setup().get();
        for (int i = 0; i < 800 && !"小梅".equals(page.nicknameView.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }

        page.photoView.performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        // The pick intent names no component, so the package manager resolves which activity
        // answers it.
        ActivityInfo answering = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0).activityInfo;
        assertEquals(ImageChooserActivity.class.getName(), answering.name);
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class,
                new Intent(pick).setComponent(new ComponentName(answering.packageName, answering.name))).setup().get();
        Intent toPicker = shadowOf(chooser).getNextStartedActivity();
        assertEquals(1, toPicker.getIntExtra("intent_max_photo", 0));
        // A real 40×30 JPEG is written to a temp file so that the upload has actual image bytes.
        File photo = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getAbsolutePath());
        // The picker's result goes to the chooser first, and the chooser's own result is then
        // forwarded to the page, as in the two-hop flow.
        shadowOf(chooser).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", picked));
        shadowOf(page).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The store's path for the user's photo 0 is compared without its first character.
        String avatar = OldProtocolStore.photoPath(user.userId, 0).substring(1);
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 800 && !avatar.equals(app.getSharedPreferences("userinfo", 0).getString("avatarurl", null)); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(avatar, app.getSharedPreferences("userinfo", 0).getString("avatarurl", null));
        // The same path must be in both the preferences and the stored user.
        assertEquals(avatar, user.avatarUrl);
    }

    @Test
    public void theTimelineAndTheGalleryShowTheOwnPosts() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("mei@campus.example", "secret77", "小梅", "王梅", 0);
        user.key = "k-mei";
        // The thread carries imageset "5,6" and the event is a second own post, so the timeline
        // expects two entries.
        OldEventStore.Thread post = store.events.addThread("校园", OldEventStore.person(user.userId, "小梅"), "图书馆", "占座");
        post.imageset = "5,6";
        store.events.addEvent("北京", "周末爬山", OldEventStore.person(user.userId, "小梅"), 1900000000L);
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-mei").commit();

        MyHomepageEditActivity page = Robolectric.buildActivity(MyHomepageEditActivity.class).setup().get();
        page.findViewById(R.id.timeline).performClick();
        for (int i = 0; i < 800 && page.feedList.size() < 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, page.feedList.size());
        assertEquals("小梅", page.feedList.get(0).getUsername());

        page.findViewById(R.id.gallery).performClick();
        for (int i = 0; i < 800 && page.photoItems.isEmpty(); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(1, page.photoItems.size());
        // A single gallery item is expected, and its path carries the first id of the imageset.
        assertEquals("image/normal/5", page.photoItems.get(0).imagePath);
    }
}
