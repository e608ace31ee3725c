// Stand-in for the app's own backend, part: keyword search (SearchKeywordsActivity). 11049 hands
// out the hot keywords the PostStore holds; 11051 suggests keywords for what is typed: the
// nicknames and post texts of the store that contain it.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.user.nano.FeedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchCommands {
    /** Suggestions in one answer. */
    public static final int MAX_SUGGESTIONS = 10;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11049 hot keywords
        server.register(11049, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.SyncAccountInfoRequest req = FeedItem.SyncAccountInfoRequest.parseFrom(call.body);
                FeedItem.SyncAccountInfoResponse resp = new FeedItem.SyncAccountInfoResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    List<String> hot = store.posts().hotKeywords();
                    resp.header = StartCommands.ok();
                    resp.data = new FeedProto.FeedItem.KeywordResponses.HotKeywords();
                    resp.data.keywords = hot.toArray(new String[hot.size()]);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11051 suggestions for the typed text (body.imageUrl)
        server.register(11051, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.SubmitCommentRequest req = FeedItem.SubmitCommentRequest.parseFrom(call.body);
                FeedItem.SubmitCommentResponse resp = new FeedItem.SubmitCommentResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String text = req.body == null || req.body.imageUrl == null ? "" : req.body.imageUrl.trim();
                List<String> found = new ArrayList<String>();
                if (text.length() > 0) {
                    for (User u : store.users()) {
                        add(found, u.nickname, text);
                    }
                    for (PostStore.Post p : store.posts().all()) {
                        add(found, p.text, text);
                    }
                }
                resp.header = StartCommands.ok();
                resp.data = new FeedProto.FeedItem.SearchResponses.SearchKeywordResult();
                resp.data.keywords = found.toArray(new String[found.size()]);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static void add(List<String> found, String candidate, String text) {
        if (candidate != null && candidate.contains(text) && !found.contains(candidate)
                && found.size() < MAX_SUGGESTIONS) {
            found.add(candidate);
        }
    }
}
