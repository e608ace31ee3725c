/*
 * Covers the contacts prompt over three launches of ReqContactFullScreenActivity, all from one
 * routing intent. Setup starts a backend with the start, friend and guide commands, seeds the
 * signed-in user and a second user whose number is in the fake address book, and registers
 * PhoneBook as the contacts provider. The test first denies the permission by calling the result
 * callback directly. It then grants every permission the manifest requests and waits for the
 * maybe-known list to open, and finally taps "later". After each step it polls the backend's
 * prompt answers, which build up in order across the launches.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The full-screen contacts prompt; a refusal is reported (10047 status 4); with the permission the
 * contacts are uploaded (10042) and the accounts among them (10039) open the "maybe known" list; "later" closes
 * the prompt and is reported (status 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReqContactFullScreenActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User friend;

    /** The device's address book: two numbers, one of them a registered user's. */
    static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"陈老师", "+86 139 0000 0031"});
            c.addRow(new Object[]{"楼下超市", "021-55550000"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void signedIn() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = GuideCommands.install(FriendCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("+86", "13900000030", "小周", "avatar/1.jpg");
        friend = server.store().addUser("+86", "13900000031", "老陈", "avatar/2.jpg");
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, me.id);
        UserPrefs.setUserKey(c, server.store().signIn(me));
        // Registered under the contacts authority, so queries on contacts URIs reach PhoneBook
        // instead of an empty provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void refusalIsReportedAndPermissionFindsContacts() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UserPrefs.setGuideStep(home, UserPrefs.GUIDE_REQ_CONTACT);
        // Routing must report that it started a screen, and that started intent is reused for all
        // three launches of the prompt.
        assertTrue(ActivityLauncher.routeByUserStatus(home));
        Intent toPrompt = shadowOf(home).getNextStartedActivity();

        ReqContactFullScreenActivity refused = Robolectric.buildActivity(ReqContactFullScreenActivity.class, toPrompt).setup().get();
        refused.findViewById(R.id.bt_search_contact).performClick();
        // Robolectric shows no system dialog, so the user's refusal is delivered by calling the
        // callback directly.
        refused.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED}); // the system dialog's answer
        for (int i = 0; i < 400 && !refused.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer so far: the refusal.
        assertEquals(Arrays.asList(4), server.store().guide().promptAnswers(me.id));

        // Reset again before each new screen instance, just as in the setup.
        ButterKnifeClicks.reset();
        Application app = RuntimeEnvironment.getApplication(); // the user allows what the manifest asks for
        // Grants all permissions the manifest requests, contacts included, so the second launch
        // finds the permission already granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ReqContactFullScreenActivity prompt = Robolectric.buildActivity(ReqContactFullScreenActivity.class, toPrompt).setup().get();
        prompt.findViewById(R.id.bt_search_contact).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every intent started this round and keeps the last one that names a
            // component.
            for (Intent s; (s = shadowOf(prompt).getNextStartedActivity()) != null; ) {
                if (s.getComponent() != null) next = s; // skips the system permission request
            }
        }
        assertNotNull(next);
        assertEquals(MaybeKnownActivity.class.getName(), next.getComponent().getClassName());
        // Both address-book rows are uploaded, including the number that matches nobody.
        assertEquals(2, me.contacts.size());
        // Only one suggestion, because only the first contact's number belongs to an account.
        assertEquals(1, MaybeKnownActivity.suggestedUsers.length);
        assertEquals(friend.id, MaybeKnownActivity.suggestedUsers[0].user.id);
        // contactInfo carries the address-book name, not the account's nickname.
        assertEquals("陈老师", MaybeKnownActivity.suggestedUsers[0].contactInfo);

        ButterKnifeClicks.reset();
        ReqContactFullScreenActivity later = Robolectric.buildActivity(ReqContactFullScreenActivity.class, toPrompt).setup().get();
        Finger.tap(later.findViewById(R.id.tv_later));
        assertTrue(later.isFinishing());
        // Waits until the second answer arrives.
        for (int i = 0; i < 400 && server.store().guide().promptAnswers(me.id).size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Refusal first, then "later"; the run that found contacts added no answer in between.
        assertEquals(Arrays.asList(4, 1), server.store().guide().promptAnswers(me.id));
    }
}
