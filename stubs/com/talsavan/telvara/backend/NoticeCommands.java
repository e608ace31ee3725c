// Stand-in for the app's own backend, notification part: the feed notification list.
//   13008 a page of my notifications (RemoteRequests.setPrivacyFlag, NotificationActivity):
//         params.flag is the cursor, params.enabled asks for older ones
//   13009 delete one of my notifications (RemoteRequests.setRemarkName: params.remarkName the notice id)
// A like (PostCommands 11013), a comment (11011) or a follow (SocialCommands 10011) by another
// user stores a notice for the owner of the post or the user followed (notice()).
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse;
import com.telvara.proto.business.api.BusinessProto;

import java.io.IOException;
import java.util.List;

public class NoticeCommands {
    /** Notifications in one page. */
    public static final int PAGE_SIZE = 20;
    /** Header code for a notification that is not there. */
    public static final int CODE_NO_NOTICE = 404;

    /** Registers the notification commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(13008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.PrivacyFlagRequest req = BusinessProto.PrivacyFlagRequest.parseFrom(call.body);
                BusinessProto.PrivacyFlagResponse resp = new BusinessProto.PrivacyFlagResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int cursor = req.params == null ? 0 : req.params.flag;
                boolean older = req.params == null || req.params.enabled;
                List<NotiListResponse.NotiItem> page = store.notices().page(u.id, cursor, older, PAGE_SIZE);
                resp.status = StartCommands.ok();
                resp.data = new NotiListResponse();
                boolean en = StartCommands.english(req.header);
                resp.data.items = new NotiListResponse.NotiItem[page.size()];
                for (int i = 0; i < page.size(); i++) resp.data.items[i] = read(page.get(i), en);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(13009, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.RemarkNameRequest req = BusinessProto.RemarkNameRequest.parseFrom(call.body);
                BusinessProto.RemarkNameResponse resp = new BusinessProto.RemarkNameResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (!store.notices().remove(u.id, req.params == null ? "" : req.params.remarkName)) {
                    resp.status = StartCommands.error(CODE_NO_NOTICE, "no such notification");
                } else {
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /** A notice's action in English by its type (1 comment, 2 like, 3 follow); notice() stores it in Chinese. */
    private static final String[] ACTIONS_EN = {"", "commented on your post", "liked your post", "followed you"};

    /** The stored notice as a reader asking for English reads it: its action, and a like's or follow's text, in English. */
    static NotiListResponse.NotiItem read(NotiListResponse.NotiItem item, boolean en) throws IOException {
        if (!en) return item;
        NotiListResponse.NotiItem c = MessageNano.mergeFrom(new NotiListResponse.NotiItem(), MessageNano.toByteArray(item));
        c.action = ACTIONS_EN[c.type];
        if (c.type != 1) c.content = c.action;
        return c;
    }

    /**
     * Stores for ownerId the notice that from commented (type 1, content the comment), liked (2)
     * or followed (3; post null) as the notice lists read it: the sender, the action, the post
     * in link and query (c, and cc the comment), and the post's text or first picture as the extra.
     */
    public static void notice(BackendStore store, int ownerId, User from, int type, String action, String content,
                              PostStore.Post post, int commentId) {
        if (from == null || from.id == ownerId) return;
        NotiListResponse.NotiItem item = new NotiListResponse.NotiItem();
        item.userId = from.id;
        item.nickname = from.nickname == null ? "" : from.nickname;
        item.avatarUrl = from.avatar == null ? "" : from.avatar;
        item.type = type;
        item.action = action;
        item.content = content;
        item.time = (int) (System.currentTimeMillis() / 1000);
        item.query = "u=" + from.id;
        if (post != null) {
            item.link = "tata://content?c=" + post.id;
            item.query += "&c=" + post.id + (commentId == 0 ? "" : "&cc=" + commentId);
            java.util.Map<String, Object> extra = new java.util.HashMap<String, Object>();
            extra.put("type", post.imageKeys.isEmpty() ? 0 : 4);
            extra.put("content", post.text == null ? "" : post.text);
            if (!post.imageKeys.isEmpty()) extra.put("cover_url", post.imageKeys.get(0));
            item.extra = com.alibaba.fastjson.JSON.toJSONString(extra);
        }
        store.notices().add(ownerId, item);
    }
}
