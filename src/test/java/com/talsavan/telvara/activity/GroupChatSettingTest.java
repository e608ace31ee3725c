package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.ChatStore;
import com.talsavan.telvara.backend.GroupCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse;
import com.telvara.proto.room.nano.RoomProto;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group's creator opens the settings from the new group's chat, renames the group (an empty name is refused), adds a
 * friend and removes a member from the member grid's add and remove cells (shown with their words and pictures), opens the group's QR card and leaves the group. In the group's chat an "@" typed in the input
 * opens the member picker, the member tapped there is put after the "@", and the sent text names that member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = GroupCommands.install(ChatCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void renamesAddsRemovesAndLeaves() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000161", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000162", "Lina", "");
        BackendStore.User tom = store.addUser("86", "13800000163", "Tom", "");
        // the group is created as MessageListActivity does it; its chat opens with the group's id as room id
        final Intent[] opened = {createdGroupChat(me, lina.id)};
        final ChatStore.Group group = store.chats().groups().get(0);
        assertEquals(group.id, opened[0].getIntExtra("ikey_room_id", -1));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened[0]).setup().get();
        Finger.tap(FriendTestViews.findByText(chat.findViewById(R.id.rl_setting), chat.getString(R.string.activity_chat_setting)));
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        final GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) settings.findViewById(R.id.group_mem_list);
        // me, Lina, "add", "remove"
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4));
        // the grid lays out its members under the title bar, inside the window
        final Rect shown = new Rect();
        assertTrue(waitFor(() -> grid.getChildCount() == 4 && grid.getGlobalVisibleRect(shown) && shown.height() > 0));
        Rect bar = new Rect();
        assertTrue(settings.findViewById(R.id.title_bar).getGlobalVisibleRect(bar) && shown.top >= bar.bottom);
        // the rows show their titles
        assertEquals("Report", ((TextView) settings.findViewById(R.id.report_title)).getText().toString());
        assertEquals("Delete and leave", ((TextView) settings.findViewById(R.id.exit_title)).getText().toString());
        // (a second look at the settings leaves by the title bar's back)
        GroupChatSettingActivity look = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        // (its load chain ends in showConversation, which enables the name; a later reply would toast over the next)
        assertTrue(waitFor(() -> look.findViewById(R.id.chat_groupname_content).isEnabled()));
        Finger.tap(look.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(look.isFinishing());

        EditText name = (EditText) settings.findViewById(R.id.chat_groupname_content);
        ShadowToast.reset();
        name.setText("");
        settings.findViewById(R.id.function_text).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("The group name can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("me、Lina", group.name);
        name.setText("周末爬山");
        settings.findViewById(R.id.function_text).performClick();
        assertTrue(waitFor(() -> shadowOf(settings).getResultIntent() != null));
        assertEquals("周末爬山", group.name);
        // the chat reads the new name back from the result
        byte[] state = shadowOf(settings).getResultIntent().getByteArrayExtra("group_state");
        assertEquals("周末爬山", RoomProto.GroupInfo.parseFrom(state).name);

        // the add and remove cells show their words and pictures; a tap on the add cell opens the picker
        View addCell = grid.getChildAt(2);
        assertEquals(settings.getString(R.string.add_member), ((TextView) addCell.findViewById(R.id.member_name)).getText().toString());
        assertTrue(((ImageView) addCell.findViewById(R.id.member_avatar)).getDrawable() != null);
        assertEquals(settings.getString(R.string.remove_member), ((TextView) grid.getChildAt(3).findViewById(R.id.member_name)).getText().toString());
        assertTrue(((ImageView) grid.getChildAt(3).findViewById(R.id.member_avatar)).getDrawable() != null);
        tapCell(grid, 2);
        ShadowActivity.IntentForResult add = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FriendSelectActivity.class.getName(), add.intent.getComponent().getClassName());
        shadowOf(settings).receiveResult(add.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("user_info", new ArrayList<Integer>(Arrays.asList(tom.id))));
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 5));
        assertEquals(Arrays.asList(me.id, lina.id, tom.id), group.members);

        assertTrue(waitFor(() -> grid.getChildCount() == 5));
        tapCell(grid, 4);
        ShadowActivity.IntentForResult remove = shadowOf(settings).getNextStartedActivityForResult();
        // the picker lists the members, its first row in the window
        FriendSelectActivity picker = Robolectric.buildActivity(FriendSelectActivity.class, remove.intent).setup().get();
        assertTrue(waitFor(() -> firstRowShown((RecyclerView) picker.findViewById(R.id.rv_friend))));
        FriendTestViews.assertPicksByTheName(picker);
        shadowOf(settings).receiveResult(remove.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("user_info", new ArrayList<Integer>(Arrays.asList(lina.id))));
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4));
        assertEquals(Arrays.asList(me.id, tom.id), group.members);

        settings.findViewById(R.id.chat_setting_qrcode).performClick();
        Intent card = shadowOf(settings).getNextStartedActivity();
        assertEquals(QRCodeDetailActivity.class.getName(), card.getComponent().getClassName());

        settings.findViewById(R.id.chat_setting_exit_group_chat).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_button).performClick();
        assertTrue(waitFor(settings::isFinishing));
        assertFalse(group.members.contains(me.id));
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("exit_chatting", false));

        // only the creator may remove members: Tom's device is refused in its language (13303)
        UserPrefs.setUserId(app, tom.id);
        UserPrefs.setUserKey(app, store.signIn(tom));
        final Object[] refusal = new Object[1];
        RemoteRequests.requestIntAndIdArray(app, group.id, new int[]{tom.id}, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refusal[0] = msg.obj;
            }
        });
        assertTrue(waitFor(() -> refusal[0] != null));
        assertEquals("Only the group owner can remove members", refusal[0]);
    }

    @Test
    public void anAtTypedInTheGroupChatPicksAMemberAndTheTextMentionsHim() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000171", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000172", "Lina", "");
        BackendStore.User tom = store.addUser("86", "13800000173", "Tom", "");
        Intent opened = createdGroupChat(me, lina.id, tom.id);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        // the chat asks for the group's members (13308) and keeps them for the picker
        assertTrue(waitFor(() -> server.lastCall(13308) != null));
        FriendTestViews.settle();

        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // what was started before the typing
        }
        EditText input = (EditText) chat.findViewById(R.id.input_bar_et_content);
        Finger.tap(input);
        input.onCreateInputConnection(new EditorInfo()).commitText("hi ", 1);
        assertEquals(null, shadowOf(chat).getNextStartedActivityForResult());
        input.onCreateInputConnection(new EditorInfo()).commitText("@", 1);
        ShadowActivity.IntentForResult at = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AtSelectActivity.class.getName(), at.intent.getComponent().getClassName());

        // the picker lists the other members; a tap on Tom's row picks him
        AtSelectActivity picker = Robolectric.buildActivity(AtSelectActivity.class, at.intent).setup().get();
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_friend);
        assertTrue(waitFor(() -> firstRowShown(list)));
        assertEquals(2, list.getAdapter().getItemCount());
        View tomRow = FriendTestViews.rowWithText(list, "Tom");
        Finger.tap(tomRow.findViewById(R.id.tv_name));
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(at.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("hi @Tom ", input.getText().toString());

        input.onCreateInputConnection(new EditorInfo()).commitText("see you", 1);
        Finger.tap(chat.findViewById(R.id.input_bar_btn_send));
        assertEquals("", input.getText().toString());
        // Lina's device reads the text and whom it mentions
        final List<AVIMMessage> received = new ArrayList<>();
        AVIMClient linaClient = AVIMClient.getInstance(String.valueOf(lina.id));
        linaClient.open(null);
        linaClient.getConversation(opened.getStringExtra(com.avoscloud.leanchatlib.utils.Constants.CONVERSATION_ID))
                .queryMessages(10, new AVIMMessagesQueryCallback() {
                    @Override
                    public void done(List<AVIMMessage> messages, AVIMException e) {
                        received.addAll(messages);
                    }
                });
        assertTrue(waitFor(() -> !received.isEmpty()));
        AVIMTextMessage sent = (AVIMTextMessage) received.get(received.size() - 1);
        assertEquals("hi @Tom see you", sent.getText());
        assertEquals(String.valueOf(tom.id), sent.getAttrs().get("mention"));
    }

    /** A finger taps the cell's words; the grid's click comes once its press has shown. */
    private static void tapCell(AdapterView<?> grid, int position) {
        Finger.tap(grid.getChildAt(position).findViewById(R.id.member_name));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Signs me in and creates a group with the others as MessageListActivity does; returns the intent that opens its chat. */
    private Intent createdGroupChat(BackendStore.User me, Integer... others) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, server.store().signIn(me));
        ChatManagerUtil.createGroupChat(new ArrayList<Integer>(Arrays.asList(others)), app, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1229) {
                    ChatManagerUtil.handleConversationInvite((InviteResponse) msg.obj, 0, app, 0, "");
                }
            }
        });
        final Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        return opened[0];
    }
}
