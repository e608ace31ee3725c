// Stand-in for the app's own backend, part: the friend-request inbox (FriendReqManagerActivity).
// 10012 pages the requests sent to the signed-in user, recent ones before old ones, after the
// request body.targetId (-1 for the first page); 10057 drops the listed requests (params.hobbyIds)
// that may be ignored ("ignore all old ones"); 10015 deletes one request (body.target) from the inbox.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.nano.UpdateUserHobbiesReq;
import com.telvara.proto.account.api.nano.UpdateUserHobbiesResp;
import com.telvara.proto.app.api.messages.NotifyOptionRequest;
import com.telvara.proto.app.api.messages.NotifyOptionResponse;
import com.telvara.proto.app.api.messages.SubscribeRequest;
import com.telvara.proto.app.api.messages.SubscribeResponse;
import com.telvara.protocol.api.model.ApiProtos.FriendRequests.FriendRequestPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendRequestCommands {

    /** One friend request; old ones may be ignored all at once. */
    public static class Request {
        public int id;
        public int fromId;
        public int toId;
        public String content;
        public boolean old;
        public long time = System.currentTimeMillis() / 1000;
    }

    /** The requests the store holds, oldest first. */
    public static class Requests {
        private final List<Request> all = new ArrayList<Request>();
        private int nextId = 1;

        public synchronized Request add(int fromId, int toId, String content, boolean old) {
            Request r = new Request();
            r.id = nextId++;
            r.fromId = fromId;
            r.toId = toId;
            r.content = content;
            r.old = old;
            all.add(r);
            return r;
        }

        /** Requests sent to the user: recent ones (newest first), then old ones (newest first). */
        public synchronized List<Request> to(int userId) {
            List<Request> recent = new ArrayList<Request>();
            List<Request> old = new ArrayList<Request>();
            for (int i = all.size() - 1; i >= 0; i--) {
                Request r = all.get(i);
                if (r.toId == userId) (r.old ? old : recent).add(r);
            }
            recent.addAll(old);
            return recent;
        }

        /** Removes the user's request id (only an old one when onlyOld); true when one was removed. */
        synchronized boolean remove(int userId, int id, boolean onlyOld) {
            for (Iterator<Request> it = all.iterator(); it.hasNext(); ) {
                Request r = it.next();
                if (r.id == id && r.toId == userId && (r.old || !onlyOld)) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 10012 a page of my requests after body.targetId (-1: from the start)
        server.register(10012, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SubscribeRequest req = SubscribeRequest.parseFrom(call.body);
                SubscribeResponse resp = new SubscribeResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<Request> mine = store.friendRequests().to(u.id);
                int from = 0;
                int after = req.body == null ? -1 : req.body.targetId;
                for (int i = 0; i < mine.size() && after != -1; i++) {
                    if (mine.get(i).id == after) from = i + 1;
                }
                if (after != -1 && from == 0) from = mine.size();
                List<Request> page = mine.subList(from, Math.min(from + FriendCommands.PAGE_SIZE, mine.size()));
                List<User> senders = new ArrayList<User>();
                for (Request r : page) senders.add(store.user(r.fromId));
                resp.body = new FriendRequestPage();
                resp.body.items = new FriendRequestPage.FriendRequest[page.size()];
                com.telvara.proto.user.UserProtocol.UserInfo[] infos = FriendCommands.userInfos(store, u, senders);
                for (int i = 0; i < page.size(); i++) {
                    FriendRequestPage.FriendRequest item = new FriendRequestPage.FriendRequest();
                    item.relationId = page.get(i).id;
                    item.content = page.get(i).content == null ? "" : page.get(i).content;
                    item.isOld = page.get(i).old;
                    item.ignorable = page.get(i).old;
                    item.time = page.get(i).time;
                    item.user = infos[i];
                    item.user.id = infos[i].userId;
                    resp.body.items[i] = item;
                }
                resp.status = StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 10057 ignore my old requests params.hobbyIds
        server.register(10057, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateUserHobbiesReq req = UpdateUserHobbiesReq.parseFrom(call.body);
                UpdateUserHobbiesResp resp = new UpdateUserHobbiesResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                for (int id : req.params == null ? new int[0] : req.params.hobbyIds) {
                    store.friendRequests().remove(u.id, id, true);
                }
                resp.status = StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 10015 delete my request body.target (body.status is its sender)
        server.register(10015, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                NotifyOptionRequest req = NotifyOptionRequest.parseFrom(call.body);
                NotifyOptionResponse resp = new NotifyOptionResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || !store.friendRequests().remove(u.id, req.body.target, false)) {
                    resp.status = StartCommands.error(SocialCommands.CODE_NO_USER, "no such request");
                } else {
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
