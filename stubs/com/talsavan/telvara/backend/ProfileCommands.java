// Stand-in for the app's own backend, part: one's own profile and what one sets on others'.
// 19011 answers the signed-in user's own profile (account, hometown, location, love state, school and
// company entries); 10006 saves the non-empty fields of an AvatarBody (avatar, background, name, birthday,
// intro, hometown, location, love state, album images) for the signed-in user; 10043 stores the alias the user gives another
// (an empty name clears it); 10008 switched off (the own profile state) also carries the album,
// 10019 removes an album photo; 10007 takes the verification of a school or company entry (way,
// photo key or email, entry id, real name, degree); 10049 adds a school or company entry; hobbies: 11022 searches the catalog, 10056
// adds to the signed-in user's, 10018 lists a user's of one category, 10025 removes one; 11023 lists the official backgrounds; 19006 hands out the QR card of
// a user or group (the image key names its content, which the store keeps); 19007 resolves a
// scanned QR content to what it stands for. 10008 switched off also carries the own hobbies (favourites:
// resourceType = category, resourceName, extra, num = users who have it) and their counts (share music,
// attended movie, collect book); 11032 counts the topics a user follows and the posts the user liked.
// 10050 changes (index 1) or removes (index 2) the entry params.uacId; 10051 suggests school names
// (index 1) containing params.value, page params.isPublic of 20. The saved profile (birthday, intro,
// background, hobbies, school and company entries, hometown, location, love state, the height matching
// keeps) also goes into another's profile (10009, SocialCommands)
// and the schoolmates search (10055, FriendCommands) matches the entries saved here.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.talsavan.telvara.backend.ProfileStore.Profile;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.client.api.ApiMessages;
import com.telvara.proto.client.api.ProtocolMessages;
import com.telvara.proto.account.api.model.CareerInfo;
import com.telvara.proto.account.api.model.EducationInfo;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.proto.user.api.nano.ProfileBase;
import com.telvara.proto.user.api.nano.ProfileExtra;
import com.telvara.proto.client.user.UserProto.SetRecordNameRequest;
import com.telvara.proto.client.user.UserProto.SetRecordNameResponse;
import com.telvara.proto.messages.api.Api.BackgroundImages.BackgroundListResult;
import com.telvara.proto.qrcode.nano.QrCodeProtos.QrScan.QrScanResponse;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.proto.social.api.SocialProtocol.AvatarResponse;

import com.telvara.proto.app.api.messages.RemoveItemRequest;
import com.telvara.proto.app.api.messages.RemoveItemResponse;
import com.telvara.proto.social.api.SocialProtocol;
import com.telvara.proto.user.UserProtocol.AlbumPhoto;

import com.alibaba.fastjson.JSON;
import com.telvara.proto.account.api.nano.SendWorkBackgroundForReviewReq;
import com.telvara.proto.account.api.nano.SendWorkBackgroundForReviewResp;
import com.telvara.proto.app.api.messages.DismissNoticeRequest;
import com.telvara.proto.app.api.messages.DismissNoticeResponse;
import com.telvara.proto.app.api.messages.UpdateVisibilityRequest;
import com.telvara.proto.app.api.messages.UpdateVisibilityResponse;
import com.telvara.proto.feed.model.FeedProto.FavouriteItem;
import com.telvara.proto.server.profile.ProfileProtocol.HobbyList;
import com.telvara.proto.service.api.model.ToggleByUserRequest;
import com.telvara.proto.service.api.model.ToggleByUserResponse;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.protocol.hobby.search.HobbyProto.SearchHobby;
import com.telvara.protocol.profile.message.ProfileProtocol.AlbumList.AlbumListResponse;

