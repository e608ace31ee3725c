// Stand-in for the app's own backend, expression service: browsing the public expression library.
//   16006 search (RemoteRequests.updateRelation: params.profileId is the keyword, params.relation
//         the page from 1, params.deleteIdol the page size; ExpressionMainActivity, ExpressionListActivity)
//   16005 the tags of the library, each once, newest expression first (RemoteRequests.fetchUserStatus;
//         ExpressionFindTagActivity, ExpressionListActivity)
//   16007 face detail (RemoteRequests.fetchTopicDetail, params.topicId the face id): type 1 when the user has it
//         with an own tag, 4 when without one, 3 when not his
//   16002 add a face to the user's own (RemoteRequests.requestMomentDetail: momentId, owners[0] the own tag)
//   16010 set the user's own tag on a face he has (RemoteRequests.reportContent: itemId, reasons[0] the tag;
//         AddEmotionTagActivity)
//   16003 remove faces from the user's own (RemoteRequests.deleteMoments; ExpressionManagerActivity)
//   16008 is a picture (by file hash) there already (RemoteRequests.fetchRadarNearby), 16001 add one's own
//         picture as an expression (RemoteRequests.submitItemRecord; AddEmotionTagActivity)
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.model.ApiProto.ExpressionSearch.PreviewImageList;
import com.telvara.proto.data.face.FaceProto.FaceDetail;
import com.telvara.proto.data.face.FaceProto.FaceInfo;
import com.telvara.proto.discovery.nano.DiscoveryProtocol;
import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;

import java.io.IOException;
import java.util.List;

public class ExpressionCommands {
    /** Header code for a face that is not in the library. */
    public static final int CODE_NO_FACE = 404;

