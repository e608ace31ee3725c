// Stand-in for the app's own backend, chat part: the commands of the messaging screens, answered
// from the store's ChatStore and users.
//   13019 private chat id with a user (RemoteRequests.requestIdQuery, ChatManagerUtil.startPrivateChat)
//   13018 conversation sync: the user's private chats, groups and flash rooms, with the newest follower
//         and notice (RemoteRequests.requestPlainQuery; MessageListActivity, ChatListFrag)
//   13301 create a group chat of the listed users (RemoteRequests.requestWithIdArray, MessageListActivity)
//   13004 no-disturb marks of a chat (RemoteRequests.submitTagging; tag id the peer for a single chat, or
//         0 with the content a group's conversation id; ChatSettingActivity)
//   13026 follow notifications: who follows the user (RemoteRequests.updateSignature2, FollowNotifyListActivity)
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse.NotiItem;
import com.telvara.proto.business.api.BusinessProto;
import com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord;
import com.telvara.proto.conv.nano.ConvProtos.QueryUserInfoRequest;
import com.telvara.proto.conv.nano.ConvProtos.QueryUserInfoResponse;
import com.telvara.proto.server.api.ApiProto.ChatIdQuery.ChatIdResponse;
import com.telvara.proto.net.model.Protocol;
import com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse;
import com.telvara.proto.server.api.ApiProto.SyncQuery.SyncResponse.SyncNotify;
import com.telvara.proto.service.api.ApiProto.IdQuery;
import com.telvara.proto.service.api.ApiProto.IdQueryResponse;
import com.telvara.proto.service.api.ApiProto.PlainQuery;
import com.telvara.proto.service.api.ApiProto.PlainQueryResponse;
import com.telvara.proto.social.nano.SocialProto;
import com.telvara.proto.tag.nano.TagProtocol;
import com.telvara.protocol.relation.message.RelationMessages.FollowList.Response.FollowItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatCommands {
    /** Members a group chat may hold. */
    public static final int GROUP_MAX = 100;
    /** The invite type of a created group (ChatManagerUtil.handleConversationInvite). */
    public static final int TYPE_GROUP = 5;
    /** A synced conversation's type for a private chat and a flash room (ConvInfo's server types). */
    public static final int TYPE_SINGLE = 1, TYPE_FLASH = 2;

    /** Follow notifications a page holds. */
    public static final int FOLLOW_PAGE = 20;

    /** Header code for a request about a user that does not exist. */
    public static final int CODE_NO_SUCH_USER = 1;

    /** Registers the chat commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 13019 private chat id with body.fieldId (a user id): the pair's conversation id
        server.register(13019, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                IdQuery req = IdQuery.parseFrom(call.body);
                IdQueryResponse resp = new IdQueryResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                User peer = req.body == null ? null : store.user(req.body.fieldId);
                if (peer == null || peer.id == u.id) {
                    resp.header = StartCommands.error(CODE_NO_SUCH_USER, "no such user");
                    return MessageNano.toByteArray(resp);
                }
                resp.header = StartCommands.ok();
                resp.body = new ChatIdResponse();
                resp.body.chatId = store.chats().privateChatId(u.id, peer.id);
                return MessageNano.toByteArray(resp);
            }
        });

        // 13018 the user's conversations as the message list keeps them: private chats (peer id, name,
        // avatar, follow relation), groups and flash rooms (peer id the room's id) that the user is in
        server.register(13018, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                PlainQuery req = PlainQuery.parseFrom(call.body);
                PlainQueryResponse resp = new PlainQueryResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ConvRecord> records = new ArrayList<ConvRecord>();
                List<SyncNotify> notifies = new ArrayList<SyncNotify>();
                synchronized (store) {
                    for (java.util.Map.Entry<Integer, String> e : store.chats().privateChatsOf(u.id).entrySet()) {
                        User peer = store.user(e.getKey());
                        if (peer == null) continue;
                        ConvRecord r = record(e.getValue(), TYPE_SINGLE, peer.id, peer.nickname, peer.avatar);
                        boolean mine = u.following.contains(peer.id);
                        boolean his = peer.following.contains(u.id);
                        r.relation = mine && his ? 4 : mine ? 2 : his ? 3 : 1;
                        records.add(r);
                    }
                    for (ChatStore.Group g : store.chats().groups()) {
                        if (g.members.contains(u.id)) records.add(record(g.convId, TYPE_GROUP, g.id, g.name, ""));
                    }
                    for (RoomCommands.Room room : store.rooms().all()) {
                        if (room.members.contains(u.id)) records.add(record(room.convId, TYPE_FLASH, room.id, room.name, room.iconUrl));
                    }
                    User follower = null;
                    long at = 0;
                    for (User f : store.users()) {
                        long t = f.followedAt.getOrDefault(u.id, 0L);
                        if (f.id != u.id && f.following.contains(u.id) && t >= at) {
                            follower = f;
                            at = t;
                        }
                    }
                    boolean en = StartCommands.english(req.header);
                    if (follower != null) notifies.add(syncNotify(1, followed(follower, en), (int) (at / 1000)));
                    List<NotiItem> newest = store.notices().page(u.id, 0, true, 1);
                    if (!newest.isEmpty()) notifies.add(syncNotify(2, NoticeCommands.read(newest.get(0), en).content, newest.get(0).time));
                }
                resp.header = StartCommands.ok();
                resp.body = new Protocol.Sync.SyncResponse();
                resp.body.convRecords = records.toArray(new ConvRecord[0]);
                resp.body.syncNotifies = notifies.toArray(new SyncNotify[0]);
                return MessageNano.toByteArray(resp);
            }
        });

        // 13301 create a group chat: body.userIds, the creator first; the group is named after its
        // members' nicknames
        server.register(13301, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                QueryUserInfoRequest req = QueryUserInfoRequest.parseFrom(call.body);
                QueryUserInfoResponse resp = new QueryUserInfoResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<Integer> members = new ArrayList<Integer>();
                members.add(u.id);
                StringBuilder name = new StringBuilder(u.nickname == null ? "" : u.nickname);
                int[] ids = req.body == null ? new int[0] : req.body.userIds;
                for (int id : ids) {
                    User m = store.user(id);
                    if (m == null) {
                        resp.header = StartCommands.error(CODE_NO_SUCH_USER, "no such user");
                        return MessageNano.toByteArray(resp);
                    }
                    if (!members.contains(id)) {
                        members.add(id);
                        name.append("、").append(m.nickname);
                    }
                }
                if (members.size() < 2) {
                    resp.header = StartCommands.error(CODE_NO_SUCH_USER, "no members");
                    return MessageNano.toByteArray(resp);
                }
                ChatStore.Group g = store.chats().createGroup(members, name.toString(), GROUP_MAX);
                resp.header = StartCommands.ok();
                resp.body = new InviteResponse();
                resp.body.conversationId = g.convId;
                resp.body.name = g.name;
                // the app opens the group with this field as its room id (ChatManagerUtil.createGroupConversation)
                resp.body.max = g.id;
                resp.body.type = TYPE_GROUP;
                return MessageNano.toByteArray(resp);
            }
        });
        // 13026 follow notifications after params.signature (a cursor: the last follower id shown,
        // "" for the first page), in id order; relation 4 when followed back, else 3
        server.register(13026, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.SignatureRequest req = BusinessProto.SignatureRequest.parseFrom(call.body);
                BusinessProto.SignatureResponse resp = new BusinessProto.SignatureResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String cursor = req.params == null ? "" : req.params.signature;
                int after = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
                List<FollowItem> items = new ArrayList<FollowItem>();
                boolean end = true;
                synchronized (store) {
                    List<User> users = store.users();
                    java.util.Collections.sort(users, new java.util.Comparator<User>() {
                        @Override
                        public int compare(User a, User b) {
                            return a.id - b.id;
                        }
                    });
                    for (User f : users) {
                        if (f.id <= after || !f.following.contains(u.id)) {
                            continue;
                        }
                        if (items.size() == FOLLOW_PAGE) {
                            end = false;
                            break;
                        }
                        FollowItem item = new FollowItem();
                        item.content = followed(f, StartCommands.english(req.header));
                        item.cursor = String.valueOf(f.id);
                        item.user = new FollowItem.User();
                        item.user.userId = f.id;
                        item.user.avatarUrl = f.avatar == null ? "" : f.avatar;
                        item.user.relation = u.following.contains(f.id) ? 4 : 3;
                        items.add(item);
                    }
                }
                resp.status = StartCommands.ok();
                resp.data = new SocialProto.GetFollowNotifyList.Response();
                resp.data.isEnd = end;
                resp.data.items = items.toArray(new FollowItem[0]);
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(13004, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                TagProtocol.SubmitTaggingRequest req = TagProtocol.SubmitTaggingRequest.parseFrom(call.body);
                TagProtocol.SubmitTaggingResponse resp = new TagProtocol.SubmitTaggingResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                TagProtocol.Tag[] tags = req.body == null ? new TagProtocol.Tag[0] : req.body.tags;
                for (TagProtocol.Tag t : tags) {
                    if (t.id != 0 ? store.user(t.id) == null : t.content.isEmpty()) {
                        resp.header = StartCommands.error(CODE_NO_SUCH_USER, "no such chat");
                        return MessageNano.toByteArray(resp);
                    }
                }
                synchronized (store.chats()) {
                    for (TagProtocol.Tag t : tags) {
                        store.chats().noDisturb(u.id).put(t.id + ":" + t.content, t.checked);
                    }
                }
                resp.header = StartCommands.ok();
                resp.data = new TagProtocol.SubmitTaggingResponse.Data();
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static ConvRecord record(String convId, int type, int peerId, String name, String avatar) {
        ConvRecord r = new ConvRecord();
        r.convId = convId;
        r.convType = type;
        r.peerId = peerId;
        r.nickname = name == null ? "" : name;
        r.avatarUrl = avatar == null ? "" : avatar;
        r.status = 1;
        return r;
    }

    /** The follow row's words for a follower, in the request's language. */
    private static String followed(User follower, boolean en) {
        return follower.nickname + (en ? " followed you" : " 关注了你");
    }

    private static SyncNotify syncNotify(int type, String text, int time) {
        SyncNotify n = new SyncNotify();
        n.id = type;
        n.name = text == null ? "" : text;
        n.content = time;
        return n;
    }
}
