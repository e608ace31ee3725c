// Stand-in for the app's own backend, flash-room part: the rooms the users created, answered from
// the store's Rooms (each room's IM conversation lives in the LeanCloud stand-in under its id).
//   13020 how many rooms the user may still create (RemoteRequests.requestValueQuery, CreateFlashRoomDesActivity)
//   13011 create a room (RemoteRequests.submitCreateRoom, CreateFlashRoomMemCountActivity)
//   13013 the hot rooms, most members first (RemoteRequests.requestStatusQuery, FlashroomListActivity)
//   13024 the rooms shown to people nearby, nearest to the asker (header location) first, each with its
//         distance in metres (RemoteRequests.fetchSignInInfo, NearbyFlashroomListActivity)
//   13016 a room to enter; the user joins it (RemoteRequests.requestModeQuery, ChatManagerUtil.loadChatInfo)
//   13017 a room's members (RemoteRequests.updatePair: mode the room id; FlashChatSettingActivity, ChatActivity)
//   13015 the owner sets a room's summary (RemoteRequests.updateTextField: fieldId the room id)
//   13014 leave a room (RemoteRequests.updateConversationState: conversationType the room id, state 2)
//   13023 a member's "always in" setting (RemoteRequests.setRoomSetting, FlashChatSettingActivity)
//   13021 the owner removes a member, barred or not (RemoteRequests.requestThreeInts, FlashChatSettingActivity)
//   13025 the owner shows a room to people nearby or hides it; shown, it takes the header location
//         (RemoteRequests.setNotificationEnabled: setting the room id; FlashChatSettingActivity)
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.business.api.BusinessProto;
import com.telvara.proto.chat.model.ContactModels;
import com.telvara.proto.conv.nano.ConvProtos.GeneralResponse;
import com.telvara.proto.conv.nano.ConvProtos.MuteUserRequest;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.server.api.ApiProto.ContactQuery.ContactResponse;
import com.telvara.proto.service.api.ApiProto;
import com.telvara.proto.social.nano.SocialProto;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.protocol.room.flash.FlashRoomProto.CreateRoomResponse.CreateRoomResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomCommands {
    /** Rooms one user may own at a time. */
    public static final int MAX_OWN = 3;
    /** Members a room may hold at most (the creation picker's range). */
    public static final int MAX_MEMBERS = 40;
    /** Header code for a refused request (bad input, no such room, room full). */
    public static final int CODE_REFUSED = 1;

    /** One flash room. */
    public static class Room {
        public int id;
        public String convId;
        public String name;
        public String description;
        public String topic;
        public String iconUrl;
        public String summary = "";
        public int type;
        public int capacity;
        public int ownerId;
        public boolean nearbyVisible;
        /** Where the room is ("lat,lng", the creator's location then, or the owner's when he showed it nearby), or null. */
        public String location;
        public final List<Integer> members = new ArrayList<Integer>();
        /** Each member's "always in" setting (1 on, 2 off). */
        public final java.util.Map<Integer, Integer> alwaysIn = new java.util.HashMap<Integer, Integer>();
        /** Members the owner removed and barred from coming back. */
        public final List<Integer> barred = new ArrayList<Integer>();
    }

    /** The rooms the server keeps, in the order they were created. */
    public static class Rooms {
        private final List<Room> rooms = new ArrayList<Room>();
        private int nextId = 1;

        public synchronized Room create(int ownerId, String name, int type, int capacity) {
            Room r = new Room();
            r.id = nextId++;
            r.convId = "conv-flash-" + r.id;
            r.name = name;
            r.type = type;
            r.capacity = capacity;
            r.ownerId = ownerId;
            r.members.add(ownerId);
            rooms.add(r);
            return r;
        }

        public synchronized Room room(int id) {
            for (Room r : rooms) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }

        public synchronized List<Room> all() {
            return new ArrayList<Room>(rooms);
        }
    }

    /** The room as the app shows it. */
    public static ContactInfo contact(BackendStore store, Room r) {
        ContactInfo c = new ContactInfo();
        c.id = r.id;
        c.roomId = r.id;
        c.userId = r.id;
        c.conversationId = r.convId;
        c.name = r.name;
        c.roomName = r.name;
        c.description = r.description == null ? "" : r.description;
        c.iconUrl = r.iconUrl == null ? "" : r.iconUrl;
        // the conversation's name and picture, which the chat's opener keeps for the messages list's row
        c.nickname = r.name;
        c.avatarUrl = c.iconUrl;
        c.type = r.type;
        c.gender = r.type;
        // the room's member limit: the wizard keeps it in memberCount, and the settings show it there
        c.memberCount = r.capacity;
        c.summary = r.summary;
        c.visibleToNearby = r.nearbyVisible;
        User owner = store.user(r.ownerId);
        if (owner != null) {
            c.owner = new UserInfo();
            c.owner.id = owner.id;
            c.owner.userId = owner.id;
            c.owner.nickname = owner.nickname == null ? "" : owner.nickname;
        }
        return c;
    }

    private static ContactInfo[] contacts(BackendStore store, List<Room> rooms) {
        ContactInfo[] out = new ContactInfo[rooms.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = contact(store, rooms.get(i));
        }
        return out;
    }

    private static List<Room> nearby(BackendStore store) {
        List<Room> out = new ArrayList<Room>();
        for (Room r : store.rooms().all()) {
            if (r.nearbyVisible) {
                out.add(r);
            }
        }
        return out;
    }

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(13020, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.ValueQuery req = ApiProto.ValueQuery.parseFrom(call.body);
                ApiProto.ValueQueryResponse resp = new ApiProto.ValueQueryResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int owned = 0;
                for (Room r : store.rooms().all()) {
                    if (r.ownerId == u.id) {
                        owned++;
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = new ApiProto.ValueQueryResponse.Body();
                resp.body.value = Math.max(0, MAX_OWN - owned);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13011, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.CreateRoom req = ApiProto.CreateRoom.parseFrom(call.body);
                ApiProto.CreateRoomResponse resp = new ApiProto.CreateRoomResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                ApiProto.CreateRoom.CreateRoomRequest b = req.body;
                if (b == null || b.name.trim().isEmpty() || b.memberCount < 1 || b.memberCount > MAX_MEMBERS) {
                    resp.header = StartCommands.error(CODE_REFUSED, "bad room");
                    return MessageNano.toByteArray(resp);
                }
                Room r;
                synchronized (store.rooms()) {
                    r = store.rooms().create(u.id, b.name.trim(), b.type, b.memberCount);
                    r.description = r.summary = b.description;
                    r.topic = b.topic;
                    r.iconUrl = b.iconUrl;
                    r.nearbyVisible = b.nearbyVisible;
                    r.location = req.header == null || req.header.location.isEmpty() ? null : req.header.location;
                }
                resp.header = StartCommands.ok();
                resp.body = new CreateRoomResult();
                resp.body.roomId = r.id;
                resp.body.roomName = r.convId;
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13013, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.StatusQuery req = ApiProto.StatusQuery.parseFrom(call.body);
                ApiProto.StatusQueryResponse resp = new ApiProto.StatusQueryResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<Room> hot = store.rooms().all();
                Collections.sort(hot, new Comparator<Room>() {
                    @Override
                    public int compare(Room a, Room b) {
                        return b.members.size() - a.members.size();
                    }
                });
                int near = nearby(store).size();
                resp.header = StartCommands.ok();
                resp.body = new SocialProto.GetHotFlashRooms.Response();
                resp.body.hasNearby = near > 0;
                resp.body.nearbyInfo = near + "个房间";
                resp.body.rooms = contacts(store, hot);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13024, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.SignInInfoRequest req = BusinessProto.SignInInfoRequest.parseFrom(call.body);
                BusinessProto.SignInInfoResponse resp = new BusinessProto.SignInInfoResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                // the rooms visible nearby that have a location, each with its distance from the asker, nearest first
                double[] here = FriendCommands.latLng(req.header.location);
                List<ContactInfo> near = new ArrayList<ContactInfo>();
                for (Room r : nearby(store)) {
                    double[] there = FriendCommands.latLng(r.location);
                    if (here == null || there == null) continue;
                    ContactInfo c = contact(store, r);
                    c.distance = (int) FriendCommands.distance(here, there);
                    near.add(c);
                }
                Collections.sort(near, new Comparator<ContactInfo>() {
                    @Override
                    public int compare(ContactInfo a, ContactInfo b) {
                        return a.distance - b.distance;
                    }
                });
                resp.status = StartCommands.ok();
                resp.data = new ContactModels.ContactResponse.ListResult();
                resp.data.rooms = near.toArray(new ContactInfo[0]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13016, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.ModeQuery req = ApiProto.ModeQuery.parseFrom(call.body);
                ApiProto.ModeQueryResponse resp = new ApiProto.ModeQueryResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                Room r = req.body == null ? null : store.rooms().room(req.body.mode);
                if (r == null) {
                    resp.header = StartCommands.error(CODE_REFUSED, "no such room");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store.rooms()) {
                    if (!r.members.contains(u.id)) {
                        if (r.barred.contains(u.id)) {
                            resp.header = StartCommands.error(CODE_REFUSED, "removed from the room");
                            return MessageNano.toByteArray(resp);
                        }
                        if (r.members.size() >= r.capacity) {
                            resp.header = StartCommands.error(CODE_REFUSED, "room full");
                            return MessageNano.toByteArray(resp);
                        }
                        r.members.add(u.id);
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = new ContactResponse();
                resp.body.contact = contact(store, r);
                Integer alwaysIn = r.alwaysIn.get(u.id);
                resp.body.contact.alwaysIn = alwaysIn == null ? 0 : alwaysIn;
                resp.body.status = 1;
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(13017, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.PairUpdate req = ApiProto.PairUpdate.parseFrom(call.body);
                ApiProto.PairUpdateResponse resp = new ApiProto.PairUpdateResponse();
                User u = StartCommands.session(store, req.header);
                Room r = req.body == null ? null : store.rooms().room(req.body.mode);
                if (u == null || r == null) {
                    resp.header = u == null ? StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired")
                            : StartCommands.error(CODE_REFUSED, "no such room");
                    return MessageNano.toByteArray(resp);
                }
                List<UserInfo> users = new ArrayList<UserInfo>();
                for (int id : new ArrayList<Integer>(r.members)) {
                    User m = store.user(id);
                    UserInfo info = new UserInfo();
                    info.id = id;
                    info.userId = id;
                    info.nickname = m == null || m.nickname == null ? "" : m.nickname;
                    info.name = info.nickname;
                    users.add(info);
                }
                resp.header = StartCommands.ok();
                resp.body = new com.telvara.proto.room.nano.RoomProto.QueueList.Response();
                resp.body.users = users.toArray(new UserInfo[0]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13015, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.TextFieldUpdate req = ApiProto.TextFieldUpdate.parseFrom(call.body);
                ApiProto.TextFieldUpdateResponse resp = new ApiProto.TextFieldUpdateResponse();
                User u = StartCommands.session(store, req.header);
                Room r = req.body == null ? null : store.rooms().room(req.body.fieldId);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (r == null || r.ownerId != u.id) {
                    resp.header = StartCommands.error(CODE_REFUSED, "not your room");
                } else {
                    r.summary = req.body.text;
                    resp.header = StartCommands.ok();
                    resp.body = new ApiProto.TextFieldUpdateResponse.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13014, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ApiProto.ConversationStateUpdate req = ApiProto.ConversationStateUpdate.parseFrom(call.body);
                ApiProto.ConversationStateUpdateResponse resp = new ApiProto.ConversationStateUpdateResponse();
                User u = StartCommands.session(store, req.header);
                Room r = req.body == null ? null : store.rooms().room(req.body.conversationType);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (r == null || req.body.state != 2) {
                    resp.header = StartCommands.error(CODE_REFUSED, "no such room");
                } else {
                    synchronized (store.rooms()) {
                        r.members.remove((Integer) u.id);
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new ApiProto.ConversationStateUpdateResponse.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 13023 a member's "always in" setting for a room (params.setting 1 on, 2 off)
        server.register(13023, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.RoomSettingRequest req = BusinessProto.RoomSettingRequest.parseFrom(call.body);
                BusinessProto.RoomSettingResponse resp = new BusinessProto.RoomSettingResponse();
                User u = StartCommands.session(store, req.header);
                Room r = req.params == null ? null : store.rooms().room(req.params.roomId);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (r == null || !r.members.contains(u.id) || (req.params.setting != 1 && req.params.setting != 2)) {
                    resp.status = StartCommands.error(CODE_REFUSED, "not in the room");
                } else {
                    synchronized (store.rooms()) {
                        r.alwaysIn.put(u.id, req.params.setting);
                    }
                    resp.status = StartCommands.ok();
                    resp.data = new BusinessProto.RoomSettingResponse.Data();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 13021 the owner removes a member (body.type the room id, body.targetId the member;
        // body.value 1 only removes, 0 also bars him from coming back)
        server.register(13021, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                MuteUserRequest req = MuteUserRequest.parseFrom(call.body);
                GeneralResponse resp = new GeneralResponse();
                User u = StartCommands.session(store, req.header);
                Room r = req.body == null ? null : store.rooms().room(req.body.type);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (r == null || r.ownerId != u.id || req.body.targetId == u.id || !r.members.contains(req.body.targetId)) {
                    resp.header = StartCommands.error(CODE_REFUSED, "not your room or not a member");
                } else {
                    synchronized (store.rooms()) {
                        r.members.remove((Integer) req.body.targetId);
                        if (req.body.value != 1) r.barred.add(req.body.targetId);
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 13025 the owner's "visible nearby" switch (params.setting the room id, params.value on or
        // off); turned on, the room is placed where the owner is now, and refused with no location
        server.register(13025, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.NotificationSettingRequest req = BusinessProto.NotificationSettingRequest.parseFrom(call.body);
                BusinessProto.NotificationSettingResponse resp = new BusinessProto.NotificationSettingResponse();
                User u = StartCommands.session(store, req.header);
                Room r = req.params == null ? null : store.rooms().room(req.params.setting);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (r == null || r.ownerId != u.id) {
                    resp.status = StartCommands.error(CODE_REFUSED, "not your room");
                } else if (req.params.value && FriendCommands.latLng(req.header.location) == null) {
                    resp.status = StartCommands.error(CODE_REFUSED, "no location");
                } else {
                    synchronized (store.rooms()) {
                        r.nearbyVisible = req.params.value;
                        if (req.params.value) r.location = req.header.location;
                    }
                    resp.status = StartCommands.ok();
                    resp.data = new BusinessProto.NotificationSettingResponse.Data();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
