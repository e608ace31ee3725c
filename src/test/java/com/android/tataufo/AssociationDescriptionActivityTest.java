/*
 * Drives the association-introduction editor under Robolectric against the in-memory backend
 * store. A signed-in user is made both member and admin of a new club. The screen is opened with
 * an Association model that carries the club's id, and the title bar's right button submits the
 * text. The first submit checks the on-device length rule by its toast. The second waits for the
 * screen to finish, then checks the stored description, the result code and the result extra.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.telvara.model.Association;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An admin edits the association's introduction: a text under five characters is refused
 * on the device; a longer one is saved on the server and handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationDescriptionActivityTest extends OldBackendTest {

    @Test
    public void anAdminSavesANewIntroduction() throws Exception {
        // The user must exist in the store before signing in, because the sign-in goes through the
        // login screen with this same email and password.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        OldAssocStore.Association club = store.assoc.add("摄影社");
        // Both memberships are added so that the save runs as an admin of the club.
        club.members.add(me);
        club.admins.add(me);
        Association shown = new Association();
        // The screen learns of the club only through this model; its id is the store's numeric id
        // turned into a string, and the description starts empty.
        shown.setId(String.valueOf(club.id));
        shown.setDescription("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDescriptionActivity.class)
                .putExtra("curAssociation", shown);

        AssociationDescriptionActivity screen = Robolectric.buildActivity(AssociationDescriptionActivity.class, intent).setup().get();
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) screen.findViewById(R.id.apply_tojoin_title);
        EditText input = (EditText) screen.findViewById(R.id.why_join);
        // Two characters, under the five-character minimum, so the toast is expected and nothing
        // reaches the server.
        input.setText("拍照");
        title.getRightButton().performClick();
        assertEquals("社团简介不能少于 5 个字哦~", ShadowToast.getTextOfLatestToast());

        // Ten characters, enough to pass the length check.
        input.setText("每周六一起去湖边拍照");
        title.getRightButton().performClick();
        // The save is asynchronous; waiting for finish keeps the club from being read before the
        // backend call has landed.
        OldScreens.waitUntil(() -> screen.isFinishing());
        assertEquals("每周六一起去湖边拍照", club.description);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("每周六一起去湖边拍照", shadowOf(screen).getResultIntent().getStringExtra("description"));
    }
}
