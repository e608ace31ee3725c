/*
 * Runs the tag-adding screen on its own, with no backend, passing the profile's existing tags and
 * a caller's position in the starting intent. Text is committed by sending the Done editor action
 * to the input field. A tag that is already in the list shows a toast and adds no view, while a
 * new tag adds one child to the flow layout. After two new tags are added and one is tapped, the
 * title bar's right text saves. The result intent then carries the position back unchanged, with
 * only the new tags that are still selected.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Adding a tag: a tag the profile already has is refused; a new one joins the tags, selected, a tap
 * deselects it, and saving hands the selected new tags back with the position the caller gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAddTagActivityTest {

    @Test
    public void addsATagAndHandsItBack() {
        // "篮球" is among the existing tags so that typing it later must be refused, and the
        // position 2 must come back unchanged in the result.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileAddTagActivity.class)
                .putExtra("key_tags_list", new String[]{"篮球", "电影"})
                .putExtra("key_add_tag_index", 2);
        ProfileAddTagActivity activity = Robolectric.buildActivity(ProfileAddTagActivity.class, start).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.profile_add_tag_et);
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.profile_add_tag_flow_layout);
        // The count is taken before any typing, and each later check is made against it. The input
        // field is itself a child of this layout.
        int before = tags.getChildCount();

        Finger.tap(input);
        assertTrue(input.hasFocus());
        input.setText("篮球");
        // Sending IME_ACTION_DONE to the field is how the test commits the typed text as a tag.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The main looper runs its pending work before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该标签已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(before, tags.getChildCount());

        input.setText("摄影");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This check follows the Done action with no looper idling, so the new tag view is added
        // right away.
        assertEquals(before + 1, tags.getChildCount());
        assertTrue(FriendTestViews.hasText(tags, "摄影"));

        // the tags stand in the order added, before the add field; a tap on one deselects it
        input.setText("旅行");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(FriendTestViews.hasText(tags.getChildAt(0), "摄影"));
        assertTrue(FriendTestViews.hasText(tags.getChildAt(1), "旅行"));
        assertSame(input, tags.getChildAt(tags.getChildCount() - 1));
        // This taps "旅行", deselecting it. With two tags added and one deselected, the result below
        // holds exactly one tag, "摄影".
        Finger.tap(tags.getChildAt(1));

        // The title bar's right text is the save action that finishes the screen with RESULT_OK.
        Finger.tap(((MyCustomTitleTextWidget) activity.findViewById(R.id.profile_add_tag_title_bar)).getRighttext());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("key_add_tag_index", 0));
        ArrayList<String> selected = result.getStringArrayListExtra("key_selected_tags");
        assertEquals(1, selected.size());
        assertEquals("摄影", selected.get(0));
    }
}
