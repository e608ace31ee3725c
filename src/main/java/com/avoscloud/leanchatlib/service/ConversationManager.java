package com.avoscloud.leanchatlib.service;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.RoomsTable;
import com.avoscloud.leanchatlib.event.ConversationChangeEvent;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.Room;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;
import com.avoscloud.leanchatlib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找、创建会话，以及会话里成员变化的提醒消息
 */
public class ConversationManager {
    private static ConversationManager conversationManager;

    /** 成员进出时发 ConversationChangeEvent，data 里是行为、操作者和内容 */
    private static final AVIMConversationEventHandler eventHandler = new AVIMConversationEventHandler() {
        @Override
        public void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy) {
            postChange(conversation, ConversationChangeEvent.BEHAVIOR_onMemberLeft, kickedBy, members);
        }

        @Override
        public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy) {
            postChange(conversation, ConversationChangeEvent.BEHAVIOR_onMemberJoined, invitedBy, members);
        }

        @Override
        public void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy) {
            postChange(conversation, ConversationChangeEvent.BEHAVIOR_onKicked, kickedBy, null);
        }

        @Override
        public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
            postChange(conversation, ConversationChangeEvent.BEHAVIOR_onInvited, operator, null);
        }
    };

    private static void postChange(AVIMConversation conversation, String behavior, String operator, List<String> members) {
        ConversationChangeEvent event = new ConversationChangeEvent(conversation);
        Map<String, Object> data = new HashMap<>();
        data.put(ConversationChangeEvent.HKEY_EVENT_BEHAVIOR, behavior);
        data.put(ConversationChangeEvent.HKEY_EVENT_OPERATOR, operator);
        data.put(ConversationChangeEvent.HKEY_EVENT_CONTANT, members == null ? "" : android.text.TextUtils.join(",", members));
        event.setData(data);
        EventBus.getDefault().post(event);
    }

    public static synchronized ConversationManager getInstance() {
        if (conversationManager == null) {
            conversationManager = new ConversationManager();
        }
        return conversationManager;
    }

    public static AVIMConversationEventHandler getEventHandler() {
        return eventHandler;
    }

    private static AVIMException notOpen() {
        return new AVIMException(AVIMException.CLIENT_NOT_OPEN, "chat client is not open");
    }

    /** 按 id 取会话并拉取信息，成功后放进缓存 */
    public void findConversationByID(String conversationId, final AVIMConversationCreatedCallback callback) {
        final AVIMConversation conversation = ChatManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            callback.done(null, notOpen());
            return;
        }
        conversation.fetchInfoInBackground(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    AVIMConversationCacheUtils.cacheConversation(conversation);
                    callback.done(conversation, null);
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /** 和 memberId 的单聊；已有同样成员的单聊时返回它，否则新建 */
    public void fetchSingleConversation(String memberId, String name, String avatar, final AVIMConversationCreatedCallback callback) {
        AVIMClient client = ChatManager.getInstance().getImClient();
        if (client == null) {
            callback.done(null, notOpen());
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(ConversationAttributes.HKEY_TYPE, ConversationAttributes.TypeEnum.Single.getValue());
        attrs.put(ConversationAttributes.HKEY_TARGET_ID, memberId);
        attrs.put(ConversationAttributes.HKEY_AVATAR, avatar == null ? "" : avatar);
        attrs.put(ConversationAttributes.HKEY_CLEAR_INFO, 0L);
        client.createConversation(Collections.singletonList(memberId), name, attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        if (conversation != null) {
                            AVIMConversationCacheUtils.cacheConversation(conversation);
                        }
                        callback.done(conversation, e);
                    }
                });
    }

    /** 自己和 targetId 的单聊，没有时新建一个 */
    public void findSingleConversation(final String targetId, final AVIMConversationCreatedCallback callback) {
        AVIMClient client = ChatManager.getInstance().getImClient();
        if (client == null) {
            callback.done(null, notOpen());
            return;
        }
        List<String> members = new ArrayList<>();
        members.add(targetId);
        client.getQuery().withMembers(members, true)
                .whereEqualTo("attr." + ConversationAttributes.HKEY_TYPE, ConversationAttributes.TypeEnum.Single.getValue())
                .setLimit(1)
                .findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVIMException e) {
                        if (e == null && conversations != null && !conversations.isEmpty()) {
                            AVIMConversationCacheUtils.cacheConversation(conversations.get(0));
                            callback.done(conversations.get(0), null);
                        } else {
                            fetchSingleConversation(targetId, "", "", callback);
                        }
                    }
                });
    }

    /** "targetId" 属性是 targetId 的群聊，找不到时报错 */
    public void findGroupConversation(String targetId, final AVIMConversationCreatedCallback callback) {
        AVIMClient client = ChatManager.getInstance().getImClient();
        if (client == null) {
            callback.done(null, notOpen());
            return;
        }
        client.getQuery()
                .whereEqualTo("attr." + ConversationAttributes.HKEY_TARGET_ID, targetId)
                .whereEqualTo("attr." + ConversationAttributes.HKEY_TYPE, ConversationAttributes.TypeEnum.Group.getValue())
                .setLimit(1)
                .findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVIMException e) {
                        if (e == null && conversations != null && !conversations.isEmpty()) {
                            AVIMConversationCacheUtils.cacheConversation(conversations.get(0));
                            callback.done(conversations.get(0), null);
                        } else {
                            callback.done(null, e != null ? e
                                    : new AVIMException(AVIMException.CONVERSATION_NOT_FOUND, "group conversation not found"));
                        }
                    }
                });
    }

    /**
     * 会话列表里的每个会话：取会话（放进缓存）和它的最后一条消息，全部取完后回调。
     */
    public void findAndCacheRooms(final Room.MultiRoomsCallback callback) {
        RoomsTable table = ChatManager.getInstance().getRoomsTable();
        final List<Room> rooms = table == null ? new ArrayList<Room>() : table.selectRooms();
        if (rooms.isEmpty() || ChatManager.getInstance().getImClient() == null) {
            callback.done(rooms, null);
            return;
        }
        final int[] left = {rooms.size()};
        for (final Room room : rooms) {
            AVIMConversation conversation = ChatManager.getInstance().getConversation(room.getConversationId());
            conversation.getLastMessage(new AVIMSingleMessageQueryCallback() {
                @Override
                public void done(AVIMMessage message, AVIMException e) {
                    room.setLastMessage(message);
                    if (--left[0] == 0) {
                        callback.done(rooms, null);
                    }
                }
            });
        }
    }

    /**
     * 在会话里发一条提醒消息（如 "xx 加入了群聊"），属性带上行为、操作者和内容；返回这条消息，
     * 让当前的聊天界面直接显示它。会话为 null 时返回 null。
     */
    public static AVIMTextMessage refreshCacheAndNotify(AVIMConversation conversation, String content, String operator, String behavior) {
        if (conversation == null) {
            return null;
        }
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(content);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(ConversationChangeEvent.HKEY_EVENT_BEHAVIOR, behavior);
        attrs.put(ConversationChangeEvent.HKEY_EVENT_OPERATOR, operator);
        attrs.put(ConversationChangeEvent.HKEY_EVENT_CONTANT, content);
        Object type = conversation.getAttribute(ConversationAttributes.HKEY_TYPE);
        if (type != null) {
            attrs.put(ConversationAttributes.HKEY_TYPE, type);
        }
        message.setAttrs(attrs);
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    LogUtils.logException(e);
                }
            }
        });
        AVIMConversationCacheUtils.cacheConversation(conversation);
        return message;
    }

    /** 按会话 id 发提醒消息，并通知界面（ImTypeMessageEvent） */
    public static void onAlert(String conversationId, String content, String operator, String behavior) {
        AVIMConversation conversation = ChatManager.getInstance().getConversation(conversationId);
        AVIMTextMessage message = refreshCacheAndNotify(conversation, content, operator, behavior);
        if (message != null) {
            ImTypeMessageEvent event = new ImTypeMessageEvent();
            event.message = message;
            event.conversation = conversation;
            EventBus.getDefault().post(event);
        }
    }
}
