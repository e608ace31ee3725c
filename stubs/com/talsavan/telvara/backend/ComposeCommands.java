// Stand-in for the app's own backend, part: the composer's look-ups. 11002 searches the topics a
// post can be labelled with (AddLabelActivity), 11024 creates a topic by name (value 0) or finds
// one (value 1), 10062 pages through the users that can be @-mentioned (FindAtUserListActivity:
// everyone but me whose nickname holds the keyword, or the users I follow for no keyword) and
// 19019 searches places (SearchLocationActivity), 14008 hands out the sticker groups of a photo
// activity (StickersActivity). All answered from the BackendStore.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.nano.VerifyUserRemarkNameReq;
import com.telvara.proto.account.api.nano.VerifyUserRemarkNameResp;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.client.api.ProtocolMessages;
import com.telvara.proto.feed.api.nano.FeedCreateReq;
import com.telvara.proto.feed.api.nano.FeedCreateResp;
import com.telvara.model.sticker.message.StickerMessages.PullStickers.StickerPackage.StickerGroup;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.sticker.nano.StickerProtocol;
import com.telvara.protocol.sticker.model.StickerProtocol.StickerList.StickerPackage.StickerEntry;
import com.telvara.protocol.location.model.LocationResponses.SearchLocations.LocationSearch;
import com.telvara.protocol.server.model.FeedItem;
import com.telvara.protocol.user.nano.UserProtos.AtUserQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComposeCommands {
    /** Users in one page of the @ search. */
    public static final int AT_PAGE = 20;
    /** Status code when a topic looked up by name does not exist, or a name is empty. */
    public static final int CODE_NO_TOPIC = 404;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11002 topics whose name holds params.json (all for an empty text)
        server.register(11002, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedCreateReq req = FeedCreateReq.parseFrom(call.body);
                FeedCreateResp resp = new FeedCreateResp();
                if (StartCommands.session(store, req.header) == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ComposeStore.Topic> hits = store.compose().searchTopics(req.params == null ? null : req.params.json);
                resp.status = StartCommands.ok();
                resp.data = new FeedItem.TopicListResponse.TopicList();
                resp.data.entries = new FeedProto.TopicEntry[hits.size()];
                for (int i = 0; i < hits.size(); i++) {
                    resp.data.entries[i] = entry(hits.get(i));
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11024 a topic by body.name: created if missing for value 0, only found for value 1
        server.register(11024, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11024 req = AppProtocol.Request11024.parseFrom(call.body);
                AppProtocol.Response11024 resp = new AppProtocol.Response11024();
                User u = StartCommands.session(store, req.header);
                String name = req.body == null || req.body.name == null ? "" : req.body.name.trim();
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                ComposeStore.Topic topic;
                synchronized (store.compose()) {
                    topic = store.compose().topic(name);
                    if (topic == null && name.length() > 0 && req.body.value == 0) {
                        topic = store.compose().addTopic(name, u.id);
                    }
                }
                if (topic == null) {
                    resp.header = StartCommands.error(CODE_NO_TOPIC, "no such topic");
                } else {
                    resp.header = StartCommands.ok();
                    resp.body = new FeedItem.TopicPostsResponse.TopicPosts();
                    resp.body.posts = entry(topic);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10062 users to @: params.ufoId the keyword, params.remarkNameLength the page (from 1)
        server.register(10062, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                VerifyUserRemarkNameReq req = VerifyUserRemarkNameReq.parseFrom(call.body);
                VerifyUserRemarkNameResp resp = new VerifyUserRemarkNameResp();
                User me = StartCommands.session(store, req.header);
                if (me == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String keyword = req.params == null || req.params.ufoId == null ? "" : req.params.ufoId.trim();
                int page = req.params == null ? 1 : Math.max(1, req.params.remarkNameLength);
                List<User> hits = new ArrayList<User>();
                for (User u : store.users()) {
                    if (u.id == me.id || u.nickname == null) continue;
                    if (keyword.length() == 0 ? me.following.contains(u.id) : u.nickname.contains(keyword)) {
                        hits.add(u);
                    }
                }
                int from = Math.min(hits.size(), (page - 1) * AT_PAGE);
                List<User> shown = hits.subList(from, Math.min(hits.size(), from + AT_PAGE));
                resp.status = StartCommands.ok();
                resp.data = new AtUserQuery.Response();
                resp.data.personCards = new AtUserQuery.Response.PersonCard[shown.size()];
                for (int i = 0; i < shown.size(); i++) {
                    User u = shown.get(i);
                    AtUserQuery.Response.PersonCard card = new AtUserQuery.Response.PersonCard();
                    card.userInfo = new AtUserQuery.Response.PersonCard.UserInfo();
                    card.userInfo.userId = u.id;
                    card.userInfo.userName = u.nickname;
                    card.userInfo.avatarUrl = u.avatar == null ? "" : u.avatar;
                    for (User f : store.users()) {
                        if (f.following.contains(u.id)) card.followCount++;
                    }
                    resp.data.personCards[i] = card;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 19019 places whose name or description holds body.position (all for an empty keyword)
        server.register(19019, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.LocationRequest req = ProtocolMessages.LocationRequest.parseFrom(call.body);
                ProtocolMessages.LocationResponse resp = new ProtocolMessages.LocationResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ComposeStore.Place> hits = store.compose().searchPlaces(req.body == null ? null : req.body.position.trim());
                resp.header = StartCommands.ok();
                resp.body = new LocationSearch();
                resp.body.locations = new LocationSearch.LocationItem[hits.size()];
                for (int i = 0; i < hits.size(); i++) {
                    LocationSearch.LocationItem item = new LocationSearch.LocationItem();
                    item.name = hits.get(i).name;
                    item.description = hits.get(i).description == null ? "" : hits.get(i).description;
                    resp.body.locations[i] = item;
                }
                return MessageNano.toByteArray(resp);
            }
        });
        // 14008 the sticker groups of the photo activity params.position
        server.register(14008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                StickerProtocol.FetchStickersRequest req = StickerProtocol.FetchStickersRequest.parseFrom(call.body);
                StickerProtocol.FetchStickersResponse resp = new StickerProtocol.FetchStickersResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ComposeStore.StickerGroup> groups = store.compose().stickerGroups(req.params == null ? 0 : req.params.position);
                resp.header = StartCommands.ok();
                resp.body = new StickerProtocol.FetchStickersResponse.Body();
                resp.body.stickers = new StickerGroup[groups.size()];
                for (int i = 0; i < groups.size(); i++) {
                    StickerGroup g = new StickerGroup();
                    g.name = groups.get(i).name;
                    g.stickers = new StickerEntry[groups.get(i).imageUrls.size()];
                    for (int j = 0; j < g.stickers.length; j++) {
                        g.stickers[j] = new StickerEntry();
                        g.stickers[j].imageUrl = groups.get(i).imageUrls.get(j);
                    }
                    resp.body.stickers[i] = g;
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static FeedProto.TopicEntry entry(ComposeStore.Topic t) {
        FeedProto.TopicEntry e = new FeedProto.TopicEntry();
        e.id = t.id;
        e.name = t.name;
        return e;
    }
}
