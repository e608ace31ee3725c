// Stand-in for the app's own backend, part: topic pages. A topic's page (TopicHomepageActivity)
// reads the topic (11006) and a tab's posts (11007); a user follows or unfollows it (11030), lists
// the topics followed (11031, FollowingTopicListActivity), pages through all topics (11043,
// TopicListActivity) and through a topic's members (11008, UserWallActivity). Topics are the
// ComposeStore's, their posts the PostStore's posts with that topic id, their members those
// posts' authors; who follows what is kept in the TopicStore. The hot posts pages (11048,
// MomentActivity) page through all posts; a user's posts, or those commented on or liked
// (11021: AttendedPostsActivity, TopicImagesActivity), and the hot audio posts (11046,
// HotAudioListActivity) and hot videos (11037, VideoListActivity) are picked from them too.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.content.model.ContentProtocol;
import com.telvara.proto.feed.api.nano.FeedFetchLimitInfoReq;
import com.telvara.proto.feed.api.nano.FeedFetchLimitInfoResp;
import com.telvara.proto.feed.api.nano.FeedFetchLimitReq;
import com.telvara.proto.feed.api.nano.FeedFetchLimitResp;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.feed.model.FeedProtos;
import com.telvara.proto.service.api.model.IntPairUpdateRequest;
import com.telvara.proto.service.api.model.IntPairUpdateResponse;
import com.telvara.proto.service.api.model.SuggestionsRequest;
import com.telvara.proto.service.api.model.SuggestionsResponse;
import com.telvara.proto.topic.nano.TopicProto;
import com.telvara.protocol.topic.TopicProto.Topics;
import com.telvara.proto.user.UserProtocol;
import com.telvara.proto.user.nano.FeedItem;
import com.telvara.protocol.feed.model.FeedProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TopicCommands {
    /** Status code of an unknown topic. */
    public static final int CODE_NO_TOPIC = 404;
    /** Items in one page of posts, topics or members. */
    public static final int PAGE_SIZE = 20;
    /** Tabs of a topic's page: newest posts first (type 0), most liked first (type 1). */
    static final String[] TAB_TITLES = {"最新", "最热"};
    static final String[] TAB_TITLES_EN = {"Newest", "Most liked"};
    /** Post type of an audio post. */
    public static final int AUDIO = 4;
    /** Post type of a video post (the type the video pages give their items). */
    public static final int VIDEO = 2;

    /** Whether posts of this type are videos: 2, and 1 (the hot posts page's video button). */
    static boolean isVideo(int type) {
        return type == 1 || type == VIDEO;
    }

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11006 a topic's page header: params.isThird the topic id
        server.register(11006, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedFetchLimitReq req = FeedFetchLimitReq.parseFrom(call.body);
                FeedFetchLimitResp resp = new FeedFetchLimitResp();
                User u = StartCommands.session(store, req.header);
                ComposeStore.Topic t = topic(store, req.params == null ? 0 : req.params.isThird);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (t == null) {
                    resp.status = StartCommands.error(CODE_NO_TOPIC, "topic not found");
                } else {
                    ContentProtocol.TopicDetailResponse.TopicDetail d = new ContentProtocol.TopicDetailResponse.TopicDetail();
                    d.name = t.name;
                    String cover = store.topics().cover(t.id);
                    d.coverUrl = cover == null ? "" : cover;
                    d.followed = store.topics().follows(t.id, u.id);
                    List<Integer> members = members(store, t.id);
                    d.attenderCount = members.size();
                    d.postCount = posts(store, t.id).size();
                    for (PostStore.Post p : posts(store, t.id)) {
                        d.commentCount += p.comments.size();
                    }
                    d.members = new UserProtocol.UserInfo[members.size()];
                    for (int i = 0; i < members.size(); i++) {
                        d.members[i] = PostCommands.userInfo(store.user(members.get(i)));
                    }
                    d.tabs = new ContentProtocol.TopicDetailResponse.TopicDetail.TabInfo[TAB_TITLES.length];
                    for (int i = 0; i < TAB_TITLES.length; i++) {
                        d.tabs[i] = new ContentProtocol.TopicDetailResponse.TopicDetail.TabInfo();
                        d.tabs[i].title = (StartCommands.english(req.header) ? TAB_TITLES_EN : TAB_TITLES)[i];
                        d.tabs[i].type = i;
                    }
                    resp.status = StartCommands.ok();
                    resp.data = d;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11007 a page of a topic tab's posts: params.textLen the topic id, imageCount the tab type,
        // height the content id of the last post shown (0: from the top)
        server.register(11007, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedFetchLimitInfoReq req = FeedFetchLimitInfoReq.parseFrom(call.body);
                FeedFetchLimitInfoResp resp = new FeedFetchLimitInfoResp();
                final User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<PostStore.Post> all = posts(store, req.params.textLen);
                Collections.reverse(all);
                if (req.params.imageCount == 1) {
                    Collections.sort(all, new Comparator<PostStore.Post>() {
                        @Override
                        public int compare(PostStore.Post a, PostStore.Post b) {
                            return b.likers.size() - a.likers.size();
                        }
                    });
                }
                int from = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).id == req.params.height) from = i + 1;
                }
                List<FeedProto.FeedItem> page = new ArrayList<FeedProto.FeedItem>();
                for (int i = from; i < all.size() && page.size() < PAGE_SIZE; i++) {
                    FeedProto.FeedItem f = PostCommands.feedItem(store, all.get(i), u);
                    f.user = f.author;
                    f.topicId = req.params.textLen;
                    page.add(f);
                }
                resp.status = StartCommands.ok();
                resp.data = new ContentProtocol.ContentHolder.ContentPayload();
                resp.data.items = page.toArray(new FeedProto.FeedItem[page.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        // 11030 follow (body.taskId 1) or unfollow (2) the topic body.progress
        server.register(11030, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.StudyProgressRequest req = FeedItem.StudyProgressRequest.parseFrom(call.body);
                FeedItem.StudyProgressResponse resp = new FeedItem.StudyProgressResponse();
                User u = StartCommands.session(store, req.header);
                ComposeStore.Topic t = req.body == null ? null : topic(store, req.body.progress);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (t == null) {
                    resp.header = StartCommands.error(CODE_NO_TOPIC, "topic not found");
                } else {
                    store.topics().follow(t.id, u.id, req.body.taskId == 1);
                    resp.header = StartCommands.ok();
                    resp.data = new FeedItem.StudyProgressResponse.Data();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11031 a page (params.value, from 1) of the topics I follow
        server.register(11031, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SuggestionsRequest req = SuggestionsRequest.parseFrom(call.body);
                SuggestionsResponse resp = new SuggestionsResponse();
                User u = StartCommands.session(store, req.info);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<Integer> ids = store.topics().followedBy(u.id);
                int from = (Math.max(1, req.params == null ? 1 : req.params.value) - 1) * PAGE_SIZE;
                List<FeedProto.TopicEntry> page = new ArrayList<FeedProto.TopicEntry>();
                for (int i = from; i < ids.size() && page.size() < PAGE_SIZE; i++) {
                    ComposeStore.Topic t = topic(store, ids.get(i));
                    if (t != null) page.add(entry(store, t, u));
                }
                resp.header = StartCommands.ok();
                resp.body = new TopicProto.GetFollowTopicList.Response();
                resp.body.topics = page.toArray(new FeedProto.TopicEntry[page.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        // 11043 the topic list: body.id 0 from the top, 1 the next page
        server.register(11043, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11043 req = AppProtocol.Request11043.parseFrom(call.body);
                AppProtocol.Response11043 resp = new AppProtocol.Response11043();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ComposeStore.Topic> all = store.compose().searchTopics(null);
                int from = store.topics().nextListOffset("topics", u.id, req.body == null || req.body.id == 0, PAGE_SIZE);
                List<FeedProto.FeedItem.ListItem> page = new ArrayList<FeedProto.FeedItem.ListItem>();
                for (int i = from; i < all.size() && page.size() < PAGE_SIZE; i++) {
                    ComposeStore.Topic t = all.get(i);
                    FeedProto.FeedItem.ListItem item = new FeedProto.FeedItem.ListItem();
                    item.topic = entry(store, t, u);
                    List<PostStore.Post> posts = posts(store, t.id);
                    Collections.reverse(posts);
                    List<FeedProto.FeedItem.TopicFeed> feeds = new ArrayList<FeedProto.FeedItem.TopicFeed>();
                    for (PostStore.Post p : posts) {
                        if (feeds.size() == 3) break;
                        FeedProto.FeedItem.TopicFeed f = new FeedProto.FeedItem.TopicFeed();
                        f.id = p.id;
                        f.content = p.text == null ? "" : p.text;
                        f.images = p.imageKeys.toArray(new String[p.imageKeys.size()]);
                        feeds.add(f);
                    }
                    item.feeds = feeds.toArray(new FeedProto.FeedItem.TopicFeed[feeds.size()]);
                    page.add(item);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedProto.FeedItem.TopicResponses.TopicListResult();
                resp.body.topics = page.toArray(new FeedProto.FeedItem.ListItem[page.size()]);
                resp.body.hasFollowed = !store.topics().followedBy(u.id).isEmpty();
                return MessageNano.toByteArray(resp);
            }
        });

        // 11008 a page (params.value, from 1) of the members of topic params.id
        server.register(11008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                IntPairUpdateRequest req = IntPairUpdateRequest.parseFrom(call.body);
                IntPairUpdateResponse resp = new IntPairUpdateResponse();
                User u = StartCommands.session(store, req.info);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<Integer> members = members(store, req.params.id);
                int from = (Math.max(1, req.params.value) - 1) * PAGE_SIZE;
                List<UserProtocol.UserInfo> page = new ArrayList<UserProtocol.UserInfo>();
                for (int i = from; i < members.size() && page.size() < PAGE_SIZE; i++) {
                    page.add(PostCommands.userInfo(store.user(members.get(i))));
                }
                resp.header = StartCommands.ok();
                if (!page.isEmpty()) {
                    resp.body = new IntPairUpdateResponse.Body();
                    resp.body.result = page.toArray(new UserProtocol.UserInfo[page.size()]);
                }
                return MessageNano.toByteArray(resp);
            }
        });
        // 11048 a page of posts: body.messageType 1 the most liked first, else the newest first;
        // body.notify true from the top, false the next page
        server.register(11048, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.SetNotifyRequest req = FeedItem.SetNotifyRequest.parseFrom(call.body);
                FeedItem.SetNotifyResponse resp = new FeedItem.SetNotifyResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int type = req.body == null ? 0 : req.body.messageType;
                List<PostStore.Post> all = store.posts().all();
                Collections.reverse(all);
                if (type == 1) {
                    Collections.sort(all, new Comparator<PostStore.Post>() {
                        @Override
                        public int compare(PostStore.Post a, PostStore.Post b) {
                            return b.likers.size() - a.likers.size();
                        }
                    });
                }
                int from = store.topics().nextListOffset("posts" + type, u.id, req.body == null || req.body.notify, PAGE_SIZE);
                List<FeedProto.FeedItem> page = new ArrayList<FeedProto.FeedItem>();
                for (int i = from; i < all.size() && page.size() < PAGE_SIZE; i++) {
                    FeedProto.FeedItem f = PostCommands.feedItem(store, all.get(i), u);
                    f.user = f.author;
                    f.commentList = DiscoveryCommands.latestComments(store, all.get(i));
                    page.add(f);
                }
                resp.header = StartCommands.ok();
                resp.data = new Topics.TopicList.TopicListResponse();
                resp.data.topics = page.toArray(new FeedProto.FeedItem[page.size()]);
                resp.data.pageSize = PAGE_SIZE;
                return MessageNano.toByteArray(resp);
            }
        });
        // 11021 a page (body.stateC, from 1) of a user's (body.userId) posts, newest first: the
        // ones written (body.stateB 1), commented on (2) or liked (3)
        server.register(11021, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11021 req = AppProtocol.Request11021.parseFrom(call.body);
                AppProtocol.Response11021 resp = new AppProtocol.Response11021();
                User u = StartCommands.session(store, req.header);
                if (u == null || req.body == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<PostStore.Post> all = store.posts().all();
                Collections.reverse(all);
                List<PostStore.Post> chosen = new ArrayList<PostStore.Post>();
                for (PostStore.Post p : all) {
                    if (req.body.stateB == 1 ? p.authorId == req.body.userId
                            : req.body.stateB == 3 ? p.likers.contains(req.body.userId)
                            : commented(store, p, req.body.userId)) {
                        chosen.add(p);
                    }
                }
                int from = (Math.max(1, req.body.stateC) - 1) * PAGE_SIZE;
                List<FeedProto.FeedItem> page = new ArrayList<FeedProto.FeedItem>();
                for (int i = from; i < chosen.size() && page.size() < PAGE_SIZE; i++) {
                    FeedProto.FeedItem f = PostCommands.feedItem(store, chosen.get(i), u);
                    f.user = f.author;
                    page.add(f);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedProto.UserTopics.TopicImages();
                resp.body.feeds = page.toArray(new FeedProto.FeedItem[page.size()]);
                resp.body.items = resp.body.feeds;
                resp.body.hasMore = from + page.size() < chosen.size();
                return MessageNano.toByteArray(resp);
            }
        });
        // 11046 the hot audio posts (type 4), the most liked first
        server.register(11046, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11046 req = AppProtocol.Request11046.parseFrom(call.body);
                AppProtocol.Response11046 resp = new AppProtocol.Response11046();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<PostStore.Post> audio = new ArrayList<PostStore.Post>();
                for (PostStore.Post p : store.posts().all()) {
                    if (p.type == AUDIO) audio.add(p);
                }
                Collections.sort(audio, new Comparator<PostStore.Post>() {
                    @Override
                    public int compare(PostStore.Post a, PostStore.Post b) {
                        return b.likers.size() - a.likers.size();
                    }
                });
                List<FeedProto.FeedItem> page = new ArrayList<FeedProto.FeedItem>();
                for (int i = 0; i < audio.size() && page.size() < PAGE_SIZE; i++) {
                    FeedProto.FeedItem f = PostCommands.feedItem(store, audio.get(i), u);
                    f.user = f.author;
                    f.type = AUDIO;
                    page.add(f);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedProtos.Response.Items();
                resp.body.topics = page.toArray(new FeedProto.FeedItem[page.size()]);
                return MessageNano.toByteArray(resp);
            }
        });
        // 11037 the hot videos (types 1 and 2), newest first, after the one with content id body.id
        // (0: from the top)
        server.register(11037, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11037 req = AppProtocol.Request11037.parseFrom(call.body);
                AppProtocol.Response11037 resp = new AppProtocol.Response11037();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<PostStore.Post> videos = new ArrayList<PostStore.Post>();
                for (PostStore.Post p : store.posts().all()) {
                    if (isVideo(p.type)) videos.add(0, p);
                }
                int from = 0;
                for (int i = 0; i < videos.size(); i++) {
                    if (req.body != null && videos.get(i).id == req.body.id) from = i + 1;
                }
                List<FeedProto.FeedItem> page = new ArrayList<FeedProto.FeedItem>();
                for (int i = from; i < videos.size() && page.size() < PAGE_SIZE; i++) {
                    FeedProto.FeedItem f = PostCommands.feedItem(store, videos.get(i), u);
                    f.user = f.author;
                    f.type = VIDEO;
                    f.videoUrl = videos.get(i).mediaKey == null ? "" : videos.get(i).mediaKey;
                    page.add(f);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedProtocol.VideoPageMessageB.VideoPageResponseB();
                resp.body.items = page.toArray(new FeedProto.FeedItem[page.size()]);
                resp.body.pageSize = PAGE_SIZE;
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    static boolean commented(BackendStore store, PostStore.Post p, int userId) {
        synchronized (store.posts()) {
            for (PostStore.Comment c : p.comments) {
                if (c.authorId == userId) return true;
            }
        }
        return false;
    }

    static ComposeStore.Topic topic(BackendStore store, int id) {
        for (ComposeStore.Topic t : store.compose().searchTopics(null)) {
            if (t.id == id) return t;
        }
        return null;
    }

    /** The topic's posts, oldest first. */
    static List<PostStore.Post> posts(BackendStore store, int topicId) {
        List<PostStore.Post> l = new ArrayList<PostStore.Post>();
        for (PostStore.Post p : store.posts().all()) {
            if (p.topicId == topicId) l.add(p);
        }
        return l;
    }

    /** The authors of the topic's posts, in the order they first posted. */
    static List<Integer> members(BackendStore store, int topicId) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (PostStore.Post p : posts(store, topicId)) ids.add(p.authorId);
        return new ArrayList<Integer>(ids);
    }

    static FeedProto.TopicEntry entry(BackendStore store, ComposeStore.Topic t, User viewer) {
        FeedProto.TopicEntry e = new FeedProto.TopicEntry();
        e.id = t.id;
        e.name = t.name;
        e.followed = viewer != null && store.topics().follows(t.id, viewer.id);
        e.postCount = posts(store, t.id).size();
        e.feedCount = e.postCount;
        e.memberCount = members(store, t.id).size();
        e.userCount = e.memberCount;
        return e;
    }
}
