// Stand-in for the app's own backend, part: the older topic and video screens (a post's author
// deletes it with PostCommands' 11017). The video feed and the home cards' video list page
// through the newest videos (11035) and through the videos of one video's topic (11036), after the
// video with content id params.value (0: from the top), each with its frame size and its first
// picture as cover, and reports which videos were played (11038). Posts are the PostStore's.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.service.api.model.ConfigRequest;
import com.telvara.proto.service.api.model.ConfigResponse;
import com.telvara.proto.service.api.model.UserProfileCheckRequest;
import com.telvara.proto.service.api.model.UserProfileCheckResponse;
import com.telvara.protocol.feed.model.FeedProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicsCommands {
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11035 the newest videos after the one with content id params.value
        server.register(11035, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProfileCheckRequest req = UserProfileCheckRequest.parseFrom(call.body);
                UserProfileCheckResponse resp = new UserProfileCheckResponse();
                User u = StartCommands.session(store, req.info);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedProtocol.VideoPageMessage.VideoPageResponse();
                resp.body.items = videosAfter(store, u, req.params == null ? 0 : req.params.value, false);
                return MessageNano.toByteArray(resp);
            }
        });

        // 11036 the videos of the same topic as the one with content id params.value, after it
        server.register(11036, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ConfigRequest req = ConfigRequest.parseFrom(call.body);
                ConfigResponse resp = new ConfigResponse();
                User u = StartCommands.session(store, req.info);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedProtocol.VideoPageMessageC.VideoPageResponseC();
                resp.body.items = videosAfter(store, u, req.params == null ? 0 : req.params.value, true);
                return MessageNano.toByteArray(resp);
            }
        });

        // 11038 the videos played: each record's content id counts one play
        server.register(11038, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11038 req = AppProtocol.Request11038.parseFrom(call.body);
                AppProtocol.Response11038 resp = new AppProtocol.Response11038();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                if (req.body != null) {
                    synchronized (store.posts()) {
                        for (FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord r : req.body.records) {
                            PostStore.Post p = store.posts().post(r.contentId);
                            if (p != null) p.plays++;
                        }
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = new AppProtocol.Response11038.Body();
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /**
     * The video posts, newest first, that follow the one with content id afterId (all of them for
     * 0); with sameTopic only those of that video's topic.
     */
    static FeedProto.FeedItem[] videosAfter(BackendStore store, User viewer, int afterId, boolean sameTopic) {
        PostStore.Post after = store.posts().post(afterId);
        List<PostStore.Post> videos = new ArrayList<PostStore.Post>();
        for (PostStore.Post p : store.posts().all()) {
            if (TopicCommands.isVideo(p.type) && (!sameTopic || after == null || p.topicId == after.topicId)) {
                videos.add(0, p);
            }
        }
        int from = 0;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).id == afterId) from = i + 1;
        }
        List<FeedProto.FeedItem> page = new ArrayList<FeedProto.FeedItem>();
        for (int i = from; i < videos.size() && page.size() < TopicCommands.PAGE_SIZE; i++) {
            PostStore.Post p = videos.get(i);
            FeedProto.FeedItem f = PostCommands.feedItem(store, p, viewer);
            f.user = f.author;
            f.type = TopicCommands.VIDEO;
            f.videoUrl = p.mediaKey == null ? "" : p.mediaKey;
            f.mediaType = 1;
            FeedProto.FeedItem.MediaSize size = new FeedProto.FeedItem.MediaSize();
            size.width = p.mediaWidth;
            size.height = p.mediaHeight;
            f.mediaSizes = new FeedProto.FeedItem.MediaSize[]{size};
            f.coverUrls = new String[]{p.imageKeys.isEmpty() ? "" : p.imageKeys.get(0)};
            page.add(f);
        }
        return page.toArray(new FeedProto.FeedItem[page.size()]);
    }
}
