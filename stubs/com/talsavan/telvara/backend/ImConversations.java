// Stand-in for the app's own backend, its side of the IM server (one service in reality): the
// members and attributes of the conversations the backend hands out, the private chats (13019),
// groups (13301) and flash rooms (13016), as the LeanCloud stand-in asks for them
// (AVIMConversation.ServerSide). The attributes are the ones the chat code reads: "type"
// (ConversationAttributes.TypeEnum: 0 single, 1 flash, 5 group) and, for a group or room, its id
// ("targetId", "sigId"), name ("sigName") and picture ("sigAvatar").
package com.talsavan.telvara.backend;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;
import java.util.Map;

public class ImConversations implements AVIMConversation.ServerSide {
    /** The IM types of a single chat, a flash room and a group. */
    public static final int IM_SINGLE = 0, IM_FLASH = 1, IM_GROUP = 5;

    private final BackendStore store;

    public ImConversations(BackendStore store) {
        this.store = store;
    }

    @Override
    public boolean describe(String conversationId, List<String> members, Map<String, Object> attributes) {
        int[] pair = store.chats().privateChatUsers(conversationId);
        if (pair != null) {
            members.add(String.valueOf(pair[0]));
            members.add(String.valueOf(pair[1]));
            attributes.put("type", IM_SINGLE);
            return true;
        }
        synchronized (store.chats()) {
            ChatStore.Group g = store.chats().group(conversationId);
            if (g != null) {
                room(members, g.members, attributes, IM_GROUP, g.id, g.name, "");
                return true;
            }
        }
        synchronized (store.rooms()) {
            for (RoomCommands.Room r : store.rooms().all()) {
                if (r.convId.equals(conversationId)) {
                    room(members, r.members, attributes, IM_FLASH, r.id, r.name, r.iconUrl);
                    return true;
                }
            }
        }
        return false;
    }

    private static void room(List<String> members, List<Integer> ids, Map<String, Object> attributes,
                             int type, int id, String name, String avatar) {
        for (int m : ids) {
            members.add(String.valueOf(m));
        }
        attributes.put("type", type);
        attributes.put("targetId", String.valueOf(id));
        attributes.put("sigId", String.valueOf(id));
        attributes.put("sigName", name == null ? "" : name);
        attributes.put("sigAvatar", avatar == null ? "" : avatar);
    }
}
