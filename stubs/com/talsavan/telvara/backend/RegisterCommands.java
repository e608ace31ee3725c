// Stand-in for the app's own backend, part: the older registration, school and friends screens.
// 19003 searches the schools the backend knows (RemoteRequests.updateUserInfo: body.value the
// keyword, body.status the page from 1) for FindSchoolActivity and FullRegSelectSchool. 19008 answers
// the invitation text a user sends by SMS (RemoteRequests.clearAccountInfo), made from the user's
// name and tata id.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.proto.client.api.ProtocolMessages;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.common.model.ResponseModels;
import com.telvara.proto.social.api.SocialProtocol;
import com.telvara.protocol.profile.nano.ProfileProtos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegisterCommands {
    /** Schools in one page of a search. */
    public static final int PAGE_SIZE = 20;

    /** The schools one can search (19003), in the order they were added. */
    public static class Schools {
        private final List<ProfileProtos.School> schools = new ArrayList<ProfileProtos.School>();

        public synchronized ProfileProtos.School add(String name, String city) {
            ProfileProtos.School s = new ProfileProtos.School();
            s.id = schools.size() + 1;
            s.name = name;
            s.city = city;
            schools.add(s);
            return s;
        }

        /** Schools whose name holds the keyword (all for an empty one). */
        public synchronized List<ProfileProtos.School> find(String keyword) {
            List<ProfileProtos.School> found = new ArrayList<ProfileProtos.School>();
            for (ProfileProtos.School s : schools) {
                if (keyword == null || s.name.contains(keyword)) found.add(s);
            }
            return found;
        }

        /** The id of the school of that name; 0 for a name no school has. */
        public synchronized int idOf(String name) {
            for (ProfileProtos.School s : schools) {
                if (s.name.equals(name)) return s.id;
            }
            return 0;
        }
    }

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();
        final ProfileStore profiles = store.profiles();

        // 19003 schools whose name holds body.value, page body.status (from 1)
        server.register(19003, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.UserInfoRequest req = ProtocolMessages.UserInfoRequest.parseFrom(call.body);
                ProtocolMessages.UserInfoResponse resp = new ProtocolMessages.UserInfoResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ProfileProtos.School> found = store.schools().find(req.body == null ? null : req.body.value);
                int from = Math.max(0, (req.body == null ? 1 : req.body.status) - 1) * PAGE_SIZE;
                List<ProfileProtos.School> page = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
                resp.header = StartCommands.ok();
                resp.body = new ProfileProtos.SchoolSearch.Response();
                resp.body.schools = page.toArray(new ProfileProtos.School[0]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(19008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.ClearAccountRequest req = ProtocolMessages.ClearAccountRequest.parseFrom(call.body);
                ProtocolMessages.ClearAccountResponse resp = new ProtocolMessages.ClearAccountResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String tataId = store.guide().tataId(u.id);
                resp.header = StartCommands.ok();
                resp.body = new ResponseModels.Sharing.ShareDetail();
                resp.body.text = "我是" + (u.nickname == null ? "" : u.nickname) + "，我在Telvara等你，搜索我的Tata号 "
                        + (tataId == null ? String.valueOf(u.id) : tataId) + " 加我为好友吧！";
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
