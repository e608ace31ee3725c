package com.talsavan.telvara.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.event.ClearHistorySucEvent;
import com.telvara.tatalib.callback.TextCallback;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * 清空聊天记录（单聊、直播聊天）：the clear time is kept on this device, per signed-in user and per
 * conversation (or per chat partner while the conversation is not known yet). Messages sent
 * before it are hidden by the chat fragment.
 */
public class ConversationClearHelper {

    private static final String PREFS_NAME = "conversation_clear_time";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(Context context, String targetId, AVIMConversation conversation) {
        String id = conversation != null && conversation.getConversationId() != null
                ? conversation.getConversationId() : "peer_" + targetId;
        return UserPrefs.getUserId(context) + "_" + id;
    }

    /**
     * Returns 0 when the history was never cleared.
     */
    public static long getClearTime(Context context, String targetId, AVIMConversation conversation) {
        if (context == null) {
            return 0;
        }
        return prefs(context).getLong(key(context, targetId, conversation), 0);
    }

    /**
     * Hides every message up to clearTime (the time of the last message shown), tells the chat
     * screens with ClearHistorySucEvent and then the caller's callback.
     */
    public static void clearHistory(Context context, String targetId, AVIMConversation conversation,
                                    long clearTime, TextCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        long stored = getClearTime(context, targetId, conversation);
        if (clearTime > stored) {
            prefs(context).edit().putLong(key(context, targetId, conversation), clearTime).apply();
        } else {
            clearTime = stored;
        }
        String conversationId = conversation != null ? conversation.getConversationId() : null;
        EventBus.getDefault().post(new ClearHistorySucEvent(conversationId, clearTime));
        if (callback != null) {
            callback.onComplete();
        }
    }
}
