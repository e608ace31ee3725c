/*
 * Robolectric tests of the DIY match card and its profile editor, run against a local backend and
 * upload host that are wired in through ServerUrls for each test. Each test seeds profile and
 * match fields, signs in, builds the screen and drives it with list item clicks, title bar taps
 * and activity results, and then reads what was saved back from the store. tapRow is shared with
 * the card style test: it lays a list out and clicks the first child row that shows a label. The
 * three tests cover ticking fields and a template, completing the profile through the editor, and
 * reopening a card whose saved field no longer has a value.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.MatchCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The DIY match card (DiyMatchActivity): the own profile's fields can be put on the card (an empty
 * one only asks to complete the profile), a template picked, and saving stores both (10559); its
 * "complete the profile" opens DIYEditInfoActivity, which saves the fields it edits (10006), and the
 * card then lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiyMatchActivityTest {
    private BackendServer server;
    /**
     * Started before the backend, which is built on top of it.
     */
    private UploadCommands.UploadHost uploadHost;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = MatchScreens.backend(uploadHost);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
    }

    /** Taps the row of the list that shows the label. */
    static void tapRow(AbsListView list, String label) {
        FriendTestViews.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (FriendTestViews.hasText(list.getChildAt(i), label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void putsFieldsAndTemplateOnTheCardAndSavesThem() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000321", "阿明", "avatar/ming.jpg");
        // The profile has a birthday, intro and hometown and the match has a school and major, but
        // there is no height, which the test relies on below.
        store.profiles().of(me.id).birthday = "1998-05-02";
        store.profiles().of(me.id).intro = "一起去旅行";
        store.profiles().of(me.id).hometownProvince = "浙江";
        store.profiles().of(me.id).hometownCity = "杭州";
        store.matches().of(me.id).school = "浙江大学";
        store.matches().of(me.id).major = "物理";
        MatchScreens.signInAndSync(store, me);

        DiyMatchActivity diy = Robolectric.buildActivity(DiyMatchActivity.class).setup().get();
        ListView fields = (ListView) diy.findViewById(R.id.diy_match_listview);
        // the saved card (10557) is shown once its template's chat icon is
        ImageView chat = (ImageView) diy.findViewById(R.id.diy_display_chat_iv);
        assertTrue(ProfileScreens.waitFor(() -> chat.getDrawable() != null));
        // Seven field rows are offered for this profile.
        assertEquals(7, fields.getAdapter().getCount());

        // no height in the profile: that field can't go on the card
        tapRow(fields, "身高");
        // The height row is refused with a toast because that field is empty.
        assertEquals("资料为空,请补全资料~", ShadowToast.getTextOfLatestToast());
        tapRow(fields, "专业");
        tapRow(fields, "匹配宣言");
        TextView preview = (TextView) diy.findViewById(R.id.diy_display_info_tv);
        // Major and match declaration fill the preview as two lines: the major on the first line
        // and the intro on the second.
        assertEquals("物理\n一起去旅行", preview.getText().toString());
        // the stored hometown can go on the card too
        tapRow(fields, "家乡");
        // The hometown joins province and city, "浙江" + "杭州", and goes in front of the major with "
        // | " between them, while the intro stays on the second line.
        assertEquals("浙江杭州 | 物理\n一起去旅行", preview.getText().toString());

        diy.findViewById(R.id.diy_match_template_tv).performClick();
        // Idling runs the work posted by the click, so the template grid is present before it is
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        GridView templates = (GridView) diy.findViewById(R.id.diy_template_gridview);
        FriendTestViews.layOut(templates);
        // The second template is picked.
        templates.performItemClick(templates.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, diy.findViewById(R.id.diy_display_template_iv).getVisibility());

        Finger.tap(((MyCustomTitleTextWidget) diy.findViewById(R.id.title_bar)).getRighttext());
        assertTrue(ProfileScreens.waitFor(diy::isFinishing));
        MatchCommands.MatchProfile card = store.matches().of(me.id);
        // Keys are stored in the order the rows were tapped, not in preview order; the refused
        // height is not among them.
        assertEquals(Arrays.asList("major", "monolog", "hometown"), card.cardFields);
        // The second template in the grid is the one stored as TEMPLATE_CAT.
        assertEquals(MatchCommands.TEMPLATE_CAT, card.templateId);
    }

    @Test
    public void completesTheProfileFromTheCard() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000322", "阿明", "avatar/ming.jpg");
        // Only a birthday is set, so there is no match declaration yet and the screen offers to
        // complete the profile.
        store.profiles().of(me.id).birthday = "1998-05-02";
        MatchScreens.signInAndSync(store, me);

        DiyMatchActivity diy = Robolectric.buildActivity(DiyMatchActivity.class).setup().get();
        TextView complete = (TextView) diy.findViewById(R.id.diy_info_fragment_edit_tv);
        assertEquals("补全资料", complete.getText().toString());
        complete.performClick();
        Intent toEdit = shadowOf(diy).getNextStartedActivity();
        assertEquals(DIYEditInfoActivity.class.getName(), toEdit.getComponent().getClassName());

        // Built from the intent the card started, so the editor gets whatever extras the card put
        // in it.
        DIYEditInfoActivity edit = Robolectric.buildActivity(DIYEditInfoActivity.class, toEdit).setup().get();
        ListView rows = (ListView) edit.findViewById(R.id.diy_edit_info_lv);
        tapRow(rows, "身高");
        // The height picker is never run: its result is fed straight back with request code 16 and
        // the extra that the editor reads.
        Intent heightPicker = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(heightPicker, 16, new Intent().putExtra("key_str_result_1", "175-180cm"));
        TextView save = ((MyCustomTitleTextWidget) edit.findViewById(R.id.diy_edit_info_titlebar)).getRighttext();
        // no match declaration yet: nothing is saved
        Finger.tap(save);
        assertEquals("匹配宣言不能为空", ShadowToast.getTextOfLatestToast());
        rows.requestLayout(); // tapRow laid the list out by hand over the window: the window lays it out again, under the title bar
        // Lets the relayout run, so that the monolog field is found in its place under the title
        // bar.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rows.findViewById(R.id.diy_edit_monolog)).setText("一起去旅行");
        Finger.tap(save);

        assertTrue(ProfileScreens.waitFor(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The height is saved to the match profile, while the declaration goes to the profile's
        // intro.
        assertEquals("175-180cm", store.matches().of(me.id).height);
        assertEquals("一起去旅行", store.profiles().of(me.id).intro);
        // back on the card, its fields show the height just saved
        shadowOf(diy).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ListView fields = (ListView) diy.findViewById(R.id.diy_match_listview);
        FriendTestViews.layOut(fields);
        assertTrue(FriendTestViews.hasText(fields, "175-180cm"));
    }

    @Test
    public void opensTheCardWhoseSchoolLeftTheProfile() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000323", "阿明", "avatar/ming.jpg");
        // Only the school is set, so it is the only field saved on the card.
        store.matches().of(me.id).school = "浙江大学";
        MatchScreens.signInAndSync(store, me);

        DiyMatchActivity diy = Robolectric.buildActivity(DiyMatchActivity.class).setup().get();
        ImageView chat = (ImageView) diy.findViewById(R.id.diy_display_chat_iv);
        assertTrue(ProfileScreens.waitFor(() -> chat.getDrawable() != null));
        tapRow((ListView) diy.findViewById(R.id.diy_match_listview), "学校");
        Finger.tap(((MyCustomTitleTextWidget) diy.findViewById(R.id.title_bar)).getRighttext());
        assertTrue(ProfileScreens.waitFor(diy::isFinishing));
        assertEquals(Arrays.asList("university"), store.matches().of(me.id).cardFields);

        // the school leaves the profile; the saved card still names it
        store.matches().of(me.id).school = "";
        AppHelper.getUserCache().remove("profile_info");
        MatchScreens.signInAndSync(store, me);
        DiyMatchActivity again = Robolectric.buildActivity(DiyMatchActivity.class).setup().get();
        ImageView chatAgain = (ImageView) again.findViewById(R.id.diy_display_chat_iv);
        assertTrue(ProfileScreens.waitFor(() -> chatAgain.getDrawable() != null));
        // Six rows now: the card still opens and lists its fields although its saved key
        // "university" has no value behind it.
        assertEquals(6, ((ListView) again.findViewById(R.id.diy_match_listview)).getAdapter().getCount());
    }
}