import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.client.user.UserProto.SubmitEducationResponse;
import com.telvara.protocol.client.api.model.EducationSubmit;
import com.telvara.protocol.client.api.model.EducationUpdate;
import com.telvara.protocol.client.api.model.SchoolNameSearch;
import com.telvara.proto.client.user.UserProto.UpdateEducationRequest;
import com.telvara.proto.client.user.UserProto.UpdateEducationResponse;
import com.telvara.proto.client.user.UserProto.UpdateSettingRequest;
import com.telvara.proto.client.user.UserProto.UpdateSettingResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class ProfileCommands {
    /** Status code for a QR content this backend did not hand out, or an unknown photo. */
    public static final int CODE_UNKNOWN_QR = 404;
    /** A tata id: a letter, then 7 to 19 letters, digits or underscores. */
    private static final Pattern TATA_ID = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{7,19}");

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();
        final ProfileStore profiles = store.profiles();

        // 10006 profile fields of the signed-in user, or a change of the tata id alone
        server.register(10006, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AvatarRequest req = AvatarRequest.parseFrom(call.body);
                AvatarResponse resp = new AvatarResponse();
                User u = StartCommands.session(store, req.header);
                AvatarRequest.AvatarBody b = req.body == null ? new AvatarRequest.AvatarBody() : req.body;
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (!b.tataId.isEmpty()) {
                    if (!TATA_ID.matcher(b.tataId).matches()) {
                        resp.header = StartCommands.error(StartCommands.CODE_FAILED, "invalid tata id");
                    } else if (!store.guide().setTataId(u.id, b.tataId)) {
                        resp.header = StartCommands.error(StartCommands.CODE_FAILED, "this tata id is taken");
                    } else {
                        resp.header = StartCommands.ok();
                    }
                } else {
                    Profile p = profiles.of(u.id);
                    synchronized (store) {
                        if (!b.avatar.isEmpty()) u.avatar = b.avatar;
                        if (!b.username.isEmpty()) u.nickname = b.username;
                        if (!b.backgroundImage.isEmpty()) p.background = b.backgroundImage;
                        if (!b.imageUrl.isEmpty()) p.background = b.imageUrl;
                        if (!b.birthday.isEmpty()) p.birthday = b.birthday;
                        if (!b.intro.isEmpty() || b.clearIntro) p.intro = b.intro;
                        if (!b.hometownProvince.isEmpty()) p.hometownProvince = b.hometownProvince;
                        if (!b.hometownCity.isEmpty()) p.hometownCity = b.hometownCity;
                        if (!b.locationProvince.isEmpty()) p.locationProvince = b.locationProvince;
                        if (!b.locationCity.isEmpty()) p.locationCity = b.locationCity;
                        if (b.loveState != 0) p.loveState = b.loveState;
                        for (String image : b.images) {
                            profiles.addPhoto(u.id, image);
                        }
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new AvatarResponse.AvatarResult();
                    // 1: taken as sent (2 would ask the match guide for another avatar)
                    resp.body.status = 1;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 19011 the signed-in user's own profile, as AppHelper.saveProfile stores it: the session key,
        // name, avatar, phone, tata id, birthday, hometown, location, love state, the privacy state (setting
        // 306 on: 2) the school entries (the latest, with its years, is the profile's school), the company
        // (type 2) entries, both latest first with their ids, and the real name of the latest card verification
        server.register(19011, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.ProfileRequest req = ProtocolMessages.ProfileRequest.parseFrom(call.body);
                ProtocolMessages.ProfileResponse resp = new ProtocolMessages.ProfileResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                ProfileInfo.Data d = new ProfileInfo.Data();
                List<ProfileInfo.Data.Education> schools = new ArrayList<ProfileInfo.Data.Education>();
                List<ProfileInfo.Data.Career> careers = new ArrayList<ProfileInfo.Data.Career>();
                synchronized (store) {
                    Profile p = profiles.of(u.id);
                    d.userKey = req.header.userKey;
                    d.loginName = StartCommands.nz(u.nickname);
                    d.avatarUrl = StartCommands.nz(u.avatar);
                    d.originalAvatarUrl = StartCommands.nz(u.avatar);
                    d.phonePrefix = StartCommands.nz(u.phonePrefix);
                    d.phoneNum = StartCommands.nz(u.phone);
                    d.tataId = StartCommands.nz(store.guide().tataId(u.id));
                    d.tataNumber = d.tataId;
                    d.birthday = p.birthday;
                    d.homeProvince = p.hometownProvince;
                    d.province = p.hometownProvince;
                    d.city = p.hometownCity;
                    d.locProvince = p.locationProvince;
                    d.location = p.locationCity;
                    d.loveState = p.loveState;
                    d.privacyState = Integer.valueOf(1).equals(store.setting(u.id, 306)) ? 2 : 0;
                    for (int i = 0; i < p.educations.size(); i++) {
                        SubmitEducationRequest.Params e = (SubmitEducationRequest.Params) p.educations.get(i);
                        // an entry with a stored proof (10007, length = uacId) is verifying: no review here
                        int state = 0;
                        for (Object proof : p.verifications) {
                            if (((SocialProtocol.TrackRequest.TrackBody) proof).length == i + 1) {
                                state = 2;
                            }
                        }
                        if (e != null && e.type == 2) {
                            ProfileInfo.Data.Career career = new ProfileInfo.Data.Career();
                            career.uacId = i + 1;
                            career.company = e.company;
                            career.post = e.post;
                            career.startYear = e.startYear;
                            career.startMonth = e.startMonth;
                            career.endYear = e.endYear;
                            career.endMonth = e.endMonth;
                            career.state = state;
                            careers.add(0, career);
                        } else if (e != null && !e.school.isEmpty()) {
                            ProfileInfo.Data.Education school = new ProfileInfo.Data.Education();
                            school.uacId = i + 1;
                            school.schoolName = e.school;
                            school.major = e.major;
                            school.startYear = e.startYear;
                            school.startMonth = e.startMonth;
                            school.endYear = e.endYear;
                            school.endMonth = e.endMonth;
                            school.state = state;
                            schools.add(0, school);
                            // the latest school entry is the profile's school
                            d.school = new ProfileInfo.Data.School();
                            d.school.name = e.school;
                            d.school.id = store.schools().idOf(e.school);
                            d.major = e.major;
                            d.startYear = e.startYear;
                            d.endYear = e.endYear;
                        }
                    }
                    // the real name of the latest card verification (10007)
                    for (Object proof : p.verifications) {
                        if (proof instanceof SocialProtocol.TrackRequest.TrackBody) {
                            d.realName = ((SocialProtocol.TrackRequest.TrackBody) proof).distance;
                        }
                    }
                }
                d.educations = schools.toArray(new ProfileInfo.Data.Education[0]);
                d.careers = careers.toArray(new ProfileInfo.Data.Career[0]);
                resp.header = StartCommands.ok();
                resp.body = d;
                return MessageNano.toByteArray(resp);
            }
        });

        // 10008 switched off: the handler registered before answers, the album is added
        final CommandHandler noticeState = server.handler(10008);
        server.register(10008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                byte[] out = noticeState == null ? null : noticeState.handle(call);
                SocialProtocol.NoticeRequest req = SocialProtocol.NoticeRequest.parseFrom(call.body);
                User u = StartCommands.session(store, req.header);
                if (out == null || u == null || (req.body != null && req.body.switchOn)) {
                    return out;
                }
                SocialProtocol.NoticeResponse resp = SocialProtocol.NoticeResponse.parseFrom(out);
                if (resp.body == null) resp.body = new AlbumListResponse();
                synchronized (profiles) {
                    List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
                    for (Map.Entry<Integer, String> e : profiles.of(u.id).album.entrySet()) {
                        AlbumPhoto photo = new AlbumPhoto();
                        photo.id = e.getKey();
                        photo.url = e.getValue();
                        photos.add(photo);
                    }
                    resp.body.album = photos.toArray(new AlbumPhoto[0]);
                    resp.body.counts = new AlbumListResponse.Counts();
                    resp.body.favourites = favourites(store, u.id, resp.body.counts);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11032 counts of user params.userId: topics followed, posts liked
        server.register(11032, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ToggleByUserRequest req = ToggleByUserRequest.parseFrom(call.body);
                ToggleByUserResponse resp = new ToggleByUserResponse();
                if (StartCommands.session(store, req.info) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    resp.header = StartCommands.ok();
                    resp.body = new ToggleByUserResponse.Body();
                    resp.body.followCount = store.topics().followedBy(req.params.userId).size();
                    for (PostStore.Post p : store.posts().all()) {
                        if (p.likers.contains(req.params.userId)) resp.body.likeCount++;
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10019 remove the album photo body.recordId of the signed-in user
        server.register(10019, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                RemoveItemRequest req = RemoveItemRequest.parseFrom(call.body);
                RemoveItemResponse resp = new RemoveItemResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || profiles.of(u.id).album.remove(req.body.recordId) == null) {
                    resp.status = StartCommands.error(CODE_UNKNOWN_QR, "no such photo");
                } else {
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10007 verification of an entry (TrackBody: type way, user photo key, track email, length entry id)
        server.register(10007, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.TrackRequest req = SocialProtocol.TrackRequest.parseFrom(call.body);
                SocialProtocol.TrackResponse resp = new SocialProtocol.TrackResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || (req.body.user.isEmpty() && req.body.track.isEmpty())) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no proof");
                } else {
                    synchronized (profiles) {
                        profiles.of(u.id).verifications.add(req.body);
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11022 hobby search: body.type category, body.content part of the name, body.id page
        server.register(11022, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11022 req = AppProtocol.Request11022.parseFrom(call.body);
                AppProtocol.Response11022 resp = new AppProtocol.Response11022();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    List<FavouriteItem> found = new ArrayList<FavouriteItem>();
                    synchronized (profiles) {
                        for (Object o : profiles.hobbyCatalog) {
                            FavouriteItem f = (FavouriteItem) o;
                            if (req.body.id <= 1 && f.category == req.body.type
                                    && JSON.parseObject(f.extra).getString("name").contains(req.body.content)) {
                                found.add(f);
                            }
                        }
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new SearchHobby.Response();
                    resp.body.items = found.toArray(new FavouriteItem[0]);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10056 add params.items (id, category) to the signed-in user's hobbies
        server.register(10056, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SendWorkBackgroundForReviewReq req = SendWorkBackgroundForReviewReq.parseFrom(call.body);
                SendWorkBackgroundForReviewResp resp = new SendWorkBackgroundForReviewResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    synchronized (profiles) {
                        List<Object> mine = profiles.of(u.id).hobbies;
                        for (HobbyItem wanted : req.params == null ? new HobbyItem[0] : req.params.items) {
                            FavouriteItem f = catalogItem(profiles, wanted.id);
                            if (f != null && hobby(mine, f.id) == null) {
                                HobbyItem h = new HobbyItem();
                                h.id = f.id;
                                h.category = f.category;
                                h.extra = f.extra;
                                h.name = JSON.parseObject(f.extra).getString("name");
                                mine.add(h);
                            }
                        }
                    }
                    resp.status = StartCommands.ok();
                    resp.data = new SendWorkBackgroundForReviewResp.Data();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10018 hobbies of user body.type in category body.catId, page body.subscribe
        server.register(10018, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateVisibilityRequest req = UpdateVisibilityRequest.parseFrom(call.body);
                UpdateVisibilityResponse resp = new UpdateVisibilityResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    List<HobbyItem> items = new ArrayList<HobbyItem>();
                    synchronized (profiles) {
                        for (Object o : profiles.of(req.body.type).hobbies) {
                            HobbyItem h = (HobbyItem) o;
                            if (req.body.subscribe <= 1 && h.category == req.body.catId) {
                                h.addCount = 0;
                                for (User other : store.users()) {
                                    if (hobby(profiles.of(other.id).hobbies, h.id) != null) h.addCount++;
                                }
                                items.add(h);
                            }
                        }
                    }
                    resp.status = StartCommands.ok();
                    resp.body = new HobbyList.HobbyListResponse();
                    resp.body.items = items.toArray(new HobbyItem[0]);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10025 remove hobby body.pin from the signed-in user's
        server.register(10025, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DismissNoticeRequest req = DismissNoticeRequest.parseFrom(call.body);
                DismissNoticeResponse resp = new DismissNoticeResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    synchronized (profiles) {
                        List<Object> mine = profiles.of(u.id).hobbies;
                        mine.remove(hobby(mine, req.body == null ? 0 : req.body.pin));
                    }
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10049 add a school or company entry (params) to the signed-in user's
        server.register(10049, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SubmitEducationRequest req = SubmitEducationRequest.parseFrom(call.body);
                SubmitEducationResponse resp = new SubmitEducationResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.params == null || (req.params.school.isEmpty() && req.params.company.isEmpty())) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no school or company");
                } else {
                    resp.data = new EducationSubmit.Response();
                    synchronized (profiles) {
                        List<Object> entries = profiles.of(u.id).educations;
                        entries.add(req.params);
                        resp.data.uacId = entries.size();
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10050 change (index 1) or remove (index 2) the signed-in user's entry params.uacId
        server.register(10050, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateEducationRequest req = UpdateEducationRequest.parseFrom(call.body);
                UpdateEducationResponse resp = new UpdateEducationResponse();
                User u = StartCommands.session(store, req.header);
                synchronized (profiles) {
                    List<Object> entries = u == null ? null : profiles.of(u.id).educations;
                    if (u == null) {
                        resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    } else if (req.params == null || req.params.uacId < 1 || req.params.uacId > entries.size()
                            || entries.get(req.params.uacId - 1) == null) {
                        resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no such entry");
                    } else if (req.params.index == 2) {
                        entries.set(req.params.uacId - 1, null);
                        resp.header = StartCommands.ok();
                    } else {
                        SubmitEducationRequest.Params e = (SubmitEducationRequest.Params) entries.get(req.params.uacId - 1);
                        e.school = req.params.school;
                        e.major = req.params.major;
                        e.company = req.params.company;
                        e.post = req.params.post;
                        e.startYear = req.params.startYear;
                        e.startMonth = req.params.startMonth;
                        e.endYear = req.params.endYear;
                        e.endMonth = req.params.endMonth;
                        resp.header = StartCommands.ok();
                        resp.data = new EducationUpdate.Response();
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10051 school names (index 1) containing params.value, page params.isPublic of 20
        server.register(10051, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateSettingRequest req = UpdateSettingRequest.parseFrom(call.body);
                UpdateSettingResponse resp = new UpdateSettingResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    List<String> found = new ArrayList<String>();
                    synchronized (profiles) {
                        for (String name : profiles.schoolNames) {
                            if (req.params.index == 1 && name.contains(req.params.value)) found.add(name);
                        }
                    }
                    int from = Math.max(0, req.params.isPublic - 1) * 20;
                    resp.header = StartCommands.ok();
                    resp.data = new SchoolNameSearch.Response();
                    resp.data.names = found.subList(Math.min(from, found.size()), Math.min(from + 20, found.size())).toArray(new String[0]);
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10043 alias for params.userId
        server.register(10043, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SetRecordNameRequest req = SetRecordNameRequest.parseFrom(call.body);
                SetRecordNameResponse resp = new SetRecordNameResponse();
                User u = StartCommands.session(store, req.header);
                User him = req.params == null ? null : store.user(req.params.userId);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (him == null) {
                    resp.header = StartCommands.error(SocialCommands.CODE_NO_USER, "no such user");
                } else {
                    Profile p = profiles.of(u.id);
                    synchronized (profiles) {
                        if (req.params.name.isEmpty()) p.aliases.remove(him.id);
                        else p.aliases.put(him.id, req.params.name);
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11023 official backgrounds (all on one page)
        server.register(11023, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11023 req = AppProtocol.Request11023.parseFrom(call.body);
                AppProtocol.Response11023 resp = new AppProtocol.Response11023();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    resp.header = StartCommands.ok();
                    resp.body = new BackgroundListResult();
                    int page = req.body == null ? 1 : req.body.id;
                    synchronized (profiles) {
                        int n = page <= 1 ? profiles.officialBackgrounds.size() : 0;
                        resp.body.images = new BackgroundListResult.BackgroundImage[n];
                        for (int i = 0; i < n; i++) {
                            resp.body.images[i] = new BackgroundListResult.BackgroundImage();
                            resp.body.images[i].imageUrl = profiles.officialBackgrounds.get(i);
                        }
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 19006 QR card of body.field (1 user, else group) body.value (id)
        server.register(19006, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.FieldRequest req = ProtocolMessages.FieldRequest.parseFrom(call.body);
                ProtocolMessages.FieldResponse resp = new ProtocolMessages.FieldResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    int id;
                    try {
                        id = Integer.parseInt(req.body == null ? "" : req.body.value);
                    } catch (NumberFormatException e) {
                        id = 0;
                    }
                    String content = profiles.qrContent(req.body.field == 1 ? 1 : 2, id);
                    resp.header = StartCommands.ok();
                    resp.body = new ApiMessages.QrCode.Response();
                    resp.body.url = "qrcode/" + URLEncoder.encode(content, "UTF-8") + ".png";
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 19007 resolve a scanned QR content (body.signature)
        server.register(19007, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.SignatureRequest req = ProtocolMessages.SignatureRequest.parseFrom(call.body);
                ProtocolMessages.SignatureResponse resp = new ProtocolMessages.SignatureResponse();
                int[] target = req.body == null ? null : profiles.resolveQr(req.body.signature);
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (target == null) {
                    resp.header = StartCommands.error(CODE_UNKNOWN_QR, "二维码已失效");
                } else {
                    resp.header = StartCommands.ok();
                    resp.body = new QrScanResponse();
                    resp.body.type = target[0];
                    resp.body.content = String.valueOf(target[1]);
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /** The hobbies of a user as favourites (resourceType = category, num = users who have it), counted by category. */
    static HobbyItem[] favourites(BackendStore store, int userId, AlbumListResponse.Counts counts) {
        ProfileStore profiles = store.profiles();
        List<HobbyItem> favourites = new ArrayList<HobbyItem>();
        synchronized (profiles) {
            for (Object o : profiles.of(userId).hobbies) {
                HobbyItem h = (HobbyItem) o, f = new HobbyItem();
                f.id = h.id;
                f.resourceType = h.category;
                f.resourceName = h.name;
                f.extra = h.extra;
                for (User other : store.users()) {
                    if (hobby(profiles.of(other.id).hobbies, h.id) != null) f.num++;
                }
                favourites.add(f);
                if (h.category == 1) counts.shareCount++;
                if (h.category == 2) counts.attendedCount++;
                if (h.category == 3) counts.collectCount++;
            }
        }
        return favourites.toArray(new HobbyItem[0]);
    }

    /**
     * What a user saved on the profile, as 10009 hands it out: birthday, intro, background, the
     * hobbies with their counts, the school (latest first) and company entries with their ids, and
     * whether the details are shown to all (privacy 2: setting 306, details to friends only, is off).
     */
    static void fillProfile(BackendStore store, int userId, ProfileBase base) {
        ProfileStore profiles = store.profiles();
        List<EducationInfo> schools = new ArrayList<EducationInfo>();
        List<CareerInfo> companies = new ArrayList<CareerInfo>();
        base.counts = new AlbumListResponse.Counts();
        base.hobbies = favourites(store, userId, base.counts);
        base.privacy = Integer.valueOf(1).equals(store.setting(userId, 306)) ? 1 : 2;
        synchronized (profiles) {
            Profile p = profiles.of(userId);
            base.birthday = p.birthday;
            base.intro = p.intro;
            base.backgroundImage = p.background;
            for (int i = 0; i < p.educations.size(); i++) {
                SubmitEducationRequest.Params e = (SubmitEducationRequest.Params) p.educations.get(i);
                if (e != null && e.type == 2) {
                    CareerInfo c = new CareerInfo();
                    c.uacId = i + 1;
                    c.company = e.company;
                    c.post = e.post;
                    c.startYear = e.startYear;
                    c.startMonth = e.startMonth;
                    c.endYear = e.endYear;
                    c.endMonth = e.endMonth;
                    companies.add(0, c);
                } else if (e != null && !e.school.isEmpty()) {
                    EducationInfo school = new EducationInfo();
                    school.uacId = i + 1;
                    school.school = e.school;
                    school.major = e.major;
                    school.startYear = e.startYear;
                    school.startMonth = e.startMonth;
                    school.endYear = e.endYear;
                    school.endMonth = e.endMonth;
                    schools.add(0, school);
                }
            }
        }
        base.schools = schools.toArray(new EducationInfo[0]);
        base.companies = companies.toArray(new CareerInfo[0]);
    }

    /** A user's details as 10009 hands them out: hometown, location, birthday, love state and the height matching keeps. */
    static ProfileExtra details(BackendStore store, int userId) {
        ProfileExtra extra = new ProfileExtra();
        ProfileStore profiles = store.profiles();
        synchronized (profiles) {
            Profile p = profiles.of(userId);
            extra.homeProvince = p.hometownProvince;
            extra.homeCity = p.hometownCity;
            extra.province = p.locationProvince;
            extra.city = p.locationCity;
            extra.birthday = p.birthday;
            extra.loveState = p.loveState;
        }
        extra.height = store.matches().of(userId).height;
        return extra;
    }

    /** The school or company entry entryId (10049's id) of a user, or null. */
    static SubmitEducationRequest.Params entry(ProfileStore profiles, int userId, int entryId) {
        synchronized (profiles) {
            List<Object> entries = profiles.of(userId).educations;
            return entryId < 1 || entryId > entries.size() ? null : (SubmitEducationRequest.Params) entries.get(entryId - 1);
        }
    }

    /** Whether a user saved the same school (or, for a company entry, the same company) as entry. */
    static boolean holdsSame(ProfileStore profiles, int userId, SubmitEducationRequest.Params entry) {
        synchronized (profiles) {
            for (Object o : profiles.of(userId).educations) {
                SubmitEducationRequest.Params e = (SubmitEducationRequest.Params) o;
                if (e != null && (e.type == 2) == (entry.type == 2)
                        && (entry.type == 2 ? e.company.equals(entry.company) : e.school.equals(entry.school))) return true;
            }
        }
        return false;
    }

    private static FavouriteItem catalogItem(ProfileStore profiles, int id) {
        for (Object o : profiles.hobbyCatalog) {
            if (((FavouriteItem) o).id == id) return (FavouriteItem) o;
        }
        return null;
    }

    private static HobbyItem hobby(List<Object> hobbies, int id) {
        for (Object o : hobbies) {
            if (((HobbyItem) o).id == id) return (HobbyItem) o;
        }
        return null;
    }
}
