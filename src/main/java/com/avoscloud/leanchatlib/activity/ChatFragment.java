/*
 * Shows one instant-messaging conversation in a RecyclerView backed by MultipleItemAdapter, and
 * sends messages into it. setConversation stores the conversation and its time cut-offs, then
 * loads the newest page. Older pages are fetched when the list comes to rest with its first row
 * visible, and both paths drop messages at or before the later of clearTime and addTime. Incoming,
 * updated and resent messages arrive as EventBus events, registered in onCreate and unregistered
 * in onDestroy, and are matched by conversation id. Every outgoing message goes through
 * sendMessage, which adds the sender attributes, shows it as sending, and redraws its row when the
 * server answers.
 */
package com.avoscloud.leanchatlib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.MultipleItemAdapter;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.AtAddEvent;
import com.avoscloud.leanchatlib.event.AtClickEvent;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.event.ImTypeMessageResendEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarFaceEvent;
import com.avoscloud.leanchatlib.event.UpdateMsgEvent;
import com.avoscloud.leanchatlib.expression.ExpressionDataUtil;
import com.avoscloud.leanchatlib.expression.ExpressionGroup;
import com.avoscloud.leanchatlib.expression.InputExpressionView;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.avoscloud.leanchatlib.view.EmotionEditText;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面：显示一个会话的消息（进入时取最近的历史，滑到顶部时取更早的），收到的新消息加到末尾，
 * 输入栏发送文字，表情面板发送表情。图片、语音、视频由宿主界面取得文件后调用 sendImage/sendAudio/sendVideo。
 * 输入栏打出 @ 时发出 AtClickEvent 请宿主选人，选中的人（AtAddEvent）插进输入框，发送时写进 "mention" 属性。
 */
public class ChatFragment extends Fragment {
    /** 每次取的历史条数 */
    public static final int PAGE_SIZE = 20;
    /** 被移出会话（房间）后的状态 */
    public static final int USER_STATE_REMOVED = 5;

    /**
     * Static, so it is shared by every instance and outlives any one fragment.
     */
    private static String targetId;

    protected AVIMConversation conversation;
    protected MultipleItemAdapter itemAdapter;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected View inputBar;
    protected EmotionEditText contentEdit;
    protected ImageView expressionBtn;
    protected TextView sendBtn;
    protected TextView jumpTopView;
    protected FrameLayout panelLayout;
    protected InputExpressionView expressionView;

    /**
     * Sender attributes merged into every outgoing message. While this is null, msgAddAttrs adds
     * nothing.
     */
    private LeanCloudMsgAttrs attrs;
    /**
     * Set by setConversation and handleClearHistory and compared against message timestamps.
     */
    private long clearTime;
    private long addTime;
    private boolean isRoomChat;
    private int chatType;
    /**
     * USER_STATE_REMOVED hides the input bar in refreshViewState.
     */
    private int userState;
    private int mediaType;
    private int relation;
    private boolean showUserName;
    private boolean showRightAvatar = true;
    /**
     * True while a history query is running, so scroll events cannot start a second one.
     */
    private boolean loadingHistory;
    /**
     * Set once a page comes back short or partly hidden. Only setConversation clears it.
     */
    private boolean noMoreHistory;
    /**
     * Holds a draft given before the views exist; onCreateView applies it.
     */
    private String pendingDraft;
    /** 放进草稿时不算输入，打出的 @ 不弹选人 */
    private boolean settingDraft;
    /** 输入框里 @ 过的人：id 对应名字，发送时名字还在文字里的写进 "mention" 属性 */
    private final Map<Integer, String> atUsers = new LinkedHashMap<>();

    public static void setTargetId(String id) {
        targetId = id;
    }

    public static String getTargetId() {
        return targetId;
    }

