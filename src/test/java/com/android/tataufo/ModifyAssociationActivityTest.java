/*
 * Exercises ModifyAssociationActivity and the way into it. createClub runs before each test and
 * signs me in as member and admin of a new association. openPending marks it pending in the store
 * and hands the screen a matching Association extra. Tests then drive pickers and dialogs by hand,
 * poll in 25 ms steps for the backend to answer, and check both the screen and the store's
 * association. The last test enters from AssocDetailActivity instead, using the intent its menu
 * starts.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.android.tataufo.util.AppConfig;
import com.android.telvara.AssociationManagerActivity;
import com.android.telvara.model.Association;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Running an association: while the creation request waits, its creator changes the intro
 * and cover or withdraws the request; an open association's admin reaches the management screen
 * from the association page, where the name is fixed and admins are set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyAssociationActivityTest extends OldBackendTest {

    /**
     * Set afresh in createClub before each test.
     */
    private OldProtocolStore.OldUser me;
    private OldAssocStore.Association club;

    @Before
    public void createClub() {
        me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        club = store.assoc.add("摄影社");
        club.description = "喜欢拍照的同学";
        club.members.add(me);
        club.admins.add(me);
    }

    /**
     * Store state and extra must agree on pending. The extra carries an empty tag list and an
     * empty cover URL, so coverUrl starting empty is what the first test's wait relies on.
     */
    private ModifyAssociationActivity openPending() {
        club.state = AppConfig.STATE_PENDING;
        Association pending = new Association();
        pending.setId(String.valueOf(club.id));
        pending.setName(club.name);
        pending.setDescription(club.description);
        pending.setState(AppConfig.STATE_PENDING);
        pending.setTag(new ArrayList<String>());
        pending.setCoverUrl("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyAssociationActivity.class)
                .putExtra("curAssociation", pending);
        return Robolectric.buildActivity(ModifyAssociationActivity.class, intent).setup().get();
    }

    @Test
    public void aPendingAssociationGetsItsNewIntroAndCover() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ModifyAssociationActivity screen = openPending();

        screen.findViewById(R.id.create_assoc_reupload_bg).performClick();
        // option looks up the popup's entry by its text, here the from-album string.
        NameVerifyActivityTest.option(screen.popupWindow.getContentView(), screen.getString(R.string.from_photo_album)).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the album pick with a content URI, which leads the screen to start a crop.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        FileOutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // No crop app runs, so the test writes a 40×30 JPEG into the crop's output file itself.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // coverUrl turning non-empty marks the cover upload as done, polled for up to 800 × 25 ms
        // (about 20 s).
        for (int i = 0; i < 800 && screen.coverUrl.length() == 0; i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(screen.coverUrl.length() > 0);

        ((EditText) screen.findViewById(R.id.create_assoc_intro)).setText("一起拍照，一起出游");
        screen.findViewById(R.id.modify_assoc_submit).performClick();
        // until the screen has fetched the association again after the submit (none left in flight for the next test)
        for (int i = 0; i < 800 && (shadowOf(screen).getResultIntent() == null || !"一起拍照，一起出游".equals(((Association)
                shadowOf(screen).getResultIntent().getSerializableExtra("curAssociation")).getDescription())); i++) {
            OldScreens.idleFor(25);
        }
        // The intro and cover change while the name stays as created.
        assertEquals("一起拍照，一起出游", club.description);
        assertEquals(screen.coverUrl, club.coverUrl);
        // The uploaded cover bytes must be stored under that URL.
        assertTrue(store.image(club.coverUrl).length > 0);
        assertEquals("摄影社", club.name);
    }

    @Test
    public void theCreationRequestIsWithdrawn() throws Exception {
        ModifyAssociationActivity screen = openPending();
        screen.findViewById(R.id.cacel_assoc_submit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The withdrawal waits for the confirm dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 800 && !screen.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(screen.isFinishing());
        // Withdrawing removes the association from the store, not only its pending state.
        assertNull(store.assoc.get(String.valueOf(club.id)));
    }

    @Test
    public void anAdminManagesAnOpenAssociationFromItsPage() throws Exception {
        // The page gets only id and name, so the permission it checks comes from its own fetch.
        Association shown = new Association();
        shown.setId(String.valueOf(club.id));
        shown.setName(club.name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssocDetailActivity.class)
                .putExtra("curAssociation", shown);
        AssocDetailActivity page = Robolectric.buildActivity(AssocDetailActivity.class, intent).setup().get();
        // Waits up to about 20 s for that fetch to set permission to 1.
        for (int i = 0; i < 800 && page.association.getPermission() != 1; i++) {
            OldScreens.idleFor(25);
        }
        page.findViewById(R.id.btn_rightbtn).performClick();
        // The right button opens a list dialog, and its first item starts the management screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent manage = shadowOf(page).getNextStartedActivity();
        assertEquals(ModifyAssociationActivity.class.getName(), manage.getComponent().getClassName());

        ModifyAssociationActivity screen = Robolectric.buildActivity(ModifyAssociationActivity.class, manage).setup().get();
        // Here the name field is disabled and the pending-only submit button is gone.
        assertFalse(screen.findViewById(R.id.create_assoc_name).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.modify_assoc_submit).getVisibility());
        screen.findViewById(R.id.set_manager_parent).performClick();
        Intent admins = shadowOf(screen).getNextStartedActivity();
        assertNotNull(admins);
        assertEquals(AssociationManagerActivity.class.getName(), admins.getComponent().getClassName());
        // The admin screen receives the association id as a string.
        assertEquals(String.valueOf(club.id), admins.getStringExtra("associationId"));
    }
}
