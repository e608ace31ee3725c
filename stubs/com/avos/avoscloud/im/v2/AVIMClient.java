// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMClient: the LeanCloud IM server
// can't be had here, so clients, conversations and messages live in this process. A client is
// opened under its id; conversations it names or creates are kept in AVIMConversation's store, and
// messages sent there go to the other members' open clients (see AVIMConversation.sendMessage).
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    public enum AVIMClientStatus {
        AVIMClientStatusNone,
        AVIMClientStatusOpened,
        AVIMClientStatusPaused
    }
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    private static AVIMClientEventHandler clientEventHandler;
    private static boolean messageQueryCacheEnabled;

    private final String clientId;
    private volatile boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                CLIENTS.put(clientId, client);
            }
            return client;
        }
    }

    /** The open client of this id, or null. */
    static AVIMClient openClient(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            return client != null && client.open ? client : null;
        }
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    public static void setMessageQueryCacheEnable(boolean enable) {
        messageQueryCacheEnabled = enable;
    }

    public String getClientId() {
        return clientId;
    }

    boolean isOpen() {
        return open;
    }

    public AVIMClientStatus getClientStatus() {
        return open ? AVIMClientStatus.AVIMClientStatusOpened : AVIMClientStatus.AVIMClientStatusNone;
    }

    public void open(final AVIMClientCallback callback) {
        final AVIMException error;
        if (clientId == null || clientId.length() == 0) {
            error = new AVIMException(4103, "client id is empty");
        } else {
            open = true;
            error = null;
        }
        if (callback != null) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.done(AVIMClient.this, error);
                }
            });
        }
    }

    public void close(final AVIMClientCallback callback) {
        open = false;
        final AVIMClientEventHandler handler = clientEventHandler;
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onClientOffline(AVIMClient.this, 0);
                }
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    /**
     * The conversation of this id as this client sees it. An id the store has not seen yet is
     * entered, with the members and attributes the app's own server gives it when it handed it out
     * (AVIMConversation.ServerSide), else empty.
     */
    public AVIMConversation getConversation(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        AVIMConversation.recordOf(conversationId, true);
        return new AVIMConversation(this, conversationId);
    }

    /**
     * With isUnique, an existing conversation with exactly these members (and this client) is
     * returned instead of a new one.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique, final AVIMConversationCreatedCallback callback) {
        final AVIMConversation conversation;
        final AVIMException error;
        if (!open) {
            conversation = null;
            error = new AVIMException(AVIMException.CLIENT_NOT_OPEN, "client is not open");
        } else {
            List<String> all = new ArrayList<>();
            all.add(clientId);
            if (members != null) {
                for (String m : members) {
                    if (!all.contains(m)) {
                        all.add(m);
                    }
                }
            }
            String id = AVIMConversation.createRecord(clientId, all, name, attributes, isTransient, isUnique);
            conversation = new AVIMConversation(this, id);
            error = null;
        }
        if (callback != null) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.done(conversation, error);
                }
            });
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** Callbacks run on the main thread, at once when already there. */
    static void dispatch(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