    /** 把消息属性写进消息的属性表 */
    public static void msgAddAttrs(AVIMTypedMessage message, LeanCloudMsgAttrs attrs) {
        if (message == null || attrs == null) {
            return;
        }
        // Existing attributes are copied first, so keys such as faceId or video size from the send
        // methods are kept. Type, name, avatar and color are always written; the other keys are
        // written only when set.
        Map<String, Object> map = new HashMap<>(message.getAttrs());
        map.put(LeanCloudMsgAttrs.TYPE_KEY, attrs.type);
        map.put(LeanCloudMsgAttrs.USER_NAME_KEY, attrs.userName);
        map.put(LeanCloudMsgAttrs.AVATAR_URL_KEY, attrs.avatarUrl);
        if (!TextUtils.isEmpty(attrs.sigId)) {
            map.put(LeanCloudMsgAttrs.SIG_ID_KEY, attrs.sigId);
        }
        if (!TextUtils.isEmpty(attrs.sigName)) {
            map.put(LeanCloudMsgAttrs.SIG_NAME_KEY, attrs.sigName);
        }
        if (!TextUtils.isEmpty(attrs.jumpInfo)) {
            map.put(LeanCloudMsgAttrs.JUMP_INFO_KEY, attrs.jumpInfo);
        }
        if (!TextUtils.isEmpty(attrs.faceId)) {
            map.put(LeanCloudMsgAttrs.FACE_ID_KEY, attrs.faceId);
        }
        // Both sides must be positive: 640×0 writes neither.
        if (attrs.videoWidth > 0 && attrs.videoHeight > 0) {
            map.put(LeanCloudMsgAttrs.VIDEO_WIDTH, attrs.videoWidth);
            map.put(LeanCloudMsgAttrs.VIDEO_HEIGHT, attrs.videoHeight);
        }
        map.put(LeanCloudMsgAttrs.COLOR, attrs.color);
        if (!TextUtils.isEmpty(attrs.atList)) {
            map.put(LeanCloudMsgAttrs.AT_USER_KEY, attrs.atList);
        }
        if (!TextUtils.isEmpty(attrs.emojiPlus)) {
            map.put(LeanCloudMsgAttrs.EMOJI_PLUS, attrs.emojiPlus);
        }
        // A false isBiu writes nothing, leaving any pulse value the copy already held.
        if (attrs.isBiu) {
            map.put(LeanCloudMsgAttrs.PULSE_INFO_KEY, true);
        }
        message.setAttrs(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_chat_rv_chat);
        inputBar = view.findViewById(R.id.fragment_chat_input_bar);
        contentEdit = (EmotionEditText) view.findViewById(R.id.input_bar_et_content);
        expressionBtn = (ImageView) view.findViewById(R.id.input_bar_btn_expression);
        sendBtn = (TextView) view.findViewById(R.id.input_bar_btn_send);
        jumpTopView = (TextView) view.findViewById(R.id.fragment_chat_tv_jump_top);
        panelLayout = (FrameLayout) view.findViewById(R.id.fragment_chat_panel);

        layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list against the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new MultipleItemAdapter(getActivity());
        // chatType and the display flags may have been set before the view existed, so they are
        // passed to the new adapter here.
        itemAdapter.setChatType(chatType);
        itemAdapter.showUserName(showUserName);
        itemAdapter.showRightAvatar(showRightAvatar);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Older history loads only when a scroll comes to rest with the very first row
                // visible. loadMoreHistory's own checks prevent repeated loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadMoreHistory();
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 群聊、闪聊里打出一个 @：由宿主界面打开选人
                if (isRoomChat && !settingDraft && count == 1 && s.charAt(start) == '@') {
                    // count == 1 limits this to one inserted character, so pasting longer text
                    // that contains @ does not open the picker.
                    EventBus.getDefault().post(new AtClickEvent());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-up sends once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        expressionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmojiPanelOpened()) {
                    closePanel();
                } else {
                    showExpressionPanel();
                }
            }
        });
        jumpTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the unread count from setJumpTopCount. With 50 items and a count
                // of 8 the list scrolls to position 42; with 60 unread it clamps at 0.
                int count = jumpTopView.getTag() instanceof Integer ? (Integer) jumpTopView.getTag() : 0;
                int position = Math.max(0, itemAdapter.getItemCount() - count);
                recyclerView.scrollToPosition(position);
                jumpTopView.setVisibility(View.GONE);
            }
        });
        // A draft given before the view existed is applied now that contentEdit exists.
        if (pendingDraft != null) {
            initEditTextWithDraftMsg(pendingDraft);
        }
        // Applies a userState that was set before the view existed.
        refreshViewState();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            // Marks this conversation as the one on screen while the fragment is resumed; onPause
            // clears it.
            ChatManager.setCurrentConversationId(conversation.getConversationId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatManager.setCurrentConversationId(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (itemAdapter != null) {
            itemAdapter.getChatSendMsgAnimation().release();
        }
    }

    // ---------------- 会话和历史 ----------------

    /**
     * 显示会话。clearTime 之前（含）的消息不显示；isRoomChat 和 chatType 决定条目样式。
     */
    public void setConversation(AVIMConversation conversation, long clearTime, boolean isRoomChat, int chatType) {
        this.conversation = conversation;
        this.clearTime = clearTime;
        this.isRoomChat = isRoomChat;
        this.chatType = chatType;
        // A new conversation may have older history again.
        this.noMoreHistory = false;
        // onResume will not run again for a fragment already resumed, so the on-screen id is set
        // here.
        if (isResumed() && conversation != null) {
            ChatManager.setCurrentConversationId(conversation.getConversationId());
        }
        if (itemAdapter != null) {
            itemAdapter.setChatType(chatType);
        }
        // Runs asynchronously and fills the list in its callback.
        loadLatestHistory();
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

    private long visibleAfter() {
        // The later cut-off wins: cleared at 1000 and joined at 1500 hides everything up to 1500.
        return Math.max(clearTime, addTime);
    }

    private List<AVIMMessage> filterVisible(List<AVIMMessage> messages) {
        List<AVIMMessage> result = new ArrayList<>();
        long after = visibleAfter();
        if (messages != null) {
            for (AVIMMessage m : messages) {
                // Strictly greater, so a message exactly at the cut-off is hidden, matching the <=
                // in handleClearHistory.
                if (m.getTimestamp() > after) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    private void loadLatestHistory() {
        if (conversation == null) {
            return;
        }
        // Stays true until the callback clears it, on both success and error.
        loadingHistory = true;
        conversation.queryMessagesFromServer(PAGE_SIZE, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                loadingHistory = false;
                if (e != null) {
                    LogUtils.logException(e);
                    return;
                }
                // Fewer than PAGE_SIZE results, for example 12 of 20, means there is nothing older
                // to fetch.
                if (messages == null || messages.size() < PAGE_SIZE) {
                    noMoreHistory = true;
                }
                if (itemAdapter != null) {
                    itemAdapter.setMessageList(filterVisible(messages));
                    itemAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
            }
        });
    }

    /** 取更早的一页历史，加在列表前面 */
    public void loadMoreHistory() {
        if (conversation == null || itemAdapter == null || loadingHistory || noMoreHistory) {
            return;
        }
        List<AVIMMessage> list = itemAdapter.getMessageList();
        // An empty list has no oldest message to anchor the query, so the newest page is fetched
        // instead.
        if (list.isEmpty()) {
            loadLatestHistory();
            return;
        }
        AVIMMessage first = list.get(0);
        loadingHistory = true;
        // The oldest shown message's id and timestamp anchor the query for up to PAGE_SIZE
        // messages before it.
        conversation.queryMessages(first.getMessageId(), first.getTimestamp(), PAGE_SIZE, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                loadingHistory = false;
                if (e != null) {
                    LogUtils.logException(e);
                    return;
                }
                if (messages == null || messages.size() < PAGE_SIZE) {
                    noMoreHistory = true;
                }
                List<AVIMMessage> visible = filterVisible(messages);
                // If any message in the page is at or before the cut-off, everything older is
                // hidden too, so paging stops. For example, 20 fetched with 15 visible ends
                // paging.
                if (visible.size() < (messages == null ? 0 : messages.size())) {
                    noMoreHistory = true;
                }
                if (!visible.isEmpty()) {
                    itemAdapter.addMessageListAtStart(visible);
                    itemAdapter.notifyDataSetChanged();
                    // Puts the newest of the added older messages at the top edge, so the reader
                    // stays near the point where the scroll stopped.
                    layoutManager.scrollToPositionWithOffset(visible.size() - 1, 0);
                }
            }
        });
    }

    /** 清空聊天记录：clearTime 之前（含）的消息从列表里去掉 */
    public void handleClearHistory(long clearTime) {
        // Stored first, so later history pages hide these messages even when no adapter exists
        // yet.
        this.clearTime = clearTime;
        if (itemAdapter == null) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException during the walk.
        Iterator<AVIMMessage> it = itemAdapter.getMessageList().iterator();
        while (it.hasNext()) {
            if (it.next().getTimestamp() <= clearTime) {
                it.remove();
            }
        }
        itemAdapter.notifyDataSetChanged();
    }

    /** 加入群聊的时间，之前的消息不显示 */
    public void setAddTime(long addTime) {
        // Affects only history loaded afterwards; messages already listed are not filtered again.
        this.addTime = addTime;
    }

    /** 被移出后，把会话里最后一条消息（通常是移出提醒）补到列表末尾 */
    public void addLastMsgWhenRemoved() {
        if (conversation == null) {
            return;
        }
        conversation.getLastMessage(new AVIMSingleMessageQueryCallback() {
            @Override
            public void done(AVIMMessage message, AVIMException e) {
                // Skipped when a message with the same id is already listed, so calling this again
                // adds nothing.
                if (e == null && message != null && !containsMessage(message)) {
                    refreshFragmentAdapter(message);
                }
            }
        });
    }

    private boolean containsMessage(AVIMMessage message) {
        // A message without an id never counts as listed.
        if (itemAdapter == null || message.getMessageId() == null) {
            return false;
        }
        for (AVIMMessage m : itemAdapter.getMessageList()) {
            if (message.getMessageId().equals(m.getMessageId())) {
                return true;
            }
        }
        return false;
    }

    /** 把一条消息加到列表末尾并滚到底部 */
    public void refreshFragmentAdapter(AVIMMessage message) {
        if (message == null || itemAdapter == null) {
            return;
        }
        itemAdapter.addMessage(message);
        // The row that was last before is redrawn as well as the new one.
        itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
        if (itemAdapter.getItemCount() > 1) {
            itemAdapter.notifyItemChanged(itemAdapter.getItemCount() - 2);
        }
        scrollToBottom();
    }

    public void notifyDataSetChangeAndPlayAnim() {
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    private void scrollToBottom() {
        if (recyclerView != null && itemAdapter != null && itemAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(itemAdapter.getItemCount() - 1);
        }
    }

    public AVIMMessage getLastMsg() {
        return itemAdapter == null ? null : itemAdapter.getLastMessage();
    }

    public long getLastMsgTime() {
        AVIMMessage last = getLastMsg();
        // 0 when nothing is listed.
        return last == null ? 0 : last.getTimestamp();
    }

    /** 列表里图片消息的地址（有网络地址用网络地址，否则本地路径），按显示顺序 */
    public ArrayList<String> getImgUrlList() {
        ArrayList<String> urls = new ArrayList<>();
        if (itemAdapter == null) {
            return urls;
        }
        for (AVIMMessage m : itemAdapter.getMessageList()) {
            if (isPicture(m)) {
                AVIMImageMessage image = (AVIMImageMessage) m;
                // The network address is used first and the local path is the fallback. Both lists
                // keep the same positions because both filter with isPicture.
                urls.add(!TextUtils.isEmpty(image.getFileUrl()) ? image.getFileUrl() : image.getLocalFilePath());
            }
        }
        return urls;
    }

    /** 同 getImgUrlList 的顺序，给出缩略图地址 */
    public ArrayList<String> getThumbnailUrlList() {
        ArrayList<String> urls = new ArrayList<>();
        if (itemAdapter == null) {
            return urls;
        }
        for (AVIMMessage m : itemAdapter.getMessageList()) {
            if (isPicture(m)) {
                AVIMImageMessage image = (AVIMImageMessage) m;
                // The order is reversed here: an existing local file wins, then a thumbnail of the
                // network address. Otherwise an empty string keeps the positions aligned.
                if (!TextUtils.isEmpty(image.getLocalFilePath()) && new java.io.File(image.getLocalFilePath()).exists()) {
                    urls.add("file://" + image.getLocalFilePath());
                } else if (!TextUtils.isEmpty(image.getFileUrl())) {
                    urls.add(ImageLoader.thumbnailUrl(image.getFileUrl()));
                } else {
                    urls.add("");
                }
            }
        }
        return urls;
    }

    private static boolean isPicture(AVIMMessage m) {
        if (!(m instanceof AVIMImageMessage)) {
            return false;
        }
        Object faceId = ((AVIMImageMessage) m).getAttrs().get(LeanCloudMsgAttrs.FACE_ID_KEY);
        // Image messages that carry a faceId come from sendFace and are left out.
        return faceId == null || TextUtils.isEmpty(faceId.toString());
    }

    // ---------------- 收消息 ----------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImTypeMessageEvent event) {
        // Ignores events for other conversations, and events that arrive before any conversation
        // is set.
        if (event == null || event.message == null || conversation == null || event.conversation == null
                || !conversation.getConversationId().equals(event.conversation.getConversationId())) {
            return;
        }
        // A message id that is already listed is not added twice.
        if (!containsMessage(event.message)) {
            refreshFragmentAdapter(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMsgEvent event) {
        if (event == null || event.updatedMsg == null || itemAdapter == null) {
            return;
        }
        List<AVIMMessage> list = itemAdapter.getMessageList();
        for (int i = 0; i < list.size(); i++) {
            if (event.updatedMsg.getMessageId() != null && event.updatedMsg.getMessageId().equals(list.get(i).getMessageId())) {
                // Only the first row with a matching id is replaced.
                list.set(i, event.updatedMsg);
                itemAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImTypeMessageResendEvent event) {
        // Only failed typed messages of this conversation are resent. The old row is removed, and
        // sendMessage adds the message again at the end with a new timestamp.
        if (event == null || !(event.message instanceof AVIMTypedMessage) || itemAdapter == null
                || event.message.getMessageStatus() != AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
            return;
        }
        if (conversation == null || !conversation.getConversationId().equals(event.message.getConversationId())) {
            return;
        }
        itemAdapter.getMessageList().remove(event.message);
        itemAdapter.notifyDataSetChanged();
        sendMessage((AVIMTypedMessage) event.message);
    }

    /** 表情面板发出的表情：7 发送表情（faceId 和地址），只处理本会话的 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InputBottomBarFaceEvent event) {
        // The tag carries the conversation id set in onExpressionClick, so a face from another
        // chat's panel is not sent here.
        if (event == null || conversation == null || !conversation.getConversationId().equals(event.tag)) {
            return;
        }
        if (event.eventAction == InputBottomBarEvent.INPUTBOTTOMBAR_SEND_FACE_ACTION) {
            sendFace(event.faceId, event.faceUrl);
        }
    }

    // ---------------- 发消息 ----------------

    public void setAttrs(LeanCloudMsgAttrs attrs) {
        this.attrs = attrs;
    }

    private void sendText() {
        if (contentEdit == null) {
            return;
        }
        Editable editable = contentEdit.getText();
        String text = editable == null ? "" : editable.toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (attrs != null) {
            // atList is set on the shared attrs for this one send and cleared afterwards, so later
            // images or faces carry no mentions.
            attrs.atList = atListOf(text);
        }
        sendText(text);
        if (attrs != null) {
            attrs.atList = null;
        }
        // Mentions are forgotten together with the text after each send.
        atUsers.clear();
        contentEdit.setText("");
    }

    /** 文字里还有 "@名字" 的被 @ 的人，id 以逗号分隔；没有时为 null */
    private String atListOf(String text) {
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<Integer, String> entry : atUsers.entrySet()) {
            // A mention counts only while "@name" is still in the text. With ids 7→A and 9→B, and
            // only "@A" left, the result is "7".
            if (text.contains("@" + entry.getValue())) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(entry.getKey());
            }
        }
        return ids.length() == 0 ? null : ids.toString();
    }

    /**
     * 选中要 @ 的人：在光标处插入 info（已打出 @ 时为空，从头像来时是 "@"）、名字和一个空格。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtAddEvent event) {
        if (event == null || contentEdit == null || TextUtils.isEmpty(event.userName)) {
            return;
        }
        // For example, info "@" and name A give "@A ", and a null info gives "A ".
        String mention = (event.info == null ? "" : event.info) + event.userName + " ";
        // A selection start of -1, which means no cursor, is treated as 0.
        int start = Math.max(contentEdit.getSelectionStart(), 0);
        contentEdit.getText().insert(start, mention);
        contentEdit.setSelection(start + mention.length());
        // Keyed by user id, so picking the same person again keeps one entry with the latest name.
        atUsers.put(event.userId, event.userName);
    }

    public void sendText(String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        sendMessage(message);
    }

    public void sendImage(String imagePath) {
        try {
            // If the file cannot be read, the error is logged and nothing is sent.
            sendMessage(new AVIMImageMessage(imagePath));
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    /** duration 是秒数 */
    public void sendAudio(String audioPath, double duration) {
        try {
            AVIMAudioMessage message = new AVIMAudioMessage(audioPath);
            message.setDuration(duration);
            sendMessage(message);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    public void sendVideo(String videoPath, int videoType, int videoWidth, int videoHeight) {
        try {
            AVIMVideoMessage message = new AVIMVideoMessage(videoPath);
            // These attributes replace the message's map. sendMessage then merges the sender
            // attributes on top of them.
            Map<String, Object> map = new HashMap<>();
            map.put(LeanCloudMsgAttrs.VIDEO_TYPE_KEY, videoType);
            map.put(LeanCloudMsgAttrs.VIDEO_WIDTH, videoWidth);
            map.put(LeanCloudMsgAttrs.VIDEO_HEIGHT, videoHeight);
            message.setAttrs(map);
            sendMessage(message);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    /** 表情以图片消息发送，faceId 写进属性；本地有文件时用文件，否则用地址 */
    public void sendFace(String faceId, String faceUrl) {
        AVIMImageMessage message;
        try {
            // An existing local path is sent as a file. Otherwise an AVFile named by faceId wraps
            // the address.
            if (faceUrl != null && new java.io.File(faceUrl).exists()) {
                message = new AVIMImageMessage(faceUrl);
            } else {
                message = new AVIMImageMessage(new com.avos.avoscloud.AVFile(faceId, faceUrl));
            }
        } catch (IOException e) {
            LogUtils.logException(e);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(LeanCloudMsgAttrs.FACE_ID_KEY, faceId);
        message.setAttrs(map);
        sendMessage(message);
    }

    /** 加上消息属性后发送，先显示在列表里（发送中），结果回来后刷新状态 */
    public void sendMessage(final AVIMTypedMessage message) {
        if (conversation == null) {
            return;
        }
        // Attributes, status, sender, time and conversation are set before the row is shown, so
        // the list draws it as sending.
        msgAddAttrs(message, attrs);
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
        message.setFrom(ChatManager.getInstance().getSelfId());
        message.setTimestamp(System.currentTimeMillis());
        message.setConversationId(conversation.getConversationId());
        // Shown in the list at once, before the network call.
        refreshFragmentAdapter(message);
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    LogUtils.logException(e);
                    // On failure the row redraws as failed, and a resend goes through
                    // ImTypeMessageResendEvent.
                    message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                }
                if (itemAdapter != null) {
                    // The row is looked up again because the list may have changed while sending.
                    // A message removed in the meantime is skipped.
                    int index = itemAdapter.getMessageList().indexOf(message);
                    if (index >= 0) {
                        itemAdapter.notifyItemChanged(index);
                    }
                }
            }
        });
    }

    // ---------------- 输入栏、草稿和面板 ----------------

    public void initEditTextWithDraftMsg(String draft) {
        if (contentEdit == null) {
            pendingDraft = draft;
            return;
        }
        pendingDraft = null;
        if (!TextUtils.isEmpty(draft)) {
            // settingDraft stops an @ in the restored draft from opening the picker.
            settingDraft = true;
            contentEdit.setText(draft);
            settingDraft = false;
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    public String saveDraftMsg() {
        if (contentEdit == null || contentEdit.getText() == null) {
            // Before the view exists, the pending draft is returned so it is not lost.
            return pendingDraft == null ? "" : pendingDraft;
        }
        return contentEdit.getText().toString();
    }

    /** 显示表情面板（第一次打开时创建） */
    public void showExpressionPanel() {
        if (panelLayout == null) {
            return;
        }
        if (expressionView == null) {
            // Created once and then reused; refreshCustomEmoji fills it straight after.
            expressionView = new InputExpressionView(getActivity());
            expressionView.setOnExpressionClick(new ExpressionGroup.OnExpressionClickListener() {
                @Override
                public void OnExpressionClick(View v, ChatEmoji emoji) {
                    onExpressionClick(emoji);
                }
            });
            panelLayout.addView(expressionView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refreshCustomEmoji();
        }
        panelLayout.setVisibility(View.VISIBLE);
    }

    public InputExpressionView getExpressionView() {
        return expressionView;
    }

    /**
     * 表情面板里点了一个表情：文字表情插进输入框，删除键删掉一个字，其他表情发出
     * InputBottomBarFaceEvent（7 发送，205 打开表情管理）。
     */
    public void onExpressionClick(ChatEmoji emoji) {
        if (emoji == null) {
            return;
        }
        // The conversation id travels as the event tag, so onEvent(InputBottomBarFaceEvent) can
        // filter by chat.
        String tag = conversation == null ? null : conversation.getConversationId();
        switch (emoji.getType()) {
            case ExpressionGroup.EXPRESSION_TYPE_EMOJI:
                if (contentEdit != null && emoji.getTag() != null) {
                    int start = Math.max(contentEdit.getSelectionStart(), 0);
                    contentEdit.getText().insert(start, emoji.getTag());
                }
                break;
            case ExpressionGroup.EXPRESSION_TYPE_DELETE:
                if (contentEdit != null) {
                    // A down and up pair of DEL events deletes as the keyboard's backspace key
                    // does.
                    contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                break;
            case ExpressionGroup.EXPRESSION_TYPE_START_ACTIVITY:
                EventBus.getDefault().post(new InputBottomBarFaceEvent(InputBottomBarEvent.INPUTBOTTOMBAR_FACE_MANAGER_ACTION, tag));
                break;
            default:
                EventBus.getDefault().post(new InputBottomBarFaceEvent(InputBottomBarEvent.INPUTBOTTOMBAR_SEND_FACE_ACTION,
                        emoji.getFaceId(), emoji.getFaceUrl(), tag));
                break;
        }
    }

    /** 表情数据变了（收藏、自建表情）后重新填充表情面板 */
    public void refreshCustomEmoji() {
        if (expressionView != null) {
            expressionView.setExpressionData(ExpressionDataUtil.getLocalExpression(), ExpressionDataUtil.getCharExpression(), true);
        }
    }

    public boolean isPanelOpened() {
        return panelLayout != null && panelLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isEmojiPanelOpened() {
        // True only when the panel is visible and the expression view has already been created.
        return isPanelOpened() && expressionView != null;
    }

    public void closePanel() {
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    /** 有未读（isAt 为 true 时是 @ 我）的消息时，右上角提示可以跳到第一条 */
    public void setJumpTopCount(int count, boolean isAt) {
        // A count of 0 or less leaves the hint hidden.
        if (jumpTopView == null || count <= 0) {
            return;
        }
        jumpTopView.setTag(count);
        // An @ mention of me shows the at-me text instead of the count.
        jumpTopView.setText(isAt ? getString(R.string.chat_jump_at_me) : getString(R.string.chat_jump_unread, count));
        jumpTopView.setVisibility(View.VISIBLE);
        if (itemAdapter != null && itemAdapter.getItemCount() >= count) {
            // Marks the first unread message: 30 listed with 5 unread gives position 25. It is
            // skipped when fewer messages are listed than the count.
            itemAdapter.setNewMsgHintPosition(itemAdapter.getItemCount() - count);
        }
    }

    // ---------------- 状态 ----------------

    public void setUserState(int userState) {
        this.userState = userState;
        refreshViewState();
    }

    public int getUserState() {
        return userState;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getRelation() {
        return relation;
    }

    public void showUserName(boolean show) {
        this.showUserName = show;
        if (itemAdapter != null) {
            itemAdapter.showUserName(show);
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void showRightAvatar(boolean show) {
        this.showRightAvatar = show;
        if (itemAdapter != null) {
            itemAdapter.showRightAvatar(show);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /** 被移出后不能再发消息 */
    private void refreshViewState() {
        if (inputBar != null) {
            // A removed user loses the input bar and any open panel.
            inputBar.setVisibility(userState == USER_STATE_REMOVED ? View.GONE : View.VISIBLE);
            if (userState == USER_STATE_REMOVED) {
                closePanel();
            }
        }
    }

    public MultipleItemAdapter getItemAdapter() {
        return itemAdapter;
    }
}
