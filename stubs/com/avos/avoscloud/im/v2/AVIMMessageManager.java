// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessageManager: where message and
// conversation-event handlers are registered for the in-process IM (see AVIMConversation).
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {
    static final List<AVIMMessageHandler> handlers = new ArrayList<>();
    static AVIMConversationEventHandler conversationEventHandler;

    /**
     * Handlers pile up in this list, and each one gets every message; the LeanCloud SDK keeps a
     * single default handler, so a second registration there replaces the first.
     */
    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void unregisterMessageHandler(AVIMMessageHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }

    static List<AVIMMessageHandler> handlers() {
        synchronized (handlers) {
            return new ArrayList<>(handlers);
        }
    }
}
