/*
 * Covers the user's own profile screens. Each test first signs in, either by writing the
 * "userinfo" preferences with a key matching the store user, or through
 * OldScreens.signedInThroughLogin. It then opens SlefInfoEditActivity or SlefInfoActivity and
 * idles in 25 ms steps until backend data shows. Results of screens the editor starts are
 * delivered back by hand with receiveResult, because no other screen runs on its own. The static
 * shown helper gives other tests an editor that already has the signed-in user's info.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tataufo.util.Util;
import com.android.telvara.model.SelfDetailInfo;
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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Own profile, old style: the profile comes from the backend and is shown (SlefInfoActivity);
 * in the editor (SlefInfoEditActivity), its rows tapped where their titles show, the degree is picked on a wheel, a
 * field is edited in the item editor and comes back, the birthday is picked from a date dialog, a photo of the grid
 * opens the album, and a new avatar picked from the album and cropped is uploaded to the image host, which keeps and
 * serves it as the user's photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlefInfoEditActivityTest extends OldBackendTest {

    @Test
    public void theProfileIsShownAndAFieldIsEdited() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();
        // The seeded birthday goes in a HashMap copy; a singletonMap alone is immutable.
        store.profile.fields.put(user.userId, new java.util.HashMap<String, String>(
                java.util.Collections.singletonMap("birthday", "1995-05-20")));

        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        TextView nick = (TextView) edit.findViewById(R.id.information_realname);
        // The nickname is filled only once the profile has loaded.
        for (int i = 0; i < 800 && !"小林".equals(nick.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("小林", nick.getText().toString());
        assertEquals("林一", ((TextView) edit.findViewById(R.id.information_name)).getText().toString());
        assertEquals("1995-05-20", ((TextView) edit.findViewById(R.id.information_age)).getText().toString());

        Finger.tap(((ViewGroup) edit.findViewById(R.id.infomation_education_layout)).getChildAt(0));
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) chooser.findViewById(R.id.single_chooser_wheel)).setCurrentItem(2);
        chooser.findViewById(R.id.single_chooser_up).performClick();
        assertEquals("博士", ((TextView) edit.findViewById(R.id.information_education)).getText().toString());

        Finger.tap(((ViewGroup) edit.findViewById(R.id.infomation_realName_layout)).getChildAt(0));
        // The real name row opens ModifyPhoneActivity, passing the current name as the value
        // before the edit.
        Intent item = shadowOf(edit).getNextStartedActivity();
        assertNotNull(item);
        assertEquals(ModifyPhoneActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("林一", item.getStringExtra(Util.INTENT_BEFORE_EDIT));

        ModifyPhoneActivity editor = Robolectric.buildActivity(ModifyPhoneActivity.class, item).setup().get();
        // The editor's views are reached by their place in the layout: child 2 is the text field
        // and child 3 the confirm button.
        android.widget.LinearLayout root = (android.widget.LinearLayout) ((android.view.ViewGroup)
                editor.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) root.getChildAt(2)).setText("林林");
        root.getChildAt(3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor's result intent is handed back to the profile screen by hand, as the system
        // would after the editor finishes.
        shadowOf(edit).receiveResult(item, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("林林", ((TextView) edit.findViewById(R.id.information_name)).getText().toString());

        Finger.tap(((MyCustomButtonTitleWidget) edit.findViewById(R.id.information_mytitle)).getRighttext()); // 保存
        // Save starts the next screen with the whole edited SelfDetailInfo. Both the wheel pick
        // and the name edit must still be in it.
        SelfDetailInfo saved = (SelfDetailInfo) shadowOf(edit).getNextStartedActivity().getSerializableExtra("bundle_detail_info");
        assertEquals("林林", saved.getRealname());
        assertEquals("博士", saved.getGraduate());
    }

    /** 我的信息 (the More tab's self_info) opened for the signed-in user, once the user's info has come (the name shown). */
    static SlefInfoEditActivity shown(String name) throws InterruptedException {
        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        TextView nick = (TextView) edit.findViewById(R.id.information_realname);
        // Same bounded polling as the tests: 800 rounds of 25 ms, about 20 s, until the given name
        // appears.
        for (int i = 0; i < 800 && !name.equals(nick.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        // Fails here if the name never appeared, so callers get either a loaded screen or a failed
        // test.
        assertEquals(name, nick.getText().toString());
        return edit;
    }

    @Test
    public void theBirthdayIsPickedFromADateDialog() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        Finger.tap(((ViewGroup) edit.findViewById(R.id.infomation_age_layout)).getChildAt(0));
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) shown;
        // DatePickerDialog months start at 0, so month 4 is May and the row reads "1995-05-20".
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling for 0 runs the work already posted to the main thread, so the row is updated
        // before the check.
        OldScreens.idleFor(0);
        assertEquals("1995-05-20", ((TextView) edit.findViewById(R.id.information_age)).getText().toString());
    }

    @Test
    public void aPhotoOfTheGridOpensTheAlbum() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        // Two photos are stored for the user, under names ending _1 and _2.
        store.putImage("/photo/" + user.userId + "_1.png", new byte[] {1, 2, 3});
        store.putImage("/photo/" + user.userId + "_2.png", new byte[] {4, 5, 6});
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        android.view.View second = edit.findViewById(R.id.information_iv_three);
        // A grid slot only gets its click listener once the photos have loaded, so the test waits
        // for one.
        for (int i = 0; i < 800 && !second.hasOnClickListeners(); i++) {
            OldScreens.idleFor(25);
        }
        Finger.tap(second);
        Intent album = OldScreens.awaitNextStarted(edit);
        assertNotNull(album);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The second photo opens the album at position 1. The list of urls holds both photos in
        // order, without a leading slash.
        assertEquals(1, album.getIntExtra("position", -1));
        assertEquals(java.util.Arrays.asList("photo/" + user.userId + "_1.png", "photo/" + user.userId + "_2.png"),
                album.getSerializableExtra("imageUrls"));
    }

    @Test
    public void theAddPhotoSlotOffersTheAlbum() throws Exception {
        store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        // With no photos stored for this user, the first grid slot is the add slot.
        View add = edit.findViewById(R.id.information_iv_one);
        for (int i = 0; i < 800 && !add.hasOnClickListeners(); i++) {
            OldScreens.idleFor(25);
        }
        Finger.tap(add);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's second child is the pick-from-album option.
        assertEquals("去相册选取", ((TextView) menu.getChildAt(1)).getText().toString());
    }

    @Test
    public void theOwnProfileIsShown() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        // The avatar url is set before the screen opens, so the profile request can return it.
        user.avatarUrl = "photo/" + user.userId + "_0.png";
        SlefInfoActivity view = Robolectric.buildActivity(SlefInfoActivity.class).setup().get();
        TextView email = (TextView) view.findViewById(R.id.email);
        for (int i = 0; i < 800 && !"lin@campus.example".equals(email.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("lin@campus.example", email.getText().toString());
        assertEquals("林一", ((TextView) view.findViewById(R.id.Nick)).getText().toString());
        assertEquals("小林", ((TextView) view.findViewById(R.id.realname)).getText().toString());
        // The profile request must not have been sent unencrypted.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/myinfo"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a failed picture load decodes no stream to null, as on a device
    public void theOwnProfileAsksForItsPhotosOverTls() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();
        user.avatarUrl = "photo/" + user.userId + "_0.png";

        Robolectric.buildActivity(SlefInfoActivity.class).setup();
        // waitUntil's result is used as the assertion: false means the getphotos call never
        // reached the server.
        assertTrue("the photos were not asked for", OldScreens.waitUntil(() -> server.calls().stream()
                .anyMatch(call -> call.path != null && call.path.endsWith("/mobile/data/getphotos"))));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/getphotos"));
    }

    @Test
    public void aNewAvatarIsUploadedAndKept() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        TextView nick = (TextView) edit.findViewById(R.id.information_realname);
        for (int i = 0; i < 800 && !"小林".equals(nick.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        // Tapping the avatar opens a popup whose second item starts the album pick.
        Finger.tap(edit.findViewById(R.id.iformation_photo));
        android.view.ViewGroup menu = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertEquals("去相册选取", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real JPEG is written to the cache directory and returned as a file Uri, so the screen
        // has content to pass on to cropping.
        java.io.File picked = new java.io.File(edit.getCacheDir(), "picked.jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picked);
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));

        // The album result leads straight to a crop request, and the crop result carries a 32×32
        // bitmap under "data".
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888)));
        // The loop treats an empty avatarUrl as not yet uploaded.
        for (int i = 0; i < 800 && user.avatarUrl.length() == 0; i++) {
            OldScreens.idleFor(25);
        }
        // After the upload, the test also waits for the broadcast that tells the lists to refresh
        // avatars.
        OldScreens.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "refresh_to_the_head_on_all_list".equals(sent.getAction())));
        assertEquals("photo/" + user.userId + "_0.png", user.avatarUrl);
        // Images are stored under a leading slash, as the putImage calls above show, so one is
        // added to the stored avatar url.
        assertNotNull("the image host does not serve the avatar", store.image("/" + user.avatarUrl));
        boolean told = false;
        // Scans every broadcast sent during the test for the refresh action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "refresh_to_the_head_on_all_list".equals(sent.getAction());
        }
        assertTrue("the lists are not told of the new avatar", told);
    }
}
