// Stand-in for the app's own backend, part 2: the home feed (cmd 11042, RemoteRequests.requestHomeFeed).
// Answers a page of the feed cards held in the BackendStore, newest first, with the reply message
// RemoteRequests parses (Protos.HomePage.Response whose body is the Cards MainPageActivity shows); a
// card of a stored post shows the post as it stands for the reader, and goes with the post (the
// next videos, 11035, are TopicsCommands'); a suggested-friends card shows the contacts the reader
// invited (10052) as invited. 11039 and 11040, the taps the home cards report, are kept with the
// usage marks.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.feed.model.FeedProtocol;
import com.telvara.protocol.home.model.Protos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedCommands {
    /** Cards in one page of the home feed. */
    public static final int PAGE_SIZE = 10;

    /** Registers the home feed command on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11042 home feed page (body.pageNo from 1): the stored cards, newest first; page 1 also
        // tells how many cards came since the user's previous first page
        server.register(11042, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                Protos.HomePage.Request req = Protos.HomePage.Request.parseFrom(call.body);
                Protos.HomePage.Response resp = new Protos.HomePage.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int pageNo = req.body == null ? 1 : Math.max(1, req.body.pageNo);
                List<Object> stored = store.feedEntries();
                List<Protos.HomePage.Cards.Entry> cards = cards(store, u);
                int from = Math.min(cards.size(), (pageNo - 1) * PAGE_SIZE);
                int count = Math.min(PAGE_SIZE, cards.size() - from);
                Protos.HomePage.Cards body = new Protos.HomePage.Cards();
                body.entries = cards.subList(from, from + count).toArray(new Protos.HomePage.Cards.Entry[count]);
                body.hasMore = from + count < cards.size();
                body.refreshHint = "";
                if (pageNo == 1) {
                    String hint = store.config().feedRefreshHint;
                    synchronized (store) {
                        int fresh = stored.size() - u.feedSeen;
                        if (hint != null && fresh > 0) {
                            body.refreshHint = String.format(hint, fresh);
                        }
                        u.feedSeen = stored.size();
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = body;
                return MessageNano.toByteArray(resp);
            }
        });

        // 11039 a tapped banner or notice card (body.bannerId), 11040 a tapped card (body.id,
        // type, content)
        server.register(11039, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11039 req = AppProtocol.Request11039.parseFrom(call.body);
                AppProtocol.Response11039 resp = new AppProtocol.Response11039();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    store.addMark(req.body);
                    resp.header = StartCommands.ok();
                    resp.body = new AppProtocol.Response11039.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(11040, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11040 req = AppProtocol.Request11040.parseFrom(call.body);
                AppProtocol.Response11040 resp = new AppProtocol.Response11040();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    store.addMark(req.body);
                    resp.header = StartCommands.ok();
                    resp.body = new AppProtocol.Response11040.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /** The stored cards, newest first, as the reader sees them: a stored post's as it stands now; a deleted post's not. */
    static List<Protos.HomePage.Cards.Entry> cards(BackendStore store, User reader) throws IOException {
        List<Object> stored = store.feedEntries();
        List<Protos.HomePage.Cards.Entry> cards = new ArrayList<Protos.HomePage.Cards.Entry>();
        for (int i = stored.size() - 1; i >= 0; i--) {
            Protos.HomePage.Cards.Entry e = (Protos.HomePage.Cards.Entry) stored.get(i);
            int postId = e.feed == null || e.feed.item == null ? 0 : e.feed.item.contentId;
            if (postId != 0) {
                PostStore.Post post = store.posts().post(postId);
                if (post == null) continue;
                e = Protos.HomePage.Cards.Entry.parseFrom(MessageNano.toByteArray(e));
                e.feed.item = PostCommands.feedItem(store, post, reader);
            }
            if (e.addFriend != null) {
                // a contact the reader invited (10052) shows invited (status 1), not as one to invite (2)
                e = Protos.HomePage.Cards.Entry.parseFrom(MessageNano.toByteArray(e));
                synchronized (store) {
                    for (FeedProtocol.Recommend.Card.AddFriendCard.FriendSuggestion f : e.addFriend.friends) {
                        if (reader.invited.contains(f.contactId)) f.status = 1;
                    }
                }
            }
            cards.add(e);
        }
        return cards;
    }
}
