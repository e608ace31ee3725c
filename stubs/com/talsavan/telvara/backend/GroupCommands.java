// Stand-in for the app's own backend, group part: the group chats ChatCommands' 13301 created, addressed by
// their numeric id (the app's room id of a group), answered from the store's ChatStore.
//   13307 a group's info, to anyone signed in (RemoteRequests.requestIntFlag: type the group id; ChatActivity, GroupChatSettingActivity,
//         ScanQrCodeActivity)
//   13308 a group's members, to anyone signed in; the creator with role 1 (RemoteRequests.requestIntFlagAlt: type the group id)
//   13302 add users to a group; a member adds others, anyone adds himself (a scanned group card)
//         (RemoteRequests.requestWithIdArrayAndExtras: type the group id)
//   13303 the creator removes members (RemoteRequests.requestIntAndIdArray: type the group id)
//   13304 a member renames the group (RemoteRequests.requestIntAndStringPair: type the group id, firstText the name)
//   13306 leave a group (RemoteRequests.requestChatMode: chatMode the group id)
//   13309 a member clears a group's or flash room's history (RemoteRequests.requestTimestampFlag: targetId the group or
//         room id; the app keeps the clear time itself and hides what came before)
// and the live (program) rooms of ChatStore's channels (ChatManagerUtil.loadConversationInfo, LiveChatActivity):
//   13251 the room of a banner (RemoteRequests.setLikeStatus: fid the room id) as a one-entry list
//   13254 enter a room (RemoteRequests.requestFlagUpdate: fieldId the room id)
//   13252 a room's play items (RemoteRequests.setFollowStatus: uid the room id)
//   13253 a play item's stream (RemoteRequests.setStarStatus: rtId the play id; the JSON's ORIGIN)
//   13255 leave a room (RemoteRequests.requestAdUpdate: adId the room id)
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.group.GroupProtocol.GetGroupInfo.GroupInfoResult;
import com.telvara.proto.business.api.BusinessProto;
import com.telvara.proto.server.api.ApiProto.ChannelInfo;
import com.telvara.proto.server.api.ApiProto.ChannelQuery.ChannelResponse;
import com.telvara.proto.server.api.ApiProto.FriendListQuery.FriendListResponse;
import com.telvara.proto.service.api.ApiProto.AdUpdate;
import com.telvara.proto.service.api.ApiProto.AdUpdateResponse;
import com.telvara.proto.service.api.ApiProto.FlagUpdate;
import com.telvara.proto.service.api.ApiProto.FlagUpdateResponse;
import com.telvara.protocol.live.model.PlayProtos.PlayItem;
import com.telvara.protocol.live.model.PlayProtos.PlayMessages.PlayInfoMessage;
import com.telvara.proto.api.group.GroupProtocol.GroupConversation;
import com.telvara.proto.common.UserProtocol.ResponseHeader;
import com.telvara.proto.conv.nano.ConvProtos;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.user.UserProtocol.RequestHeader;
import com.telvara.proto.user.UserProtocol.UserInfo;

import java.io.IOException;

public class GroupCommands {
    /** Header code for a group that does not exist or an act the user may not do in it. */
    public static final int CODE_NOT_ALLOWED = 1;

