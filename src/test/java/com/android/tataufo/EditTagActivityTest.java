/*
 * Opens EditTagActivity with one existing tag and fetches common tags with a "next batch" tap. The
 * first common tag is checked, a duplicate is typed and refused, and a new tag with a trailing
 * space is added. Saving through the title's right text must finish the screen. The same JSON
 * array must appear both in the store and in the result intent, in the order existing, picked,
 * typed.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;
import com.telvara.tatalib.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing tags: a common tag and a typed one are added, a duplicate is refused, and finish saves them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTagActivityTest extends OldBackendTest {

    @Test
    public void tagsAreEditedAndSaved() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        // Gives the user a key and writes that session so the screen's backend calls are made as
        // this user.
        OldEventsTest.signedIn(me.userId, "k1");
        store.profile.commonTags.addAll(Arrays.asList("篮球", "爬山"));

        EditTagActivity edit = Robolectric.buildActivity(EditTagActivity.class, new Intent()
                .putStringArrayListExtra("tags", new ArrayList<String>(Arrays.asList("音乐")))).setup().get();
        // The common tags arrive only after this tap, so the loop waits until exactly two
        // checkboxes exist.
        edit.findViewById(R.id.edit_tag_common_next_batch).performClick();
        FlowLayout common = (FlowLayout) edit.findViewById(R.id.tag_common);
        for (int i = 0; i < 800 && common.getChildCount() != 2; i++) {
            OldScreens.idleFor(25);
        }
        ((CheckBox) common.getChildAt(0)).performClick();

        EditText input = (EditText) edit.findViewById(R.id.add_tag);
        input.setText("音乐");
        // The DONE editor action is what submits the typed text as a tag.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The tag given in the "tags" extra counts as existing, so typing it again is refused with
        // a toast.
        assertEquals("标签“音乐”已存在~", ShadowToast.getTextOfLatestToast());
        // The trailing space is absent from the saved tag, so the typed text is trimmed before it
        // is stored.
        input.setText("摄影 ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        ((TextView) edit.findViewById(R.id.righttext)).performClick();
        for (int i = 0; i < 800 && !edit.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(edit.isFinishing());
        // The order shows the existing tag first, then the checked common tag, then the typed one.
        assertEquals("[\"音乐\",\"篮球\",\"摄影\"]", store.profile.savedTags.get(me.userId));
        assertEquals("[\"音乐\",\"篮球\",\"摄影\"]", shadowOf(edit).getResultIntent().getStringExtra("tags"));
    }
}
