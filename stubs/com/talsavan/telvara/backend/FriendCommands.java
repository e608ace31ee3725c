// Stand-in for the app's own backend, part: friend lists and finding people. 10059 pages a user's
// following (type 1), followers (2) or friends (3, and 4 for the friend picker), friends being
// users who follow each other; answered from BackendStore.User.following. 11047 recommends the
// users I do not follow yet (UserRecommendActivity, the add-friends hub's first tab), but those I said
// I am not interested in (10053, a suggestion removed from the list). 11050 searches
// the store for a keyword: users by nickname, topics by name, posts by text; type 0
// answers all three (search results), 1 users, 2 topics, 3 posts, paged. 10042 keeps the phone
// contacts a user uploads; 10039 answers the accounts whose phone is among them; 10052 keeps the
// contacts (by contact id) a user invited to the app. 10054 follows
// every user of a list at once ("add all"). 10032 (radar) records where I am (the header's
// location) and answers the other users seen, nearest first; 10033 forgets my location. 10020
// finds a user by tata id, phone number or user id. 10055 pages the schoolmates or colleagues of
// a school or company entry (ProfileCommands, 10049): the other users who saved the same school or company.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.nano.InterestUserReq;
import com.telvara.proto.account.api.nano.InterestUserResp;
import com.telvara.proto.account.api.nano.InterestedUserReq;
import com.telvara.proto.account.api.nano.InterestedUserResp;
import com.telvara.proto.account.api.nano.ProcessFriendRequestReq;
import com.telvara.proto.account.api.nano.ProcessFriendRequestResp;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateReq;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateResp;
import com.telvara.proto.api.message.ApiMessages;
import com.telvara.proto.api.model.AppResponses.ColleagueResponses.ColleagueListResponse;
import com.telvara.proto.app.api.messages.LoadSummaryRequest;
import com.telvara.proto.app.api.messages.LoadSummaryResponse;
import com.telvara.proto.app.api.messages.QueryItemRequest;
import com.telvara.proto.app.api.messages.QueryItemResponse;
import com.telvara.proto.client.user.UserProto;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.user.UserProtocol;
import com.telvara.proto.user.nano.FeedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FriendCommands {
    /** Users in one page of a list. */
    public static final int PAGE_SIZE = 20;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 10059 params.userId's list of type params.errorCode, page params.opCode (from 1)
        server.register(10059, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateStrangerRelationshipStateReq req = UpdateStrangerRelationshipStateReq.parseFrom(call.body);
                UpdateStrangerRelationshipStateResp resp = new UpdateStrangerRelationshipStateResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                User him = req.params == null ? null : store.user(req.params.userId);
                List<User> list = new ArrayList<User>();
                synchronized (store) {
                    for (User o : him == null ? new ArrayList<User>() : store.users()) {
                        boolean followed = him.following.contains(o.id);
                        boolean follows = o.following.contains(him.id);
                        int type = req.params.errorCode;
                        if (o.id != him.id && (type == 1 ? followed : type == 2 ? follows : followed && follows)) {
                            list.add(o);
                        }
                    }
                }
                int from = Math.max(0, req.params == null ? 0 : req.params.opCode - 1) * PAGE_SIZE;
                List<User> page = list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
                resp.status = StartCommands.ok();
                resp.data = new UpdateStrangerRelationshipStateResp.Data();
                resp.data.isEnd = from + PAGE_SIZE >= list.size();
                resp.data.users = userInfos(store, u, page);
                resp.data.friends = resp.data.users;
                return MessageNano.toByteArray(resp);
            }
        });
        // 11047 users to recommend, at most body.lessonLowerBound of them
        server.register(11047, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.UpdateSettingsRequest req = FeedItem.UpdateSettingsRequest.parseFrom(call.body);
                FeedItem.UpdateSettingsResponse resp = new FeedItem.UpdateSettingsResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int max = req.body == null || req.body.lessonLowerBound <= 0 ? PAGE_SIZE : req.body.lessonLowerBound;
                List<User> others = new ArrayList<User>();
                synchronized (store) {
                    for (User o : store.users()) {
                        if (o.id != u.id && !u.following.contains(o.id) && !u.notInterested.contains(o.id) && others.size() < max) others.add(o);
                    }
                }
                resp.header = StartCommands.ok();
                resp.data = new FeedProto.FeedItem.Responses.RecommendUserListResponse();
                resp.data.users = recommendUsers(store, u, others);
                return MessageNano.toByteArray(resp);
            }
        });
        // 10053 not interested in params.userId: the user is recommended no more
        server.register(10053, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                InterestedUserReq req = InterestedUserReq.parseFrom(call.body);
                InterestedUserResp resp = new InterestedUserResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                User him = req.params == null ? null : store.user(req.params.userId);
                if (him == null || him.id == u.id) {
                    resp.status = StartCommands.error(SocialCommands.CODE_NO_USER, "no such user");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store) {
                    u.notInterested.add(him.id);
                }
                resp.status = StartCommands.ok();
                resp.data = new InterestedUserResp.Data();
                return MessageNano.toByteArray(resp);
            }
        });
        // 11050 search body.recordId, type body.recordType, page body.nutritionType of body.updateType
        server.register(11050, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.UpdateRecordRequest req = FeedItem.UpdateRecordRequest.parseFrom(call.body);
                FeedItem.UpdateRecordResponse resp = new FeedItem.UpdateRecordResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null || req.body == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String key = req.body.recordId == null ? "" : req.body.recordId.trim();
                int type = req.body.recordType;
                int size = req.body.updateType <= 0 ? PAGE_SIZE : req.body.updateType;
                int from = Math.max(0, req.body.nutritionType - 1) * size;
                List<User> users = new ArrayList<User>();
                List<FeedProto.FeedItem.ListItem> topics = new ArrayList<FeedProto.FeedItem.ListItem>();
                List<FeedProto.FeedItem> contents = new ArrayList<FeedProto.FeedItem>();
                synchronized (store) {
                    for (User o : store.users()) {
                        if (key.length() > 0 && o.nickname != null && o.nickname.contains(key)) users.add(o);
                    }
                    for (ComposeStore.Topic t : store.compose().searchTopics(key)) {
                        if (key.length() > 0) topics.add(DiscoverCommands.topicItem(store, u, t));
                    }
                    for (PostStore.Post p : store.posts().all()) {
                        if (key.length() > 0 && p.text != null && p.text.contains(key)) {
                            contents.add(PostCommands.feedItem(store, p, u));
                        }
                    }
                }
                resp.header = StartCommands.ok();
                resp.data = new FeedProto.FeedItem.SearchQuery.Result();
                if (type == 0 || type == 1) {
                    resp.data.users = recommendUsers(store, u, page(users, type == 0 ? 0 : from, size));
                }
                if (type == 0 || type == 2) {
                    resp.data.topics = page(topics, type == 0 ? 0 : from, size).toArray(new FeedProto.FeedItem.ListItem[0]);
                    resp.data.items = resp.data.topics;
                }
                if (type == 0 || type == 3) {
                    resp.data.contents = page(contents, from, size).toArray(new FeedProto.FeedItem[0]);
                }
                return MessageNano.toByteArray(resp);
            }
        });
        // 10042 upload params.contacts (name, phone)
        server.register(10042, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.SendMarkArrayRequest req = UserProto.SendMarkArrayRequest.parseFrom(call.body);
                UserProto.SendMarkArrayResponse resp = new UserProto.SendMarkArrayResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store) {
                    for (UserProto.SendMarkArrayRequest.Params.PhoneContact c : req.params == null
                            ? new UserProto.SendMarkArrayRequest.Params.PhoneContact[0] : req.params.contacts) {
                        u.contacts.put(c.phone, c.name);
                    }
                }
                resp.header = StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 10039 my uploaded contacts that have an account
        server.register(10039, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.FetchSettingItemRequest req = UserProto.FetchSettingItemRequest.parseFrom(call.body);
                UserProto.FetchSettingItemResponse resp = new UserProto.FetchSettingItemResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<User> found = new ArrayList<User>();
                synchronized (store) {
                    for (User o : store.users()) {
                        if (o.id != u.id && o.phone != null && u.contacts.containsKey(o.phone)) found.add(o);
                    }
                }
                FeedProto.FeedItem.RecommendUser[] cards = recommendUsers(store, u, found);
                resp.header = StartCommands.ok();
                resp.data = new ContactSearchResponse();
                resp.data.contacts = new ContactSearchResponse.ContactItem[cards.length];
                for (int i = 0; i < cards.length; i++) {
                    resp.data.contacts[i] = new ContactSearchResponse.ContactItem();
                    resp.data.contacts[i].user = cards[i].user;
                    resp.data.contacts[i].telephone = found.get(i).phone;
                    resp.data.contacts[i].contactInfo = u.contacts.get(found.get(i).phone);
                }
                return MessageNano.toByteArray(resp);
            }
        });
        // 10052 invite the contacts params.tags (contact ids)
        server.register(10052, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.SubmitTagsRequest req = UserProto.SubmitTagsRequest.parseFrom(call.body);
                UserProto.SubmitTagsResponse resp = new UserProto.SubmitTagsResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store) {
                    for (String id : req.params == null ? new String[0] : req.params.tags) {
                        if (id.length() > 0) u.invited.add(id);
                    }
                }
                resp.header = StartCommands.ok();
                resp.data = new UserProto.SubmitTagsResponse.Data();
                return MessageNano.toByteArray(resp);
            }
        });
        // 10054 follow params.userIds (0 entries are the ones left out)
        server.register(10054, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                InterestUserReq req = InterestUserReq.parseFrom(call.body);
                InterestUserResp resp = new InterestUserResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store) {
                    for (int id : req.params == null ? new int[0] : req.params.userIds) {
                        if (id != u.id && store.user(id) != null && u.following.add(id)) {
                            u.followedAt.put(id, System.currentTimeMillis());
                            NoticeCommands.notice(store, id, u, 3, "关注了你", "关注了你", null, 0);
                        }
                    }
                }
                resp.status = StartCommands.ok();
                resp.data = new InterestUserResp.Data();
                return MessageNano.toByteArray(resp);
            }
        });
        // 10032 nearby users
        server.register(10032, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                LoadSummaryRequest req = LoadSummaryRequest.parseFrom(call.body);
                LoadSummaryResponse resp = new LoadSummaryResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ApiMessages.NearbyScan.NearbyResult.NearbyUser> near = new ArrayList<ApiMessages.NearbyScan.NearbyResult.NearbyUser>();
                synchronized (store) {
                    double[] here = latLng(req.header.location);
                    u.location = here == null ? null : req.header.location;
                    for (User o : here == null ? new ArrayList<User>() : store.users()) {
                        double[] there = latLng(o.location);
                        if (o.id == u.id || there == null) continue;
                        ApiMessages.NearbyScan.NearbyResult.NearbyUser n = new ApiMessages.NearbyScan.NearbyResult.NearbyUser();
                        n.distance = (int) distance(here, there);
                        n.userInfo = userInfos(store, u, java.util.Collections.singletonList(o))[0];
                        n.userInfo.nickName = n.userInfo.nickname;
                        near.add(n);
                    }
                }
                java.util.Collections.sort(near, new java.util.Comparator<ApiMessages.NearbyScan.NearbyResult.NearbyUser>() {
                    @Override
                    public int compare(ApiMessages.NearbyScan.NearbyResult.NearbyUser a, ApiMessages.NearbyScan.NearbyResult.NearbyUser b) {
                        return a.distance - b.distance;
                    }
                });
                resp.status = StartCommands.ok();
                resp.body = new ApiMessages.NearbyScan.NearbyResult();
                resp.body.users = near.toArray(new ApiMessages.NearbyScan.NearbyResult.NearbyUser[near.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        // 10033 clear my location
        server.register(10033, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.LoadUserProfileRequest req = UserProto.LoadUserProfileRequest.parseFrom(call.body);
                UserProto.LoadUserProfileResponse resp = new UserProto.LoadUserProfileResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store) {
                    u.location = null;
                }
                resp.header = StartCommands.ok();
                resp.data = new UserProto.LoadUserProfileResponse.Data();
                return MessageNano.toByteArray(resp);
            }
        });
        // 10020 the user whose tata id, phone or id is body.key
        server.register(10020, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                QueryItemRequest req = QueryItemRequest.parseFrom(call.body);
                QueryItemResponse resp = new QueryItemResponse();
                String key = req.body == null || req.body.key == null ? "" : req.body.key.trim();
                User found = null;
                if (StartCommands.session(store, req.header) == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store) {
                    for (User o : store.users()) {
                        if (key.equalsIgnoreCase(String.valueOf(store.guide().tataId(o.id))) || key.equals(o.phone)
                                || key.equals(String.valueOf(o.id))) {
                            found = o;
                        }
                    }
                }
                if (found == null) {
                    resp.status = StartCommands.error(SocialCommands.CODE_NO_USER, "no such user");
                } else {
                    resp.status = StartCommands.ok();
                    resp.body = new QueryItemResponse.Body();
                    resp.body.item = found.id;
                }
                return MessageNano.toByteArray(resp);
            }
        });
        // 10055 users who saved the school (or company) of my entry params.yourId (10049), page params.requestId
        server.register(10055, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProcessFriendRequestReq req = ProcessFriendRequestReq.parseFrom(call.body);
                ProcessFriendRequestResp resp = new ProcessFriendRequestResp();
                User u = StartCommands.session(store, req.header);
                if (u == null || req.params == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<User> mates = new ArrayList<User>();
                SubmitEducationRequest.Params mine = ProfileCommands.entry(store.profiles(), u.id, req.params.yourId);
                for (User o : store.users()) {
                    if (o.id != u.id && mine != null && ProfileCommands.holdsSame(store.profiles(), o.id, mine)) mates.add(o);
                }
                UserProtocol.UserInfo[] infos = userInfos(store, u, page(mates, Math.max(0, req.params.requestId - 1) * PAGE_SIZE, PAGE_SIZE));
                resp.status = StartCommands.ok();
                resp.data = new ColleagueListResponse();
                resp.data.items = new ColleagueListResponse.ColleagueItem[infos.length];
                for (int i = 0; i < infos.length; i++) {
                    infos[i].id = infos[i].userId;
                    infos[i].username = infos[i].nickname;
                    resp.data.items[i] = new ColleagueListResponse.ColleagueItem();
                    resp.data.items[i].user = infos[i];
                    resp.data.items[i].userInfo = new ColleagueListResponse.ColleagueItem.UserInfo();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /** {latitude, longitude} of "lat,lng", or null. */
    static double[] latLng(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0]))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static <T> List<T> page(List<T> all, int from, int size) {
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** The users as recommendation cards read them (user / userInfo; status, friendState = relation). */
    static FeedProto.FeedItem.RecommendUser[] recommendUsers(BackendStore store, User me, List<User> users) {
        UserProtocol.UserInfo[] infos = userInfos(store, me, users);
        FeedProto.FeedItem.RecommendUser[] cards = new FeedProto.FeedItem.RecommendUser[infos.length];
        for (int i = 0; i < infos.length; i++) {
            cards[i] = new FeedProto.FeedItem.RecommendUser();
            cards[i].user = infos[i];
            infos[i].name = infos[i].nickname;
            infos[i].status = infos[i].relation;
            cards[i].userInfo = new FeedProto.FeedItem.RecommendUsers.Result.PukUserItem.UserInfo();
            cards[i].userInfo.id = infos[i].userId;
            cards[i].userInfo.userId = infos[i].userId;
            cards[i].userInfo.nickname = infos[i].nickname;
            cards[i].userInfo.avatar = infos[i].avatar;
            cards[i].userInfo.friendState = infos[i].relation;
        }
        return cards;
    }

    /** The users as the app's lists read them, with their relation to me. */
    static UserProtocol.UserInfo[] userInfos(BackendStore store, User me, List<User> users) {
        UserProtocol.UserInfo[] infos = new UserProtocol.UserInfo[users.size()];
        synchronized (store) {
            for (int i = 0; i < infos.length; i++) {
                User o = users.get(i);
                UserProtocol.UserInfo info = PostCommands.userInfo(o);
                info.userId = o.id;
                info.avatarUrl = info.avatar;
                boolean mine = me.following.contains(o.id);
                boolean his = o.following.contains(me.id);
                info.relation = mine && his ? 4 : mine ? 2 : his ? 3 : 1;
                info.relationship = info.relation;
                infos[i] = info;
            }
        }
        return infos;
    }
}
