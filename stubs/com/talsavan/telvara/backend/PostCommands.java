// Stand-in for the app's own backend, part: posts. Publishing (cmd 11001, RemoteRequests.submitLongRequest
// from PostTopicIntentService) stores the post in the BackendStore's PostStore under the signed-in
// author, puts its card on the home feed and answers with the CompletionResult the service reads
// (the new content id). The post page (TopicDetailActivity) reads a post (11009), its comments
// (11010) and likers (11015), adds a comment (11011), likes (11013) and unlikes (11014) it, deletes
// a comment (11012) and the post (11017), all answered from that store.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.net.proto.model.ApiProto;
import com.telvara.proto.feed.api.nano.OneClickCommentReq;
import com.telvara.proto.feed.api.nano.OneClickCommentResp;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.service.api.model.EnumsByTimeRequest;
import com.telvara.proto.service.api.model.EnumsByTimeResponse;
import com.telvara.proto.service.api.model.FullProfileUpdateRequest;
import com.telvara.proto.service.api.model.FullProfileUpdateResponse;
import com.telvara.proto.service.api.model.IntFetchRequest;
import com.telvara.proto.service.api.model.IntFetchResponse;
import com.telvara.proto.service.api.model.IntUpdateRequest;
import com.telvara.proto.service.api.model.IntUpdateResponse;
import com.telvara.proto.service.api.model.Item;
import com.telvara.proto.service.api.model.ItemListUpdateRequest;
import com.telvara.proto.service.api.model.ItemListUpdateResponse;
import com.telvara.proto.service.api.model.MomentsRequest;
import com.telvara.proto.service.api.model.MomentsResponse;
import com.telvara.proto.service.api.model.QuadUpdateRequest;
import com.telvara.proto.service.api.model.QuadUpdateResponse;
import com.telvara.proto.service.api.model.TripleUpdateRequest;
import com.telvara.proto.service.api.model.TripleUpdateResponse;
import com.telvara.proto.user.UserProtocol;
import com.telvara.protocol.feed.api.FeedProtocol;
import com.telvara.protocol.home.model.Protos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostCommands {
    /** Status code of a refused post. */
    public static final int CODE_REFUSED = 1;
    /** Status code of an unknown post. */
    public static final int CODE_NO_POST = 404;
    /** Comments in one page of a post's comments. */
    public static final int COMMENT_PAGE = 10;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11001 publish a post: text, image keys or a media key, topic, visibility, location
        server.register(11001, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                OneClickCommentReq req = OneClickCommentReq.parseFrom(call.body);
                OneClickCommentResp resp = new OneClickCommentResp();
                resp.status = new OneClickCommentResp.Status();
                User u = StartCommands.session(store, req.header);
                ApiProto.Publish.PublishRequest p = req.params;
                if (u == null) {
                    resp.status.code = StartCommands.CODE_FORCE_LOGOUT;
                    resp.status.message = "session expired";
                    return MessageNano.toByteArray(resp);
                }
                boolean empty = p == null || (isBlank(p.bodyText) && p.imageKeys.length == 0
                        && p.imageInfos.length == 0 && isBlank(p.mediaKey) && p.type != 8);
                if (empty) {
                    resp.status.code = CODE_REFUSED;
                    resp.status.message = "empty post";
                    return MessageNano.toByteArray(resp);
                }
                PostStore.Post post = store.posts().add(u.id, p.type, p.bodyText);
                synchronized (store.posts()) {
                    post.permit = p.permit;
                    post.location = p.publishLocation;
                    post.moodIndex = p.moodIndex;
                    post.mediaKey = p.mediaKey;
                    post.audioWave = p.audioWave;
                    post.audioDuration = p.audioDuration;
                    for (String k : p.imageKeys) {
                        post.imageKeys.add(k);
                        post.imageSizes.add(new int[]{0, 0});
                    }
                    for (ApiProto.Publish.PublishRequest.FileInfo f : p.imageInfos) {
                        post.imageKeys.add(f.url);
                        post.imageSizes.add(new int[]{f.width, f.height});
                    }
                    if (p.topics.length > 0) {
                        post.topicId = p.topics[0].topicId;
                        post.topicName = p.topics[0].topicName;
                    }
                }
                store.addFeedEntry(feedCard(store, post));
                FeedProto.FeedItem feed = new FeedProto.FeedItem();
                feed.contentId = post.id;
                feed.content = post.text == null ? "" : post.text;
                feed.addTime = post.addTime;
                resp.data = new ApiProto.Completion.CompletionResult();
                resp.data.feed = feed;
                resp.data.success = true;
                resp.status.code = 0;
                return MessageNano.toByteArray(resp);
            }
        });

        // 11009 one post by its content id (params.value)
        server.register(11009, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                IntUpdateRequest req = IntUpdateRequest.parseFrom(call.body);
                IntUpdateResponse resp = new IntUpdateResponse();
                User u = StartCommands.session(store, req.info);
                PostStore.Post post = req.params == null ? null : store.posts().post(req.params.value);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (post == null) {
                    resp.header = StartCommands.error(CODE_NO_POST, "post deleted");
                } else {
                    resp.header = StartCommands.ok();
                    resp.body = new FeedProtocol.AddVideoResponse.VideoAddResult();
                    resp.body.feedItem = feedItem(store, post, u);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11010 a page of a post's comments: params.lat the content id, params.lon the page (from 1)
        server.register(11010, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                QuadUpdateRequest req = QuadUpdateRequest.parseFrom(call.body);
                QuadUpdateResponse resp = new QuadUpdateResponse();
                User u = StartCommands.session(store, req.info);
                PostStore.Post post = req.params == null ? null : store.posts().post(req.params.lat);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (post == null) {
                    resp.header = StartCommands.error(CODE_NO_POST, "post deleted");
                } else {
                    List<PostStore.Comment> page = new ArrayList<PostStore.Comment>();
                    synchronized (store.posts()) {
                        int from = (Math.max(1, req.params.lon) - 1) * COMMENT_PAGE;
                        for (int i = from; i < post.comments.size() && i < from + COMMENT_PAGE; i++) {
                            page.add(post.comments.get(i));
                        }
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new FeedProtocol.CommentsResponse.CommentsPage();
                    resp.body.comments = new FeedProtocol.Comment[page.size()];
                    for (int i = 0; i < page.size(); i++) {
                        PostStore.Comment c = page.get(i);
                        FeedProtocol.Comment fc = new FeedProtocol.Comment();
                        fc.id = c.id;
                        fc.content = c.text;
                        fc.createTime = (int) (c.addTime / 1000);
                        fc.addTime = fc.createTime;
                        fc.author = userInfo(store.user(c.authorId));
                        if (c.replyTo != 0) fc.replyTo = userInfo(store.user(c.replyTo));
                        resp.body.comments[i] = fc;
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11011 add a comment: params.lon the content id, params.poi the text, params.precise the
        // user replied to (0: none)
        server.register(11011, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FullProfileUpdateRequest req = FullProfileUpdateRequest.parseFrom(call.body);
                FullProfileUpdateResponse resp = new FullProfileUpdateResponse();
                User u = StartCommands.session(store, req.info);
                PostStore.Post post = req.params == null ? null : store.posts().post(req.params.lon);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (post == null) {
                    resp.header = StartCommands.error(CODE_NO_POST, "post deleted");
                } else if (isBlank(req.params.poi) && req.params.profiles.length == 0) {
                    resp.header = StartCommands.error(CODE_REFUSED, "empty comment");
                } else {
                    PostStore.Comment c = store.posts().comment(post, u.id, req.params.precise, req.params.poi);
                    NoticeCommands.notice(store, post.authorId, u, 1, "评论了你的帖子", req.params.poi, post, c.id);
                    resp.header = StartCommands.ok();
                    resp.body = new FeedProtocol.CommentAddResponse.CommentAddResult();
                    resp.body.commentId = c.id;
                    resp.body.addTime = System.currentTimeMillis() / 1000;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11012 delete a comment (params.value its id): by its author or the post's
        server.register(11012, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                IntFetchRequest req = IntFetchRequest.parseFrom(call.body);
                IntFetchResponse resp = new IntFetchResponse();
                User u = StartCommands.session(store, req.info);
                int id = req.params == null ? 0 : req.params.value;
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                resp.header = StartCommands.error(CODE_NO_POST, "comment deleted");
                synchronized (store.posts()) {
                    for (PostStore.Post post : store.posts().all()) {
                        for (PostStore.Comment c : post.comments) {
                            if (c.id != id) continue;
                            if (c.authorId == u.id || post.authorId == u.id) {
                                post.comments.remove(c);
                                resp.header = StartCommands.ok();
                                resp.body = new IntFetchResponse.Body();
                            } else {
                                resp.header = StartCommands.error(CODE_REFUSED, "not your comment");
                            }
                            return MessageNano.toByteArray(resp);
                        }
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11017 delete a post (params.value the content id): by its author
        server.register(11017, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                MomentsRequest req = MomentsRequest.parseFrom(call.body);
                MomentsResponse resp = new MomentsResponse();
                User u = StartCommands.session(store, req.info);
                PostStore.Post post = req.params == null ? null : store.posts().post(req.params.value);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (post == null) {
                    resp.header = StartCommands.error(CODE_NO_POST, "post deleted");
                } else if (post.authorId != u.id) {
                    resp.header = StartCommands.error(CODE_REFUSED, "not your post");
                } else {
                    store.posts().remove(post.id);
                    resp.header = StartCommands.ok();
                    resp.body = new MomentsResponse.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11015 users who liked a post: params.xMax the content id
        server.register(11015, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                TripleUpdateRequest req = TripleUpdateRequest.parseFrom(call.body);
                TripleUpdateResponse resp = new TripleUpdateResponse();
                User u = StartCommands.session(store, req.info);
                PostStore.Post post = req.params == null ? null : store.posts().post(req.params.xMax);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (post == null) {
                    resp.header = StartCommands.error(CODE_NO_POST, "post deleted");
                } else {
                    List<Integer> likers;
                    synchronized (store.posts()) {
                        likers = new ArrayList<Integer>(post.likers);
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new TripleUpdateResponse.Body();
                    resp.body.result = new UserProtocol.UserInfo[likers.size()];
                    for (int i = 0; i < likers.size(); i++) {
                        resp.body.result[i] = userInfo(store.user(likers.get(i)));
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11013 like a post (params.value the content id); 11014 take the like back
        server.register(11013, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ItemListUpdateRequest req = ItemListUpdateRequest.parseFrom(call.body);
                ItemListUpdateResponse resp = new ItemListUpdateResponse();
                resp.header = like(store, req.info, req.params == null ? 0 : req.params.value, true);
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(11014, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                EnumsByTimeRequest req = EnumsByTimeRequest.parseFrom(call.body);
                EnumsByTimeResponse resp = new EnumsByTimeResponse();
                resp.header = like(store, req.info, req.params == null ? 0 : req.params.value, false);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static com.telvara.proto.common.UserProtocol.ResponseHeader like(BackendStore store,
            com.telvara.proto.user.UserProtocol.RequestHeader header, int contentId, boolean like) {
        User u = StartCommands.session(store, header);
        PostStore.Post post = store.posts().post(contentId);
        if (u == null) return StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
        if (post == null) return StartCommands.error(CODE_NO_POST, "post deleted");
        synchronized (store.posts()) {
            if (like) like = post.likers.add(u.id); else post.likers.remove(Integer.valueOf(u.id));
        }
        if (like) NoticeCommands.notice(store, post.authorId, u, 2, "赞了你的帖子", "赞了你的帖子", post, 0);
        return StartCommands.ok();
    }

    /** The home feed card of a stored post (11042 shows it as feedItem makes it for each reader). */
    public static Protos.HomePage.Cards.Entry feedCard(BackendStore store, PostStore.Post post) {
        Protos.HomePage.Cards.Entry entry = new Protos.HomePage.Cards.Entry();
        entry.type = 1;
        entry.feed = new Protos.HomePage.Cards.FeedCard();
        entry.feed.item = feedItem(store, post, null);
        entry.feed.key = "feed-" + post.id;
        // the row binds its like and share bar only for a card with a title: the post's words, else its author's name
        entry.feed.title = isBlank(post.text) ? entry.feed.item.author.nickname : post.text;
        return entry;
    }

    /**
     * A stored post as the app shows it, under each name the screens read it by; its author's
     * relation to the viewer is 5 when the viewer follows them, else 3 when they follow the viewer,
     * else 1.
     */
    public static FeedProto.FeedItem feedItem(BackendStore store, PostStore.Post post, User viewer) {
        FeedProto.FeedItem f = new FeedProto.FeedItem();
        synchronized (store.posts()) {
            f.id = post.id;
            f.contentId = post.id;
            f.feedId = post.id;
            f.segmentId = post.id;
            // the picture page opens its post by topicId (the topic tab's 11007 puts the topic there)
            f.topicId = post.id;
            f.type = post.type;
            f.attachType = post.type;
            if (TopicCommands.isVideo(post.type)) f.contentType = f.cardType = post.type;
            f.content = post.text == null ? "" : post.text;
            f.addTime = post.addTime / 1000;
            f.createTime = (int) f.addTime;
            f.publishTime = f.createTime;
            f.location = post.location == null ? "" : post.location;
            f.likeCount = post.likers.size();
            f.likes = post.likers.size();
            f.liked = viewer != null && post.likers.contains(viewer.id);
            f.likeStatus = f.liked;
            f.selfLike = f.liked;
            f.selfLiked = f.liked;
            f.commentCount = post.comments.size();
            f.comments = post.comments.size();
            f.replyCount = post.comments.size();
            f.imageUrls = post.imageKeys.toArray(new String[post.imageKeys.size()]);
            f.pictures = new FeedProto.FeedItem.MediaResource[post.imageKeys.size()];
            for (int i = 0; i < f.pictures.length; i++) {
                f.pictures[i] = new FeedProto.FeedItem.MediaResource();
                f.pictures[i].url = post.imageKeys.get(i);
                if (i < post.imageSizes.size()) {
                    f.pictures[i].width = post.imageSizes.get(i)[0];
                    f.pictures[i].height = post.imageSizes.get(i)[1];
                }
            }
            f.media = f.pictures;
            f.medias = f.pictures;
            f.images = f.pictures;
            if (TopicCommands.isVideo(post.type) && f.images.length == 0) {
                // a video's first picture is its cover, at the frame size (the video list sizes its player by it)
                FeedProto.FeedItem.MediaResource cover = new FeedProto.FeedItem.MediaResource();
                cover.width = post.mediaWidth;
                cover.height = post.mediaHeight;
                f.images = new FeedProto.FeedItem.MediaResource[]{cover};
            }
            if (post.mediaKey != null) {
                f.mediaUrl = post.mediaKey;
                if (post.type == 4) f.audioUrl = post.mediaKey; else f.videoUrl = post.mediaKey;
            }
            f.audioLevels = post.audioWave == null ? "" : post.audioWave;
            f.audioDuration = post.audioDuration;
            if (post.topicId > 0) {
                FeedProto.TopicEntry t = new FeedProto.TopicEntry();
                t.id = post.topicId;
                t.name = post.topicName == null ? "" : post.topicName;
                ComposeStore.Topic topic = TopicCommands.topic(store, post.topicId);
                if (topic != null) {
                    // the stored topic as the moments rows read it: shown for a circleName, with the
                    // viewer's follow state and its counts
                    t = TopicCommands.entry(store, topic, viewer);
                    t.circleName = t.name;
                }
                f.tags = new FeedProto.TopicEntry[]{t};
                f.topics = f.tags;
                // a row's Follow (TopicFragment.updateItem) follows the first target's id (11030)
                f.targets = new Item[]{new Item()};
                f.targets[0].id = post.topicId;
            }
        }
        User author = store.user(post.authorId);
        f.author = userInfo(author);
        if (viewer != null && author != null) {
            synchronized (store) {
                f.author.relation = viewer.following.contains(author.id) ? 5 : author.following.contains(viewer.id) ? 3 : 1;
            }
            f.author.status = f.author.relation;
            f.author.followStatus = f.author.relation;
            f.author.followState = f.author.relation;
        }
        f.userInfo = f.author;
        f.user = f.author;
        // the comment/like screen likes only a post with an owner
        f.owner = new FeedProto.FeedItem.Owner();
        return f;
    }

    /** A user under each name the screens read (id / userId, nickname / name / loginName, avatar / avatarUrl). */
    public static UserProtocol.UserInfo userInfo(User u) {
        UserProtocol.UserInfo info = new UserProtocol.UserInfo();
        if (u != null) {
            info.id = u.id;
            info.userId = u.id;
            info.nickname = u.nickname == null ? "" : u.nickname;
            info.name = info.nickname;
            info.loginName = info.nickname;
            info.avatar = u.avatar == null ? "" : u.avatar;
            info.avatarUrl = info.avatar;
        }
        return info;
    }
}