    /** Registers the expression commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(16006, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.UpdateRelationRequest req = DiscoveryProtocol.UpdateRelationRequest.parseFrom(call.body);
                DiscoveryProtocol.UpdateRelationResponse resp = new DiscoveryProtocol.UpdateRelationResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String keyword = req.params == null ? "" : req.params.profileId;
                int page = req.params == null ? 1 : Math.max(1, req.params.relation);
                int size = req.params == null || req.params.deleteIdol <= 0 ? 21 : req.params.deleteIdol;
                List<ExpressionItem> hits = store.expressions().search(keyword, page, size);
                resp.header = StartCommands.ok();
                resp.body = new PreviewImageList();
                resp.body.items = hits.toArray(new ExpressionItem[0]);
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(16005, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.UserStatusRequest req = DiscoveryProtocol.UserStatusRequest.parseFrom(call.body);
                DiscoveryProtocol.UserStatusResponse resp = new DiscoveryProtocol.UserStatusResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                java.util.Set<String> tags = new java.util.LinkedHashSet<String>();
                for (ExpressionItem it : store.expressions().search("", 1, Integer.MAX_VALUE)) {
                    tags.addAll(java.util.Arrays.asList(it.tags));
                }
                resp.header = StartCommands.ok();
                resp.body = new com.telvara.proto.api.model.ApiProto.ExpressionTags.Response();
                resp.body.tags = tags.toArray(new String[0]);
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(16007, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.TopicDetailRequest req = DiscoveryProtocol.TopicDetailRequest.parseFrom(call.body);
                DiscoveryProtocol.TopicDetailResponse resp = new DiscoveryProtocol.TopicDetailResponse();
                User u = StartCommands.session(store, req.header);
                ExpressionItem it = req.params == null ? null : store.expressions().find(req.params.topicId);
                if (u == null || it == null) {
                    resp.header = u == null ? StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired")
                            : StartCommands.error(CODE_NO_FACE, "no such face");
                    return MessageNano.toByteArray(resp);
                }
                String own = store.expressions().mine(u.id).get(it.id);
                FaceDetail.Response body = new FaceDetail.Response();
                body.faceInfo = new FaceInfo();
                body.faceInfo.id = it.id;
                body.faceInfo.name = it.name;
                body.faceInfo.url = it.url;
                body.faceInfo.publicTags = it.tags;
                body.myTags = own == null || own.isEmpty() ? new String[0] : new String[]{own};
                body.type = own == null ? 3 : own.isEmpty() ? 4 : 1;
                body.status = body.type;
                body.face = new com.telvara.proto.face.model.FaceProto.ExpressionItem();
                body.face.faceId = it.id;
                body.face.groupId = "";
                body.face.url = it.url;
                body.face.tags = it.tags;
                body.face.publicType = 1;
                body.face.status = 1;
                resp.header = StartCommands.ok();
                resp.body = body;
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(16002, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.MomentDetailRequest req = DiscoveryProtocol.MomentDetailRequest.parseFrom(call.body);
                DiscoveryProtocol.MomentDetailResponse resp = new DiscoveryProtocol.MomentDetailResponse();
                User u = StartCommands.session(store, req.header);
                ExpressionItem it = req.params == null ? null : store.expressions().find(req.params.momentId);
                if (u == null || it == null) {
                    resp.header = u == null ? StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired")
                            : StartCommands.error(CODE_NO_FACE, "no such face");
                    return MessageNano.toByteArray(resp);
                }
                String tag = req.params.owners.length > 0 ? req.params.owners[0] : "";
                synchronized (store.expressions()) {
                    store.expressions().mine(u.id).put(it.id, tag);
                }
                resp.header = StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(16003, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.DeleteMomentsRequest req = DiscoveryProtocol.DeleteMomentsRequest.parseFrom(call.body);
                DiscoveryProtocol.DeleteMomentsResponse resp = new DiscoveryProtocol.DeleteMomentsResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                synchronized (store.expressions()) {
                    for (String id : req.params == null ? new String[0] : req.params.momentIds) {
                        store.expressions().mine(u.id).remove(id);
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = new DiscoveryProtocol.DeleteMomentsResponse.Body();
                return MessageNano.toByteArray(resp);
            }
        });
        server.register(16010, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.ReportContentRequest req = DiscoveryProtocol.ReportContentRequest.parseFrom(call.body);
                DiscoveryProtocol.ReportContentResponse resp = new DiscoveryProtocol.ReportContentResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String id = req.params == null ? "" : req.params.itemId;
                String tag = req.params == null || req.params.reasons.length == 0 ? "" : req.params.reasons[0].trim();
                synchronized (store.expressions()) {
                    if (!store.expressions().mine(u.id).containsKey(id) || tag.isEmpty()) {
                        resp.header = StartCommands.error(CODE_NO_FACE, "no such face of yours");
                        return MessageNano.toByteArray(resp);
                    }
                    store.expressions().mine(u.id).put(id, tag);
                }
                resp.header = StartCommands.ok();
                resp.body = new DiscoveryProtocol.ReportContentResponse.Body();
                return MessageNano.toByteArray(resp);
            }
        });

        // 16008 whether the picture with this file hash (params.key) is on the server already:
        // 2 with its url, else 1 (upload it first)
        server.register(16008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.RadarNearbyRequest req = DiscoveryProtocol.RadarNearbyRequest.parseFrom(call.body);
                DiscoveryProtocol.RadarNearbyResponse resp = new DiscoveryProtocol.RadarNearbyResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                ExpressionItem it = store.expressions().uploaded(req.params == null ? "" : req.params.key);
                resp.header = StartCommands.ok();
                resp.body = new com.telvara.proto.face.model.FaceProto.FaceCheck.AddCommentResponse();
                resp.body.status = it == null ? 1 : 2;
                resp.body.url = it == null ? "" : it.url;
                return MessageNano.toByteArray(resp);
            }
        });

        // 16001 add one's own picture as an expression: params.itemId its url, types[0] the own tag,
        // subType 1 public / 2 private, source the file hash; answers the new face id
        server.register(16001, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.RecordItemRequest req = DiscoveryProtocol.RecordItemRequest.parseFrom(call.body);
                DiscoveryProtocol.RecordItemResponse resp = new DiscoveryProtocol.RecordItemResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                if (req.params == null || req.params.itemId.isEmpty()) {
                    resp.header = StartCommands.error(CODE_NO_FACE, "no picture");
                    return MessageNano.toByteArray(resp);
                }
                String tag = req.params.types.length == 0 ? "" : req.params.types[0].trim();
                ExpressionItem it = store.expressions().upload(u.id, req.params.itemId, req.params.source,
                        req.params.subType != 2, tag);
                resp.header = StartCommands.ok();
                resp.body = new com.telvara.proto.face.model.FaceProto.FaceUpload.AddNewTopicResponse();
                resp.body.faceId = it.id;
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
