// Stand-in for the app's own backend, part: posting (cmd 11001, RemoteRequests.submitLongRequest
// from PostTopicIntentService). Stores the post in the BackendStore's PostStore under the
// signed-in author and answers with the CompletionResult the service reads (the new content id).
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.net.proto.model.ApiProto;
import com.telvara.proto.feed.api.nano.OneClickCommentReq;
import com.telvara.proto.feed.api.nano.OneClickCommentResp;
import com.telvara.proto.feed.model.FeedProto;

import java.io.IOException;

public class PostCommands {
    /** Status code of a refused post. */
    public static final int CODE_REFUSED = 1;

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
        return server;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
