// Stand-in for the app's own backend, part: the discover tab (cmd 11045, RemoteRequests.request11045).
// Answers the sections DiscoverActivity shows from what the store holds: the users to recommend to
// the signed-in user (everyone they do not follow yet) as a section of type 5.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiscoverCommands {
    /** Title of the recommended-users section. */
    public static final String USERS_TITLE = "推荐用户";

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(11045, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11045 req = AppProtocol.Request11045.parseFrom(call.body);
                AppProtocol.Response11045 resp = new AppProtocol.Response11045();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<User> others = new ArrayList<User>();
                synchronized (store) {
                    for (User o : store.users()) {
                        if (o.id != u.id && !u.following.contains(o.id)) others.add(o);
                    }
                }
                List<FeedItem.Content.Payload.DiscoverItem> sections = new ArrayList<FeedItem.Content.Payload.DiscoverItem>();
                if (!others.isEmpty()) {
                    FeedItem.Content.Payload.DiscoverItem users = new FeedItem.Content.Payload.DiscoverItem();
                    users.id = 5;
                    users.type = 5;
                    users.title = USERS_TITLE;
                    users.users = new FeedItem.DiscoverResponse.Section.DiscoverItem.Users();
                    users.users.items = new FeedItem.DiscoverResponse.Section.DiscoverItem.Users.Item[others.size()];
                    users.userList = new FeedItem.DiscoverResponse.Data.DiscoverItem.UserList();
                    users.userList.items = new FeedItem.RecommendUser[others.size()];
                    for (int i = 0; i < others.size(); i++) {
                        User o = others.get(i);
                        users.users.items[i] = new FeedItem.DiscoverResponse.Section.DiscoverItem.Users.Item();
                        FeedItem.RecommendUser r = new FeedItem.RecommendUser();
                        r.profile = new FeedItem.RecommendUser.Profile();
                        r.profile.id = o.id;
                        r.profile.nickname = o.nickname == null ? "" : o.nickname;
                        r.profile.avatarUrl = o.avatar == null ? "" : o.avatar;
                        r.user = PostCommands.userInfo(o);
                        users.userList.items[i] = r;
                    }
                    sections.add(users);
                }
                resp.header = StartCommands.ok();
                resp.body = new FeedItem.Content.Payload();
                resp.body.items = sections.toArray(new FeedItem.Content.Payload.DiscoverItem[sections.size()]);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
