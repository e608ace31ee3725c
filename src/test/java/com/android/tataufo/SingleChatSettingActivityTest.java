/*
 * Checks the per-chat settings screen against the in-process RongIMClient rather than the old
 * backend store. User 7 signs in through preferences, connects, and receives a message from "42".
 * That gives the settings screen a conversation to act on. The test turns on do-not-disturb and
 * reads it back from the IM. It then picks a background for this chat, and afterwards one for all
 * chats, which a fresh chat with "43" must open in. Last, clearing the history must empty the
 * messages for "42" and finish the screen with RESULT_OK.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.tataufo.util.CommonUtils;
import com.android.telvara.ChatListActivity;
import com.talsavan.telvara.Finger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat settings: do-not-disturb is kept by the IM, a background chosen for this chat is
 * stored for the owner and target, and clearing the history deletes the conversation's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleChatSettingActivityTest {

    @Test
    public void silenceBackgroundAndClearHistory() {
        Context app = RuntimeEnvironment.getApplication();
        // The stored user id 7 matches the id passed to connect, so the settings are kept for that
        // owner.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", 7L).putString("userkey", "k7").commit();
        RongIMClient im = RongIMClient.getInstance();
        im.connect("7");
        // Receiving a message creates the private conversation with "42", so there is history to
        // clear later.
        im.receive(Conversation.ConversationType.PRIVATE, "42", "小苏", null, "在吗", null);

        Intent start = new Intent(app, SingleChatSettingActivity.class).putExtra("targetId", "42").putExtra("title", "小苏");
        SingleChatSettingActivity settings = Robolectric.buildActivity(SingleChatSettingActivity.class, start).setup().get();

        settings.silentSwitch.performClick();
        final AtomicReference<Conversation.ConversationNotificationStatus> status = new AtomicReference<Conversation.ConversationNotificationStatus>();
        // The status is read back through a callback, and the assertion reads the reference right
        // after this call. It therefore relies on the callback having run by the time the call
        // returns.
        im.getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "42",
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        status.set(s);
                    }

                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status.get());

        Finger.tap(settings.findViewById(R.id.single_chat_setting_change_bg));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The chooser is told which chat the background is for.
        assertEquals("42", chooser.getStringExtra("targetId"));
        ChangeChatBgActivity bg = Robolectric.buildActivity(ChangeChatBgActivity.class, chooser).setup().get();
        // the third background, picked by a finger, then the title bar's confirm
        Finger.tap(bg.findViewById(R.id.chat_bg_item_02).findViewById(R.id.change_chat_bg_item_image));
        // The check mark on the picked item shows the selection before it is confirmed.
        assertEquals(View.VISIBLE, bg.findViewById(R.id.chat_bg_item_02).findViewById(R.id.change_chat_bg_item_check).getVisibility());
        Finger.tap(bg.findViewById(R.id.change_chat_bg_title).findViewById(R.id.righttext));
        // The chosen theme is stored under owner 7 and target "42".
        assertEquals(201507003, CommonUtils.getChatTheme(7L, "42"));
        assertTrue(bg.isFinishing());

        // then the second background for all chats: 应用到全部聊天, confirm, the popup's OK; another chat opens in it
        Finger.tap(settings.findViewById(R.id.single_chat_setting_change_bg));
        ChangeChatBgActivity all = Robolectric.buildActivity(ChangeChatBgActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Finger.tap(all.findViewById(R.id.chat_bg_item_01).findViewById(R.id.change_chat_bg_item_image));
        Finger.tap(all.findViewById(R.id.change_chat_bg_apply_all));
        Finger.tap(all.findViewById(R.id.change_chat_bg_title).findViewById(R.id.righttext));
        // Here the confirmation is a popup window rather than a dialog; the last child of its
        // content holds the buttons.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Finger.tap(((ViewGroup) popup.getChildAt(popup.getChildCount() - 1)).getChildAt(0)); // OK
        assertTrue(all.isFinishing());
        // A new conversation with "43" has no background of its own, so it should pick up the
        // all-chats choice.
        im.receive(Conversation.ConversationType.PRIVATE, "43", "小周", null, "你好", null);
        ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView rows = (ListView) chats.findViewById(R.id.conversation_list);
        // Only visible rows are children, so each child index is mapped to an adapter position by
        // adding the first visible position. The row whose conversation targets "43" is the one
        // tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object row = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
            if (row instanceof Conversation && "43".equals(((Conversation) row).getTargetId())) OldScreens.tapRow(rows.getChildAt(i));
        }
        ChatActivity second = Robolectric.buildActivity(ChatActivity.class, shadowOf(chats).getNextStartedActivity()).setup().get();
        assertEquals("43", second.targetId);
        // The title bar's color shows which background the second chat opened with.
        assertEquals(Color.parseColor("#FFFF6B8E"), ((ColorDrawable) second.findViewById(R.id.conversation_title).getBackground()).getColor());
        assertTrue("the chat reopened in another background", !second.isFinishing());

        assertEquals("Clear chat history", settings.clearHistoryText.getText().toString());
        settings.clearHistoryView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the deletion confirmed in the dialog runs before the history
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, im.getHistoryMessages(Conversation.ConversationType.PRIVATE, "42").size());
        // The settings screen reports RESULT_OK to its caller after clearing.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
}
