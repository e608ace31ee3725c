/*
 * Exercises ChatFragment with two LeanCloud IM clients in one process. openChat sets ChatManager
 * up for one user, opens a client for the other and has that client create a single-type
 * conversation. It returns the sender's conversation at [0] and the fragment user's at [1].
 * showFragment hosts a new ChatFragment in a bare FragmentActivity, and setConversation binds it
 * to the receiving side. The tests cover a live text message reaching the text holder, history
 * sent before binding being queried back in order and cleared by timestamp, and the expression
 * panel turning a tap on a recorded face into an event and a sent image message.
 */
package com.avoscloud.leanchatlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.InputBottomBarEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarFaceEvent;
import com.avoscloud.leanchatlib.expression.ExpressionAdapter;
import com.avoscloud.leanchatlib.expression.ExpressionGroup;
import com.avoscloud.leanchatlib.expression.ExpressionViewPager;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.viewholder.ChatItemTextHolder;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.model.RecordExpressionModel;
import com.telvara.tatalib.util.EmojiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each test opens its chat between its own pair of user ids (2101/2102, 2201/2202, 2301/2302), so
 * the conversations differ from test to test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /**
     * Filled by onEvent only while this test object is registered on the default EventBus.
     */
    private final List<InputBottomBarFaceEvent> faceEvents = new ArrayList<>();

    /**
     * Uses EventBus's default posting thread mode, so the event is added during the post call
     * itself.
     */
    @Subscribe
    public void onEvent(InputBottomBarFaceEvent event) {
        faceEvents.add(event);
    }

    /** Opens the chat of two new users: the other one sends, this one's ChatFragment shows. */
    private AVIMConversation[] openChat(String selfId, String otherId) {
        // Order matters: init, then set the user id, then open the client for that user.
        ChatManager.getInstance().init(RuntimeEnvironment.getApplication());
        ChatManager.getInstance().setupManagerWithUserId(selfId);
        ChatManager.getInstance().openClient(null);
        AVIMClient other = AVIMClient.getInstance(otherId);
        other.open(null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(ConversationAttributes.HKEY_TYPE, ConversationAttributes.TypeEnum.Single.getValue());
        final AVIMConversation[] created = new AVIMConversation[1];
        // The assertion right after this call relies on the callback having already run when
        // createConversation returns.
        other.createConversation(Collections.singletonList(selfId), "", attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        assertNotNull(created[0]);
        // Looks up the same conversation id through ChatManager to get the receiving user's own
        // conversation object.
        AVIMConversation mine = ChatManager.getInstance().getConversation(created[0].getConversationId());
        return new AVIMConversation[]{created[0], mine};
    }

    private ChatFragment showFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A generated id lets the fragment transaction find this container.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        ChatFragment fragment = new ChatFragment();
        // commitNow attaches the fragment synchronously; the idle then runs work the fragment
        // posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void send(AVIMConversation conversation, String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        // msgAddAttrs attaches the same sender attributes that messages sent from the fragment
        // carry.
        ChatFragment.msgAddAttrs(message, new LeanCloudMsgAttrs(0, "小林", "", "", "", false));
        conversation.sendMessage(message, null);
    }

    /**
     * Measures with exact sizes and lays out, because a RecyclerView has no view holders until it
     * has been laid out.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void textFromTheOtherMemberIsShownByTheTextHolder() {
        AVIMConversation[] conv = openChat("2101", "2102");
        ChatFragment fragment = showFragment();
        fragment.setConversation(conv[1], 0, false, ConversationAttributes.TypeEnum.Single.getValue());

        send(conv[0], "晚上一起吃饭吗");
        // Idling the main looper lets the delivered message reach the fragment before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AVIMMessage last = fragment.getLastMsg();
        assertTrue(last instanceof AVIMTextMessage);
        assertEquals("2102", last.getFrom());
        assertNotNull(last.getMessageId());
        assertEquals("晚上一起吃饭吗", ((AVIMTextMessage) last).getText());

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fragment_chat_rv_chat);
        layout(list, 720, 1200);
        // Position 0 holds the only message in the chat.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertTrue(holder instanceof ChatItemTextHolder);
        // The other member's text appears in the left-side text view.
        TextView content = (TextView) holder.itemView.findViewById(R.id.chat_left_text_tv_content);
        assertEquals("晚上一起吃饭吗", content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void historySentBeforeOpeningComesBackFromTheQuery() {
        AVIMConversation[] conv = openChat("2201", "2202");
        send(conv[0], "第一句");
        send(conv[0], "第二句");
        send(conv[0], "第三句");

        ChatFragment fragment = showFragment();
        fragment.setConversation(conv[1], 0, false, ConversationAttributes.TypeEnum.Single.getValue());
        // The history query's result is applied to the list only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        List<AVIMMessage> shown = fragment.getItemAdapter().getMessageList();
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList("第一句", "第二句", "第三句"), Arrays.asList(
                ((AVIMTextMessage) shown.get(0)).getText(),
                ((AVIMTextMessage) shown.get(1)).getText(),
                ((AVIMTextMessage) shown.get(2)).getText()));
        assertTrue(shown.get(0).getTimestamp() < shown.get(2).getTimestamp());
        // The last message time is the timestamp of the third, newest message.
        assertEquals(shown.get(2).getTimestamp(), fragment.getLastMsgTime());

        // clearing the history up to the second message leaves only the third
        fragment.handleClearHistory(shown.get(1).getTimestamp());
        assertEquals(1, fragment.getItemAdapter().getItemCount());
    }

    @Test
    public void expressionPanelListsRecordedExpressionsAndATapPostsItsEvent() {
        // The models are set before the fragment exists, so the panel built later lists them in
        // this order, f1 then f2.
        EmojiManager.getInstance().setExpressionModels(Arrays.asList(
                new RecordExpressionModel("f1", "/sdcard/faces/f1.gif", "", 2L),
                new RecordExpressionModel("f2", "/sdcard/faces/f2.gif", "", 1L)));
        AVIMConversation[] conv = openChat("2301", "2302");
        ChatFragment fragment = showFragment();
        fragment.setConversation(conv[1], 0, false, ConversationAttributes.TypeEnum.Single.getValue());
        fragment.showExpressionPanel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isEmojiPanelOpened());

        ExpressionViewPager pager = (ExpressionViewPager) fragment.getExpressionView().findViewById(R.id.vp_local);
        ExpressionAdapter adapter = (ExpressionAdapter) pager.getAdapter();
        // Page 1, item 0 of the adapter's data is the recorded-expressions group; this index
        // depends on the adapter's page order.
        ExpressionGroup recorded = (ExpressionGroup) adapter.getDataList().get(1).get(0);
        List<ChatEmoji> listed = recorded.getExpressionList();
        assertEquals(2, listed.size());
        assertEquals("f1", listed.get(0).getFaceId());
        assertEquals("/sdcard/faces/f2.gif", listed.get(1).getFaceUrl());

        // Registration is undone in finally, so a failing touch does not leave this object on the
        // shared default bus.
        EventBus.getDefault().register(this);
        try {
            // A layout of 800 by 400 puts the touch at (50, 50) on the first cell, which holds f1.
            layout(recorded, 800, 400);
            long now = android.os.SystemClock.uptimeMillis();
            // A DOWN and an UP 50 ms apart at the same point make a single tap.
            recorded.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
            recorded.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, faceEvents.size());
        assertEquals(InputBottomBarEvent.INPUTBOTTOMBAR_SEND_FACE_ACTION, faceEvents.get(0).eventAction);
        assertEquals("f1", faceEvents.get(0).faceId);
        // The event's tag is the id of the conversation the fragment is bound to.
        assertEquals(conv[1].getConversationId(), faceEvents.get(0).tag);

        // the chat sends the face as an image message carrying its face id
        AVIMMessage sent = fragment.getLastMsg();
        assertTrue(sent instanceof AVIMImageMessage);
        assertEquals("f1", ((AVIMImageMessage) sent).getAttrs().get(LeanCloudMsgAttrs.FACE_ID_KEY));
        // The status is already Sent when checked, so sending completes before the tap returns.
        assertEquals(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent, sent.getMessageStatus());
    }
}