    /** Registers the group commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(13307, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.RebuildConvRequest req = ConvProtos.RebuildConvRequest.parseFrom(call.body);
                ConvProtos.RebuildConvResponse resp = new ConvProtos.RebuildConvResponse();
                synchronized (store.chats()) {
                    ChatStore.Group g = group(store, req.body == null ? 0 : req.body.type);
                    resp.header = check(store, req.header, g, true);
                    if (resp.header.code == 0) {
                        resp.body = new GroupInfoResult();
                        resp.body.group = new GroupConversation();
                        resp.body.group.conversationId = g.convId;
                        resp.body.group.id = g.id;
                        resp.body.group.name = g.name;
                        resp.body.group.avatar = "";
                        resp.body.group.maxMembers = g.max;
                        resp.body.group.memberCount = g.members.size();
                        resp.body.group.roomKey = g.convId;
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13308, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.LeaveUserConvRequest req = ConvProtos.LeaveUserConvRequest.parseFrom(call.body);
                ConvProtos.LeaveUserConvResponse resp = new ConvProtos.LeaveUserConvResponse();
                synchronized (store.chats()) {
                    ChatStore.Group g = group(store, req.body == null ? 0 : req.body.type);
                    resp.header = check(store, req.header, g, true);
                    if (resp.header.code == 0) {
                        resp.body = new GroupMembersResponse();
                        resp.body.members = new GroupMembersResponse.GroupMember[g.members.size()];
                        for (int i = 0; i < g.members.size(); i++) {
                            User m = store.user(g.members.get(i));
                            GroupMembersResponse.GroupMember gm = new GroupMembersResponse.GroupMember();
                            gm.role = m.id == g.creatorId ? 1 : 0;
                            gm.nickName = m.nickname == null ? "" : m.nickname;
                            gm.user = new UserInfo();
                            gm.user.id = m.id;
                            gm.user.userId = m.id;
                            gm.user.nickname = gm.nickName;
                            gm.user.name = gm.nickName;
                            resp.body.members[i] = gm;
                        }
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13302, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.QueryGroupUserInfoRequest req = ConvProtos.QueryGroupUserInfoRequest.parseFrom(call.body);
                ConvProtos.QueryGroupUserInfoResponse resp = new ConvProtos.QueryGroupUserInfoResponse();
                int[] ids = req.body == null ? new int[0] : req.body.userIds;
                User u = StartCommands.session(store, req.header);
                boolean self = ids.length == 1 && u != null && ids[0] == u.id;
                synchronized (store.chats()) {
                    ChatStore.Group g = group(store, req.body == null ? 0 : req.body.type);
                    resp.header = check(store, req.header, g, self);
                    if (resp.header.code == 0) {
                        for (int id : ids) {
                            if (store.user(id) == null || g.members.size() >= g.max) {
                                resp.header = StartCommands.error(CODE_NOT_ALLOWED,
                                        StartCommands.english(req.header) ? "Can't join the group chat" : "无法加入群聊");
                                return MessageNano.toByteArray(resp);
                            }
                        }
                        for (int id : ids) {
                            if (!g.members.contains(id)) {
                                g.members.add(id);
                            }
                        }
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13303, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.CreateGroupConvRequest req = ConvProtos.CreateGroupConvRequest.parseFrom(call.body);
                ConvProtos.CreateGroupConvResponse resp = new ConvProtos.CreateGroupConvResponse();
                synchronized (store.chats()) {
                    ChatStore.Group g = group(store, req.body == null ? 0 : req.body.type);
                    resp.header = check(store, req.header, g, false);
                    if (resp.header.code == 0 && StartCommands.session(store, req.header).id != g.creatorId) {
                        resp.header = StartCommands.error(CODE_NOT_ALLOWED,
                                StartCommands.english(req.header) ? "Only the group owner can remove members" : "只有群主可以删除成员");
                    } else if (resp.header.code == 0) {
                        for (int id : req.body.userIds) {
                            if (id != g.creatorId) {
                                g.members.remove(Integer.valueOf(id));
                            }
                        }
                        resp.body = new ConvProtos.CreateGroupConvResponse.Body();
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13304, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.QueryUsersRequest req = ConvProtos.QueryUsersRequest.parseFrom(call.body);
                ConvProtos.QueryUsersResponse resp = new ConvProtos.QueryUsersResponse();
                synchronized (store.chats()) {
                    ChatStore.Group g = group(store, req.body == null ? 0 : req.body.type);
                    resp.header = check(store, req.header, g, false);
                    String name = req.body == null || req.body.firstText == null ? "" : req.body.firstText.trim();
                    if (resp.header.code == 0 && name.isEmpty()) {
                        resp.header = StartCommands.error(CODE_NOT_ALLOWED,
                                StartCommands.english(req.header) ? "The group name can't be empty" : "群名称不能为空");
                    } else if (resp.header.code == 0) {
                        g.name = name;
                        resp.body = new ConvProtos.QueryUsersResponse.Body();
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13306, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.SetChatModeRequest req = ConvProtos.SetChatModeRequest.parseFrom(call.body);
                ConvProtos.SetChatModeResponse resp = new ConvProtos.SetChatModeResponse();
                synchronized (store.chats()) {
                    ChatStore.Group g = group(store, req.body == null ? 0 : req.body.chatMode);
                    resp.header = check(store, req.header, g, false);
                    if (resp.header.code == 0) {
                        g.members.remove(Integer.valueOf(StartCommands.session(store, req.header).id));
                        resp.body = new ConvProtos.SetChatModeResponse.Body();
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13309, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConvProtos.CleanMsgRequest req = ConvProtos.CleanMsgRequest.parseFrom(call.body);
                ConvProtos.CleanMsgResponse resp = new ConvProtos.CleanMsgResponse();
                int id = req.body == null ? 0 : req.body.targetId;
                synchronized (store.chats()) {
                    resp.header = check(store, req.header, group(store, id), false);
                }
                User u = StartCommands.session(store, req.header);
                RoomCommands.Room r = store.rooms().room(id);
                if (resp.header.code == CODE_NOT_ALLOWED && r != null && r.members.contains(u.id)) {
                    resp.header = StartCommands.ok();
                }
                if (resp.header.code == 0) {
                    resp.body = new ConvProtos.CleanMsgResponse.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13251, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.LikeStatusRequest req = BusinessProto.LikeStatusRequest.parseFrom(call.body);
                BusinessProto.LikeStatusResponse resp = new BusinessProto.LikeStatusResponse();
                ChatStore.Channel c = store.chats().channel(req.params == null ? 0 : req.params.fid);
                resp.status = checkChannel(store, req.header, c);
                if (resp.status.code == 0) {
                    FriendListResponse.FriendInfo room = new FriendListResponse.FriendInfo();
                    room.id = c.id;
                    room.targetId = c.id;
                    room.loginName = c.convId;
                    room.name = c.name;
                    room.avatarUrl = "";
                    room.type = 1;
                    room.flag = c.members.size();
                    resp.data = new FriendListResponse();
                    resp.data.friends = new FriendListResponse.FriendInfo[] { room };
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13254, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FlagUpdate req = FlagUpdate.parseFrom(call.body);
                FlagUpdateResponse resp = new FlagUpdateResponse();
                ChatStore.Channel c = store.chats().channel(req.body == null ? 0 : req.body.fieldId);
                resp.header = checkChannel(store, req.header, c);
                if (resp.header.code == 0) {
                    synchronized (store.chats()) {
                        int uid = StartCommands.session(store, req.header).id;
                        if (!c.members.contains(uid)) {
                            c.members.add(uid);
                        }
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13252, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.FollowStatusRequest req = BusinessProto.FollowStatusRequest.parseFrom(call.body);
                BusinessProto.FollowStatusResponse resp = new BusinessProto.FollowStatusResponse();
                ChatStore.Channel c = store.chats().channel(req.params == null ? 0 : req.params.uid);
                resp.status = checkChannel(store, req.header, c);
                if (resp.status.code == 0) {
                    resp.data = new ChannelResponse();
                    resp.data.channel = new ChannelInfo();
                    resp.data.channel.items = new PlayItem[] { playItem(c) };
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13253, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.StarStatusRequest req = BusinessProto.StarStatusRequest.parseFrom(call.body);
                BusinessProto.StarStatusResponse resp = new BusinessProto.StarStatusResponse();
                ChatStore.Channel c = store.chats().channelOfPlay(req.params == null ? 0 : req.params.rtId);
                resp.status = checkChannel(store, req.header, c);
                if (resp.status.code == 0) {
                    resp.data = new PlayInfoMessage();
                    resp.data.playItem = playItem(c);
                    resp.data.jsonString = "{\"ORIGIN\":\"" + c.streamUrl + "\"}";
                }
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13255, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AdUpdate req = AdUpdate.parseFrom(call.body);
                AdUpdateResponse resp = new AdUpdateResponse();
                ChatStore.Channel c = store.chats().channel(req.body == null ? 0 : req.body.adId);
                resp.header = checkChannel(store, req.header, c);
                if (resp.header.code == 0) {
                    synchronized (store.chats()) {
                        c.members.remove(Integer.valueOf(StartCommands.session(store, req.header).id));
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static ChatStore.Group group(BackendStore store, int id) {
        for (ChatStore.Group g : store.chats().groups()) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    private static PlayItem playItem(ChatStore.Channel c) {
        PlayItem item = new PlayItem();
        item.playId = c.playId;
        item.status = c.playStatus;
        return item;
    }

    private static ResponseHeader checkChannel(BackendStore store, RequestHeader header, ChatStore.Channel c) {
        if (StartCommands.session(store, header) == null) {
            return StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
        }
        return c == null ? StartCommands.error(CODE_NOT_ALLOWED,
                StartCommands.english(header) ? "The live room doesn't exist" : "直播间不存在") : StartCommands.ok();
    }

    /** ok for a signed-in member of an existing group (anyone when open), else the error to answer. */
    private static ResponseHeader check(BackendStore store, RequestHeader header, ChatStore.Group g, boolean open) {
        User u = StartCommands.session(store, header);
        if (u == null) {
            return StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
        }
        if (g == null || (!open && !g.members.contains(u.id))) {
            return StartCommands.error(CODE_NOT_ALLOWED, StartCommands.english(header) ? "You're not in this group chat" : "你不在该群聊中");
        }
        return StartCommands.ok();
    }
}
