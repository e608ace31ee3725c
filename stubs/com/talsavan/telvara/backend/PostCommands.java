// Stand-in for the app's own backend, part: posts. Publishing (cmd 11001, RemoteRequests.submitLongRequest
// from PostTopicIntentService) stores the post in the BackendStore's PostStore under the signed-in
// author and answers with the CompletionResult the service reads (the new content id). The post
// page (TopicDetailActivity) reads a post (11009), its comments (11010) and likers (11015) and adds
// a comment (11011), likes (11013) and unlikes (11014) it, all answered from that store.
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
import com.telvara.proto.service.api.model.IntUpdateRequest;
import com.telvara.proto.service.api.model.IntUpdateResponse;
import com.telvara.proto.service.api.model.ItemListUpdateRequest;
import com.telvara.proto.service.api.model.ItemListUpdateResponse;
import com.telvara.proto.service.api.model.QuadUpdateRequest;
import com.telvara.proto.service.api.model.QuadUpdateResponse;
import com.telvara.proto.service.api.model.TripleUpdateRequest;
import com.telvara.proto.service.api.model.TripleUpdateResponse;
import com.telvara.proto.user.UserProtocol;
import com.telvara.protocol.feed.api.FeedProtocol;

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
                    for (String k : p.imageKeys) post.imageKeys.add(k);
                    for (ApiProto.Publish.PublishRequest.FileInfo f : p.imageInfos) post.imageKeys.add(f.url);
                    if (p.topics.length > 0) {
                        post.topicId = p.topics[0].topicId;
                        post.topicName = p.topics[0].topicName;
                    }
                }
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
                    if (post.type == TopicCommands.VIDEO && post.mediaKey != null) resp.body.feedItem.videoUrl = post.mediaKey;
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
                    resp.header = StartCommands.ok();
                    resp.body = new FeedProtocol.CommentAddResponse.CommentAddResult();
                    resp.body.commentId = c.id;
                    resp.body.addTime = System.currentTimeMillis() / 1000;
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
            if (like) post.likers.add(u.id); else post.likers.remove(Integer.valueOf(u.id));
        }
        return StartCommands.ok();
    }

    /** A stored post as the app shows it. */
    public static FeedProto.FeedItem feedItem(BackendStore store, PostStore.Post post, User viewer) {
        FeedProto.FeedItem f = new FeedProto.FeedItem();
        synchronized (store.posts()) {
            f.id = post.id;
            f.contentId = post.id;
            f.feedId = post.id;
            f.content = post.text == null ? "" : post.text;
            f.addTime = post.addTime / 1000;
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
        }
        f.author = userInfo(store.user(post.authorId));
        f.userInfo = f.author;
        return f;
    }

    public static UserProtocol.UserInfo userInfo(User u) {
        UserProtocol.UserInfo info = new UserProtocol.UserInfo();
        if (u != null) {
            info.id = u.id;
            info.userId = u.id;
            info.nickname = u.nickname == null ? "" : u.nickname;
            info.avatar = u.avatar == null ? "" : u.avatar;
        }
        return info;
    }
}
