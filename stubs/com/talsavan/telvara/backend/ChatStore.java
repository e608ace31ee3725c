// Stand-in for the app's own backend, chat part: what the server keeps about conversations (the IM
// conversations themselves live in the LeanCloud stand-in). Each pair of users has one private
// chat id, handed out the first time either of them asks for it.
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatStore {
    /** One group chat the server created. */
    public static class Group {
        public String convId;
        /** The group's numeric id: the app's room id of the group (ikey_room_id). */
        public int id;
        public String name;
        public int max;
        public int creatorId;
        public final List<Integer> members = new ArrayList<Integer>();
    }

    private final Map<String, Group> groups = new HashMap<String, Group>();
    private final Map<String, String> privateChats = new HashMap<String, String>();
    private int nextConv = 1;

    /** The private conversation id of two users, the same whichever of them asks. */
    public synchronized String privateChatId(int userA, int userB) {
        String key = Math.min(userA, userB) + "-" + Math.max(userA, userB);
        String id = privateChats.get(key);
        if (id == null) {
            id = "conv-private-" + (nextConv++);
            privateChats.put(key, id);
        }
        return id;
    }

    /** The private conversation id of two users, or null if none was handed out yet. */
    public synchronized String findPrivateChat(int userA, int userB) {
        return privateChats.get(Math.min(userA, userB) + "-" + Math.max(userA, userB));
    }

    /** The two users of a private conversation id, or null if it is none. */
    public synchronized int[] privateChatUsers(String convId) {
        for (Map.Entry<String, String> e : privateChats.entrySet()) {
            if (e.getValue().equals(convId)) {
                String[] pair = e.getKey().split("-");
                return new int[]{Integer.parseInt(pair[0]), Integer.parseInt(pair[1])};
            }
        }
        return null;
    }

    /** The private conversations handed out to a user: the peer's id → the conversation id. */
    public synchronized Map<Integer, String> privateChatsOf(int userId) {
        Map<Integer, String> out = new HashMap<Integer, String>();
        for (Map.Entry<String, String> e : privateChats.entrySet()) {
            String[] pair = e.getKey().split("-");
            int a = Integer.parseInt(pair[0]);
            int b = Integer.parseInt(pair[1]);
            if (a == userId || b == userId) {
                out.put(a == userId ? b : a, e.getValue());
            }
        }
        return out;
    }

    /** Creates a group chat of these members (the first is its creator). */
    public synchronized Group createGroup(List<Integer> memberIds, String name, int max) {
        Group g = new Group();
        g.convId = "conv-group-" + (nextConv++);
        g.id = groups.size() + 1;
        g.name = name;
        g.max = max;
        g.creatorId = memberIds.get(0);
        g.members.addAll(memberIds);
        groups.put(g.convId, g);
        return g;
    }

    public synchronized Group group(String convId) {
        return groups.get(convId);
    }

    public synchronized List<Group> groups() {
        return new ArrayList<Group>(groups.values());
    }

    /** A live (program) room: its IM conversation and the play item it shows (GroupCommands 13251–13255). */
    public static class Channel {
        public int id;
        public String convId;
        public String name;
        public int playId;
        public int playStatus;
        public String streamUrl;
        public final List<Integer> members = new ArrayList<Integer>();
    }

    private final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();

    public synchronized Channel addChannel(String convId, String name, int playId, int playStatus, String streamUrl) {
        Channel c = new Channel();
        c.id = channels.size() + 1;
        c.convId = convId;
        c.name = name;
        c.playId = playId;
        c.playStatus = playStatus;
        c.streamUrl = streamUrl;
        channels.put(c.id, c);
        return c;
    }

    public synchronized Channel channel(int id) {
        return channels.get(id);
    }

    public synchronized Channel channelOfPlay(int playId) {
        for (Channel c : channels.values()) {
            if (c.playId == playId) {
                return c;
            }
        }
        return null;
    }

    /** No-disturb marks by user: "peer id:group conversation id" (13004) → on. */
    private final Map<Integer, Map<String, Boolean>> noDisturb = new HashMap<Integer, Map<String, Boolean>>();

    public synchronized Map<String, Boolean> noDisturb(int userId) {
        Map<String, Boolean> m = noDisturb.get(userId);
        if (m == null) {
            m = new HashMap<String, Boolean>();
            noDisturb.put(userId, m);
        }
        return m;
    }
}
