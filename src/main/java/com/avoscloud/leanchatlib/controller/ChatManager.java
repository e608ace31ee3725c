package com.avoscloud.leanchatlib.controller;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.avoscloud.leanchatlib.utils.Utils;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.receiver.NewMsgNotiClickReceiver;
import com.talsavan.telvara.utility.ConvInfoDBUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天的入口：保存当前用户 id，打开 IM 客户端，接收消息。
 * 收到的类型消息以 ImTypeMessageEvent 发到 EventBus；不在该会话的聊天界面时还会发一条通知。
 */
public class ChatManager {
    private static ChatManager chatManager;
    private static Context context;

    private String selfId;
    private AVIMClient imClient;
    private boolean connect;
    private RoomsTable roomsTable;
    private final AVIMMessageHandler messageHandler = new MessageHandler();

    /** 正在显示的聊天界面的会话 id，由 ChatFragment 设置 */
    private static String currentConversationId;

    public static synchronized ChatManager getInstance() {
        if (chatManager == null) {
            chatManager = new ChatManager();
        }
        return chatManager;
    }

    private ChatManager() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebugEnabled(boolean enabled) {
        LogUtils.debugEnabled = enabled;
    }

    public void init(Context context) {
        ChatManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AVIMMessageManager.registerDefaultMessageHandler(messageHandler);
    }

    /** 换一个用户时，旧用户的客户端不再算作已连接 */
    public void setupManagerWithUserId(String userId) {
        if (selfId != null && !selfId.equals(userId)) {
            imClient = null;
            connect = false;
            roomsTable = null;
        }
        this.selfId = userId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setConversationEventHandler(AVIMConversationEventHandler eventHandler) {
        AVIMMessageManager.setConversationEventHandler(eventHandler);
    }

    public void openClient(final AVIMClientCallback callback) {
        if (selfId == null) {
            if (callback != null) {
                callback.done(null, new AVIMException(4103, "no user id set up"));
            }
            return;
        }
        imClient = AVIMClient.getInstance(selfId);
        imClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                connect = e == null;
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    /** 当前用户的会话列表 */
    public synchronized RoomsTable getRoomsTable() {
        if (roomsTable == null && context != null && selfId != null) {
            roomsTable = new RoomsTable(context, selfId);
        }
        return roomsTable;
    }

    public boolean isConnect() {
        return connect && imClient != null
                && imClient.getClientStatus() == AVIMClient.AVIMClientStatus.AVIMClientStatusOpened;
    }

    public AVIMClient getImClient() {
        return imClient;
    }

    /** 当前客户端看到的会话，客户端还没打开时是 null */
    public AVIMConversation getConversation(String conversationId) {
        if (imClient == null || conversationId == null) {
            return null;
        }
        AVIMConversation conversation = AVIMConversationCacheUtils.getCacheConversation(conversationId);
        if (conversation == null || conversation.getClient() != imClient) {
            conversation = imClient.getConversation(conversationId);
            AVIMConversationCacheUtils.cacheConversation(conversation);
        }
        return conversation;
    }

    public static void setCurrentConversationId(String conversationId) {
        currentConversationId = conversationId;
    }

    public static String getCurrentConversationId() {
        return currentConversationId;
    }

    private class MessageHandler extends AVIMMessageHandler {
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            // 只处理发给当前用户的消息
            if (selfId == null || client == null || !selfId.equals(client.getClientId())) {
                return;
            }
            if (!(message instanceof AVIMTypedMessage)) {
                return;
            }
            AVIMConversationCacheUtils.cacheConversation(conversation);
            if (getRoomsTable() != null && !conversation.getConversationId().equals(currentConversationId)) {
                getRoomsTable().increaseUnreadCount(conversation.getConversationId());
            }
            ConvInfoDBUtil.onNewMessage(conversation, (AVIMTypedMessage) message,
                    Utils.notifyMessageFromName((AVIMTypedMessage) message), Utils.notifyMessageUrl((AVIMTypedMessage) message));
            ImTypeMessageEvent event = new ImTypeMessageEvent();
            event.message = (AVIMTypedMessage) message;
            event.conversation = conversation;
            EventBus.getDefault().post(event);
            if (context != null && !conversation.getConversationId().equals(currentConversationId)) {
                String name = Utils.notifyMessageFromName((AVIMTypedMessage) message);
                Intent intent = new Intent(context, NewMsgNotiClickReceiver.class);
                intent.putExtra(MainTabActivity.extraJumpTabIndex, MainTabActivity.tabInformation);
                NotificationUtils.showNotification(context, name,
                        MessageHelper.outlineOfMsg((AVIMTypedMessage) message).toString(), intent);
            }
        }
    }
}
