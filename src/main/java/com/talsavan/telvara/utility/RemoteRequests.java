package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.MarkBean;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.client.api.ProtocolMessages;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import java.util.ArrayList;
import com.telvara.proto.social.api.SocialProtocol.AddressRequest;
import com.telvara.proto.social.api.SocialProtocol.AddressRequest.AddressBody;
import com.telvara.proto.social.api.SocialProtocol.AddressResponse;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest.AvatarBody;
import com.telvara.proto.social.api.SocialProtocol.AvatarResponse;
import com.telvara.proto.social.api.SocialProtocol.CollectRequest;
import com.telvara.proto.social.api.SocialProtocol.CollectRequest.CollectBody;
import com.telvara.proto.social.api.SocialProtocol.CollectResponse;
import com.telvara.proto.social.api.SocialProtocol.NoticeRequest;
import com.telvara.proto.social.api.SocialProtocol.NoticeRequest.NoticeBody;
import com.telvara.proto.social.api.SocialProtocol.NoticeResponse;
import com.telvara.proto.social.api.SocialProtocol.OrderRequest;
import com.telvara.protocol.api.request.user.profile.BasicInfoRequest;
import com.telvara.proto.social.api.SocialProtocol.OrderResponse;
import com.telvara.proto.social.api.SocialProtocol.ProfileRequest;
import com.telvara.proto.social.api.SocialProtocol.ProfileRequest.ProfileBody;
import com.telvara.proto.social.api.SocialProtocol.ProfileResponse;
import com.telvara.proto.social.api.SocialProtocol.RateRequest;
import com.telvara.proto.social.api.SocialProtocol.RateRequest.RateBody;
import com.telvara.proto.social.api.SocialProtocol.RateResponse;
import com.telvara.proto.social.api.SocialProtocol.TrackRequest;
import com.telvara.proto.social.api.SocialProtocol.TrackRequest.TrackBody;
import com.telvara.proto.social.api.SocialProtocol.TrackResponse;
import com.telvara.proto.system.api.SystemProtocol.ConfigRequest2;
import com.telvara.proto.system.api.SystemProtocol.ConfigResponse;
import com.telvara.proto.system.api.SystemProtocol.ReportRequest;
import com.telvara.proto.system.api.SystemProtocol.ReportRequest.ReportItem;
import com.telvara.proto.system.api.SystemProtocol.ReportResponse;
import com.telvara.proto.system.api.SystemProtocol.SettingRequest;
import com.telvara.proto.system.api.SystemProtocol.SettingRequest.SettingBody;
import com.telvara.proto.system.api.SystemProtocol.SettingResponse;
import com.telvara.proto.system.api.SystemProtocol.UserInfoRequest2;
import com.telvara.proto.system.api.SystemProtocol.UserInfoResponse;
import com.telvara.proto.user.UserProtocol.RequestHeader;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.model.EduCompanyModel;
import com.telvara.proto.client.user.UserProto.FetchDefaultConfigRequest;
import com.telvara.proto.client.user.UserProto.FetchDefaultConfigResponse;
import com.telvara.proto.client.user.UserProto.FetchItemListRequest;
import com.telvara.proto.client.user.UserProto.FetchItemListResponse;
import com.telvara.proto.client.user.UserProto.FetchNoticeRequest;
import com.telvara.proto.client.user.UserProto.FetchNoticeResponse;
import com.telvara.proto.client.user.UserProto.FetchSettingItemRequest;
import com.telvara.proto.client.user.UserProto.FetchSettingItemResponse;
import com.telvara.proto.client.user.UserProto.LoadUserProfileRequest;
import com.telvara.proto.client.user.UserProto.LoadUserProfileResponse;
import com.telvara.proto.client.user.UserProto.SaveUserSettingRequest;
import com.telvara.proto.client.user.UserProto.SaveUserSettingResponse;
import com.telvara.proto.client.user.UserProto.SendMarkArrayRequest;
import com.telvara.proto.client.user.UserProto.SendMarkArrayResponse;
import com.telvara.proto.client.user.UserProto.SetRecordNameRequest;
import com.telvara.proto.client.user.UserProto.SetRecordNameResponse;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.client.user.UserProto.SubmitEducationResponse;
import com.telvara.proto.client.user.UserProto.SubmitTagsRequest;
import com.telvara.proto.client.user.UserProto.SubmitTagsResponse;
import com.telvara.proto.client.user.UserProto.UpdateEducationRequest;
import com.telvara.proto.client.user.UserProto.UpdateEducationResponse;
import com.telvara.proto.client.user.UserProto.UpdateSettingRequest;
import com.telvara.proto.client.user.UserProto.UpdateSettingResponse;
import com.telvara.proto.client.user.UserProto.UpdateStatusRequest;
import com.telvara.proto.client.user.UserProto.UpdateStatusResponse;
import com.telvara.proto.account.api.nano.ChangeBlockStateReq;
import com.telvara.proto.account.api.nano.ChangeBlockStateResp;
import com.telvara.proto.account.api.nano.InterestUserReq;
import com.telvara.proto.account.api.nano.InterestUserResp;
import com.telvara.proto.account.api.nano.InterestedUserReq;
import com.telvara.proto.account.api.nano.InterestedUserResp;
import com.telvara.proto.account.api.nano.ProcessFriendRequestReq;
import com.telvara.proto.account.api.nano.ProcessFriendRequestResp;
import com.telvara.proto.account.api.nano.QueryRecommendStrangerReq;
import com.telvara.proto.account.api.nano.QueryRecommendStrangerResp;
import com.telvara.proto.account.api.nano.SendWorkBackgroundForReviewReq;
import com.telvara.proto.account.api.nano.SendWorkBackgroundForReviewResp;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateReq;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateResp;
import com.telvara.proto.account.api.nano.UpdateUserActiveStateReq;
import com.telvara.proto.account.api.nano.UpdateUserActiveStateResp;
import com.telvara.proto.account.api.nano.UpdateUserHobbiesReq;
import com.telvara.proto.account.api.nano.UpdateUserHobbiesResp;
import com.telvara.proto.account.api.nano.VerifyUserRemarkNameReq;
import com.telvara.proto.account.api.nano.VerifyUserRemarkNameResp;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.proto.feed.api.nano.FeedCreateReq;
import com.telvara.proto.feed.api.nano.FeedCreateResp;
import com.telvara.proto.feed.api.nano.FeedFetchLimitInfoReq;
import com.telvara.proto.feed.api.nano.FeedFetchLimitInfoResp;
import com.telvara.proto.feed.api.nano.FeedFetchLimitReq;
import com.telvara.proto.feed.api.nano.FeedFetchLimitResp;
import com.telvara.proto.feed.api.nano.OneClickCommentReq;
import com.telvara.proto.feed.api.nano.OneClickCommentResp;
import com.telvara.proto.service.api.model.ConfigRequest;
import com.telvara.proto.service.api.model.EnumsByTimeRequest;
import com.telvara.proto.service.api.model.EnumsByTimeResponse;
import com.telvara.proto.service.api.model.FullProfileUpdateRequest;
import com.telvara.proto.service.api.model.FullProfileUpdateResponse;
import com.telvara.proto.service.api.model.IntFetchRequest;
import com.telvara.proto.service.api.model.IntFetchResponse;
import com.telvara.proto.service.api.model.IntPairUpdateRequest;
import com.telvara.proto.service.api.model.IntPairUpdateResponse;
import com.telvara.proto.service.api.model.IntUpdateRequest;
import com.telvara.proto.service.api.model.IntUpdateResponse;
import com.telvara.proto.service.api.model.Item;
import com.telvara.proto.service.api.model.ItemListUpdateRequest;
import com.telvara.proto.service.api.model.ItemListUpdateResponse;
import com.telvara.proto.service.api.model.MomentsRequest;
import com.telvara.proto.service.api.model.MomentsResponse;
import com.telvara.proto.service.api.model.Profile;
import com.telvara.proto.service.api.model.QuadUpdateRequest;
import com.telvara.proto.service.api.model.QuadUpdateResponse;
import com.telvara.proto.service.api.model.SuggestionsRequest;
import com.telvara.proto.service.api.model.SuggestionsResponse;
import com.telvara.proto.service.api.model.ToggleByUserRequest;
import com.telvara.proto.service.api.model.ToggleByUserResponse;
import com.telvara.proto.service.api.model.TripleUpdateRequest;
import com.telvara.proto.service.api.model.TripleUpdateResponse;
import com.telvara.proto.service.api.model.UserProfileCheckRequest;
import com.telvara.proto.service.api.model.UserProfileCheckResponse;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.protocol.home.model.Protos;
import com.telvara.proto.tag.nano.TagProtocol;
import com.telvara.proto.user.nano.FeedItem;
import android.app.Activity;
import com.telvara.proto.account.api.AccountProto;
import com.telvara.proto.business.api.BusinessProto;
import com.telvara.proto.chat.api.ChatProto;
import com.telvara.proto.service.api.ApiProto.AdUpdate;
import com.telvara.proto.service.api.ApiProto.AdUpdateResponse;
import com.telvara.proto.service.api.ApiProto.ConversationStateUpdate;
import com.telvara.proto.service.api.ApiProto.ConversationStateUpdateResponse;
import com.telvara.proto.service.api.ApiProto.CreateRoom;
import com.telvara.proto.service.api.ApiProto.CreateRoomResponse;
import com.telvara.proto.service.api.ApiProto.FlagUpdate;
import com.telvara.proto.service.api.ApiProto.FlagUpdateResponse;
import com.telvara.proto.service.api.ApiProto.IdQuery;
import com.telvara.proto.service.api.ApiProto.IdQueryResponse;
import com.telvara.proto.service.api.ApiProto.ModeQuery;
import com.telvara.proto.service.api.ApiProto.ModeQueryResponse;
import com.telvara.proto.service.api.ApiProto.PairUpdate;
import com.telvara.proto.service.api.ApiProto.PairUpdateResponse;
import com.telvara.proto.service.api.ApiProto.PlainQuery;
import com.telvara.proto.service.api.ApiProto.PlainQueryResponse;
import com.telvara.proto.service.api.ApiProto.RestPairNumUpdate;
import com.telvara.proto.service.api.ApiProto.RestPairNumUpdateResponse;
import com.telvara.proto.service.api.ApiProto.StatusQuery;
import com.telvara.proto.service.api.ApiProto.StatusQueryResponse;
import com.telvara.proto.service.api.ApiProto.TextFieldUpdate;
import com.telvara.proto.service.api.ApiProto.TextFieldUpdateResponse;
import com.telvara.proto.service.api.ApiProto.UserInfoUpdate;
import com.telvara.proto.service.api.ApiProto.UserInfoUpdateResponse;
import com.telvara.proto.service.api.ApiProto.ValueQuery;
import com.telvara.proto.service.api.ApiProto.ValueQueryResponse;
import org.greenrobot.eventbus.EventBus;
import com.talsavan.telvara.model.GroupChatClearTime;
import com.telvara.proto.conv.nano.ConvProtos.CleanMsgRequest;
import com.telvara.proto.conv.nano.ConvProtos.CleanMsgResponse;
import com.telvara.proto.conv.nano.ConvProtos.CreateGroupConvRequest;
import com.telvara.proto.conv.nano.ConvProtos.CreateGroupConvResponse;
import com.telvara.proto.conv.nano.ConvProtos.GeneralResponse;
import com.telvara.proto.conv.nano.ConvProtos.GroupConversation;
import com.telvara.proto.conv.nano.ConvProtos.LeaveUserConvRequest;
import com.telvara.proto.conv.nano.ConvProtos.LeaveUserConvResponse;
import com.telvara.proto.conv.nano.ConvProtos.MuteUserRequest;
import com.telvara.proto.conv.nano.ConvProtos.QueryGroupUserInfoRequest;
import com.telvara.proto.conv.nano.ConvProtos.QueryGroupUserInfoResponse;
import com.telvara.proto.conv.nano.ConvProtos.QueryUserInfoRequest;
import com.telvara.proto.conv.nano.ConvProtos.QueryUserInfoResponse;
import com.telvara.proto.conv.nano.ConvProtos.QueryUsersRequest;
import com.telvara.proto.conv.nano.ConvProtos.QueryUsersResponse;
import com.telvara.proto.conv.nano.ConvProtos.RebuildConvRequest;
import com.telvara.proto.conv.nano.ConvProtos.RebuildConvResponse;
import com.telvara.proto.conv.nano.ConvProtos.SetChatModeRequest;
import com.telvara.proto.conv.nano.ConvProtos.SetChatModeResponse;
import com.telvara.proto.conv.nano.ConvProtos.SetGroupClearTimeRequest;
import com.telvara.proto.conv.nano.ConvProtos.SyncRequest;
import com.telvara.proto.conv.nano.ConvProtos.SyncResponse;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.activity.ChatActivity;
import com.talsavan.telvara.activity.FlashroomListActivity;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.activity.MessageListActivity;
import com.talsavan.telvara.activity.MomentActivity;
import com.talsavan.telvara.activity.ProfileActivity;
import com.talsavan.telvara.activity.RadarActivity;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.telvara.proto.common.UserProtocol.ResponseHeader;
import com.telvara.proto.discovery.nano.DiscoveryProtocol;
import com.telvara.proto.sticker.nano.StickerProtocol;
import com.telvara.tatalib.util.DeviceUtils;

/**
 * Each method builds a protobuf request on a ThreadPoolManager worker and posts it to
 * ServerUrls.apiUrl19000. It then sends exactly one Message to the handler, unless the handler is
 * null. The request id passed to buildRequestInfo must match the one given to
 * postProtoWithHeaders, and both calls must use the same timestamp. Each call has a success code
 * and a failure code, for example 19001 uses 1001 and 1002. A null byte array from
 * postProtoWithHeaders counts as a network failure.
 */
public class RemoteRequests {

    public static void fetchConfig(Context context,int from,int serVer,int fansUpdateTs,Handler handler) {
        // Parameters are copied into final locals because the anonymous Runnable can only capture
        // final variables. The values are read later on the worker thread, not during this call.
        final Context ctx = context;
        final int value1 = from;
        final int value2 = serVer;
        final int value3 = fansUpdateTs;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same timestamp is used for the header and for the post, and it comes from
                // the device clock.
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19001, serverTime);
                ProtocolMessages.ConfigRequest request = new ProtocolMessages.ConfigRequest();
                ProtocolMessages.ConfigRequest.ConfigParams params = new ProtocolMessages.ConfigRequest.ConfigParams();
                params.firstValue = value1;
                params.secondValue = value2;
                params.thirdValue = value3;

                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19001, serverTime);
                // Message.obtain() may hand back a recycled instance, but what and obj start
                // reset, so every branch below must set what itself.
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.ConfigResponse response = ProtocolMessages.ConfigResponse.parseFrom(bs);
                        // Unlike the other calls, a successful config reply does not go through
                        // logoutWithSource, so the server's source field is not checked here.
                        if (response.header.code == 0) {
                            if (null != response.body) {
                                // The body is cached as serialized bytes under "config_info"
                                // before the avatar is saved. If the body is null, nothing is
                                // cached, but the handler still gets 1001 with a null obj.
                                AppHelper.getCommonCache().putBytes("config_info", MessageNano.toByteArray(response.body));
                                AppHelper.saveXiaotataAvatar(ctx, response.body.avatar);
                            }
                            message.what = 1001;
                            message.obj = response.body;
                        } else {
                            // handleResponseError receives the failure code in an array and fills
                            // in the message for a non-zero server code.
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1002});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        // Only fetchConfig and changeStatus put a parse-error text in obj. The
                        // other calls send their failure code with a null obj when parsing fails.
                        message.what = 1002;
                        message.obj = ctx.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1002;
                    message.obj = getNetworkErrorMessage();
                }

                // With a null handler the request is still sent and any caching still happens.
                // Only the notification is dropped.
                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    public static void changeStatus(Context context, int status, Handler handler) {
        final Context ctx = context;
        final int value = status;
        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19002, serverTime);
                ProtocolMessages.StatusRequest request = new ProtocolMessages.StatusRequest();
                ProtocolMessages.StatusRequest.StatusParams params = new ProtocolMessages.StatusRequest.StatusParams();
                // The status is sent as given, and the reply body becomes obj on 1003.
                params.status = value;
                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19002, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.StatusResponse response = ProtocolMessages.StatusResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            // When logoutWithSource returns true, message.what stays at the
                            // default of 0 from Message.obtain() and obj stays null. The message
                            // is still sent below, so handlers must treat what 0 as "nothing to
                            // report".
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1003;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1004});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1004;
                        message.obj = ctx.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1004;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /**
     * The value and status arguments are sent unchanged as params.value and params.status.
     */
    public static void updateUserInfo(Context context, String value, int status, Handler handler) {
        final Context ctx = context;
        final String nick = value;
        final int gender = status;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19003, serverTime);
                ProtocolMessages.UserInfoRequest request = new ProtocolMessages.UserInfoRequest();
                ProtocolMessages.UserInfoRequest.UserInfoParams params = new ProtocolMessages.UserInfoRequest.UserInfoParams();
                params.value = nick;
                params.status = gender;
                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19003, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.UserInfoResponse response = ProtocolMessages.UserInfoResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1005;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1006});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1006;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1006;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /**
     * The field and value arguments are sent unchanged as params.field and params.value.
     */
    public static void updateUserField(Context context,final int field,final String value, Handler handler) {
        final Context ctx = context;
        final String nick = value;
        final int gender = field;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19006, serverTime);
                ProtocolMessages.FieldRequest request = new ProtocolMessages.FieldRequest();
                ProtocolMessages.FieldRequest.FieldParams params = new ProtocolMessages.FieldRequest.FieldParams();
                params.field = gender;
                params.value = nick;
                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19006, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.FieldResponse response = ProtocolMessages.FieldResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1007;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1008});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1008;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1008;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    public static void updateSignature(Context context, final String sign, Handler handler) {
        final Context ctx = context;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19007, serverTime);
                ProtocolMessages.SignatureRequest request = new ProtocolMessages.SignatureRequest();
                ProtocolMessages.SignatureRequest.SignatureParams params = new ProtocolMessages.SignatureRequest.SignatureParams();
                // A null or empty signature is passed through as given, with no check here.
                params.signature = sign;
                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19007, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.SignatureResponse response = ProtocolMessages.SignatureResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1009;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1010});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1010;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1010;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    public static void clearAccountInfo(Context context, Handler handler) {
        final Context ctx = context;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serri = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19008, serri);
                ProtocolMessages.ClearAccountRequest request = new ProtocolMessages.ClearAccountRequest();
                ProtocolMessages.ClearAccountRequest.ClearAccountParams params =
                        new ProtocolMessages.ClearAccountRequest.ClearAccountParams();
                // The clear request takes no caller input. Its type and value are fixed here.
                params.type = 1;
                params.value = "";
                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19008, serri);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.ClearAccountResponse response = ProtocolMessages.ClearAccountResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1011;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1012});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1012;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1012;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }


    public static void uploadTrackPoints(Context context, String datetime, int tripId,
                                         int steps, int distance, int altRatio, int speed, Handler handler) {

        final Context ctx = context;
        final String dt = datetime;
        final int tid = tripId;
        final int st = steps;
        final int dis = distance;
        final int ar = altRatio;
        final int spd = speed;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serri = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19010, serri);
                ProtocolMessages.TrackPointsRequest request = new ProtocolMessages.TrackPointsRequest();
                ProtocolMessages.TrackPointsRequest.TrackPointsParams params =
                        new ProtocolMessages.TrackPointsRequest.TrackPointsParams();
                // The request always carries exactly one track point, at index 0, built from this
                // call's arguments.
                ProtocolMessages.TrackPointsRequest.TrackPointsParams.TrackPoint trackPoints[] =
                        new ProtocolMessages.TrackPointsRequest.TrackPointsParams.TrackPoint[1];
                trackPoints[0] = new ProtocolMessages.TrackPointsRequest.TrackPointsParams.TrackPoint();
                trackPoints[0].latitude = dt;
                trackPoints[0].value1 = tid;
                trackPoints[0].value2 = st;
                trackPoints[0].value3 = dis;
                trackPoints[0].value4 = ar;
                trackPoints[0].value5 = spd;
                params.points = trackPoints;
                request.header = header;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19010, serri);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.TrackPointsResponse response = ProtocolMessages.TrackPointsResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1013;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1014});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1014;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1014;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    public static void syncProfile(Context context, Handler handler) {
        final Context ctx = context;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19011, serverTime);
                // The profile request has a header only and no body params.
                ProtocolMessages.ProfileRequest request = new ProtocolMessages.ProfileRequest();
                request.header = header;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19011, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.ProfileResponse response = ProtocolMessages.ProfileResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1015;
                                message.obj = response.body;

                                if (null != response.body) {
                                    // dispatchAction runs on the worker thread, before the handler
                                    // is notified. It runs only after a zero code, when the
                                    // session was not logged out, and when the body is not null.
                                    // The handler may still receive 1015 with a null obj.
                                    AppHelper.saveProfile(ctx, response.body);
                                }
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1016});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1016;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1016;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl && null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /**
     * 上传个人备注信息
     *
     * @param context context
     * @param note    note
     * @param handler handler
     */
    public static void updateNote(Context context, String note, Handler handler) {
        final Context ctx = context;
        final String msg = note;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19016, serverTime);
                ProtocolMessages.NoteRequest request = new ProtocolMessages.NoteRequest();
                request.header = header;
                ProtocolMessages.NoteRequest.NoteParams params = new ProtocolMessages.NoteRequest.NoteParams();
                params.note = msg;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19016, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.NoteResponse response = ProtocolMessages.NoteResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                // A successful note upload sends 1295 with no obj, so the handler
                                // gets no server data back.
                                message.what = 1295;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1296});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1296;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1296;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /**
     * 群发标记一组用户
     *
     * @param context  context
     * @param markUids markUids
     * @param handler  handler
     */
    public static void sendMarkArray(Context context, ProtocolMessages.BatchRequest.BatchParams.BatchItem[] markUids, Handler handler) {
        final Context ctx = context;
        // The array is passed by reference and serialized later on the worker thread. Items
        // changed by the caller before then are sent in their changed state.
        final ProtocolMessages.BatchRequest.BatchParams.BatchItem[] uids = markUids;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19017, serverTime);
                ProtocolMessages.BatchRequest request = new ProtocolMessages.BatchRequest();
                request.header = header;

                ProtocolMessages.BatchRequest.BatchParams params = new ProtocolMessages.BatchRequest.BatchParams();
                params.items = uids;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19017, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.BatchResponse response = ProtocolMessages.BatchResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                // A successful batch sends 1297 with no obj.
                                message.what = 1297;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1298});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1298;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1298;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /**
     * 查询用户状态
     *
     * @param context context
     * @param handler handler
     */
    public static void queryStatus(Context context, Handler handler) {
        final Context ctx = context;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19018, serverTime);
                // The status query sends a header only, and the reply body is passed to the
                // handler as obj.
                ProtocolMessages.StatusQueryRequest request = new ProtocolMessages.StatusQueryRequest();
                request.header = header;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19018, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.StatusQueryResponse response = ProtocolMessages.StatusQueryResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1305;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1306});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1306;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1306;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /*
     * 位置信息上报；geo 非空时覆盖请求头中的 geo
     */
    public static void reportLocation(Context context, String position, String geo, Handler handler) {
        final Context ctx = context;
        final String position2 = position;
        final String geo2 = geo;

        final Handler hdl = handler;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19019, serverTime);
                // A null or empty geo keeps the value that buildRequestInfo put in the header.
                // Only a non-empty string overrides it.
                if (!TextUtils.isEmpty(geo2)) {
                    header.geo = geo2;
                }
                // The log line comes after the override, so it shows the geo that is actually
                // sent.
                LogUtil.logDebug("TataReqUtil", "geo:" + header.geo);
                ProtocolMessages.LocationRequest request = new ProtocolMessages.LocationRequest();
                request.header = header;
                // The position string is sent unchanged, with no emptiness check, unlike geo.
                ProtocolMessages.LocationRequest.LocationParams params = new ProtocolMessages.LocationRequest.LocationParams();
                params.position = position2;
                request.body = params;

                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19019, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.LocationResponse response = ProtocolMessages.LocationResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1303;
                                message.obj = response.body;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1304});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1304;
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1304;
                    message.obj = getNetworkErrorMessage();
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        });
    }

    /**
     * Converts the beans to MarkItems in the same order, one item per bean. An empty list gives a
     * zero-length array. A null list throws before anything is sent.
     */
    private static ProtocolMessages.MarkRequest.MarkParams.MarkItem[] toMarkItems(
            ArrayList<MarkBean> itemList) {

        ProtocolMessages.MarkRequest.MarkParams.MarkItem[] markItems =
                new ProtocolMessages.MarkRequest.MarkParams.MarkItem[itemList.size()];

        // The array is sized from itemList.size() up front, so the list must not change size while
        // this loop runs.
        for (int i = 0; i < itemList.size(); i++) {
            MarkBean bean = itemList.get(i);
            ProtocolMessages.MarkRequest.MarkParams.MarkItem markItem =
                    new ProtocolMessages.MarkRequest.MarkParams.MarkItem();
            markItem.opTime = bean.getOpTime();
            markItem.pageId = bean.getPageId();
            markItem.operate = bean.getOperate();
            markItem.requestState = bean.getRequestState();
            markItem.sessionId = bean.getSessionId();
            markItem.logFeedType = bean.getLogFeedType();
            markItem.objectId = bean.getObjectId();

            markItems[i] = markItem;
        }

        return markItems;

    }

    /*
     * 上传用户的页面操作日志，上传失败时保存到本地
     *
     * @param	items    日志内容
     */
    public static void uploadMarks(Context context, final ArrayList<MarkBean> items, Handler handler) {
        // The caller's list is read on the worker thread after this method returns. Changes the
        // caller makes to it afterwards may or may not be included in the upload or the local
        // save.
        final Context ctx = context;
        final Handler hdl = handler;

        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                long serverTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(ctx,
                        19020, serverTime);
                ProtocolMessages.MarkRequest request = new ProtocolMessages.MarkRequest();
                request.header = header;
                ProtocolMessages.MarkRequest.MarkParams params = new ProtocolMessages.MarkRequest.MarkParams();
                params.items = toMarkItems(items);
                request.body = params;


                byte[] bs = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19020, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.MarkResponse response = ProtocolMessages.MarkResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.logoutSource)) {
                                message.what = 1309;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1310});
                            // A non-zero response code or an unparsable reply stores the whole
                            // batch locally, so the marks are not lost and can be sent again
                            // later. A successful upload stores nothing, and neither does a forced
                            // logout.
                            LocalStore.getDb().save(items);
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        LocalStore.getDb().save(items);
                        message.what = 1310;
                        e.printStackTrace();
                    }
                } else {
                    // On a network failure this call leaves obj null, unlike the other calls,
                    // which attach getNetworkErrorMessage().
                    LocalStore.getDb().save(items);
                    message.what = 1310;
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        };

        ThreadPoolManager.getInstance().execute(uploadRunnable);

    }


    /**
     * Static wrappers, one per protobuf call. Each method builds its request, posts it on a
     * ThreadPoolManager thread and, when a Handler is given, sends it one Message. Success and failure
     * codes come in pairs where failure is success plus one, for example 1017 and 1018 for settings.
     * Request codes 190xx go to apiUrl19000 and 100xx go to apiUrl10000.
     */

	public static void submitReport(final Context context, final ReportItem item,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The request code 19021 and requestTime go both to buildRequestInfo and to the
				// post call. Keep each pair identical when editing this or any other method below.
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						19021, requestTime);

				ReportRequest r = new ReportRequest();
				r.header = header;
				r.body = item;

				// This method and updateAddress use postProtoWithChannel. Every other call uses
				// postProtoWithHeaders, so keep the variant when copying a method.
				byte[] data = HttpRequestUtil.postProtoWithChannel(r,
						ServerUrls.apiUrl19000, 19021,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1312;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						ReportResponse resp = ReportResponse.parseFrom(data);
						if (resp.header.code == 0) {
							// When logoutWithSource returns true, msg keeps what 0 from
							// Message.obtain and has no obj, and it is still sent. Handlers must
							// therefore treat what 0 as a reply with no result. The same holds in
							// every method below.
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1311;
								msg.obj = resp.body;
							}
						} else {
							// handleResponseError gets this method's failure code along with the
							// error header to fill msg.
							handleResponseError(context, resp.header, msg,
									new int[]{1312});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						// A parse failure here leaves obj null, while the methods from
						// createFavorite on put toast_data_parser_error into obj. fetchUserInfo,
						// updateSetting and fetchConfig behave the same way as this method.
						msg.what = 1312;
						e.printStackTrace();
					}
				}

				// With a null handler the request still runs and any prefs or switch updates still
				// happen. Only the notification is dropped.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void fetchUserInfo(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						19022, requestTime);

				UserInfoRequest2 r = new UserInfoRequest2();
				r.header = header;
				r.body = new UserInfoRequest2.UserInfoBody();
				r.body.languageType = LanguageHelper.getLanguageType(context);

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl19000,
						19022, requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1324;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						UserInfoResponse resp = UserInfoResponse
								.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1323;
								msg.obj = resp.body;
								if (resp.body != null) {
									// kept for the account screen, with or without a handler
									UserPrefs.setUserPhonePrefix(context, resp.body.phonePrefix);
									UserPrefs.setUserPhoneNum(context, resp.body.phone);
									UserPrefs.setLoginName(context, resp.body.nickname);
								}
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1324});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1324;
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Maps the boolean to the wire state: true sends 1 and false sends 0.
	 */
	public static void setSwitch(Context context, int itemId, boolean newState,
			Handler handler) {
		if (newState) {
			updateSetting(context, itemId, 1, handler);
		} else {
			updateSetting(context, itemId, 0, handler);
		}
	}

	/**
	 * switchItemValue and stateValue are echoed in arg1 and arg2, on success and on failure, so a
	 * handler can tell which switch and which asked state the reply belongs to.
	 */
	public static void updateSetting(final Context context,
			final int switchItemValue, final int stateValue, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						19023, requestTime);

				SettingRequest r = new SettingRequest();
				SettingBody body = new SettingBody();
				body.item = switchItemValue;
				body.state = stateValue;
				r.header = header;
				r.body = body;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl19000, 19023,
						requestTime);

				Message msg = Message.obtain();
				msg.arg1 = switchItemValue;
				msg.arg2 = stateValue;
				if (data == null) {
					msg.what = 1018;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						SettingResponse resp = SettingResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1017;
								// The local switch state is saved only after the server accepts
								// the change. On a network, server or parse failure the stored
								// state is left untouched.
								SettingSwitchHelper.saveState(switchItemValue,
										stateValue);// 保存设置
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1018});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1018;
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void fetchConfig(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						19024, requestTime);

				ConfigRequest2 r = new ConfigRequest2();
				r.header = header;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl19000, 19024,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1020;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						ConfigResponse resp = ConfigResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								// Success carries no obj. The switches are applied here instead,
								// and only when a body is present.
								msg.what = 1019;
								if (resp.body != null) {
									AppHelper.saveSettingSwitches(context, resp.body.switches);
								}
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1020});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1020;
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void createFavorite(final Context context, final int uid,
			final String user, final String content, final int type,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10001, requestTime);

				CollectBody ab = new CollectBody();
				ab.user = user;
				ab.content = content;
				ab.type = type;
				ab.uid = uid;
				CollectRequest r = new CollectRequest();
				r.header = header;
				r.body = ab;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10001,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1022;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						CollectResponse resp = CollectResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1021;
								msg.obj = resp.body;
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1022});
						}

					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1022;
						// From this method on, a parse failure puts the localized parser error
						// string into obj.
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void updateAddress(final Context context, final String address,
			final String user, final int deviceType, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10002, requestTime);

				AddressBody ab = new AddressBody();
				ab.address = address;
				ab.user = user;
				ab.deviceType = deviceType;
				// 设备信息
				ab.deviceInfo = AppHelper.buildDeviceInfo(context);

				AddressRequest r = new AddressRequest();
				r.header = header;
				r.body = ab;

				byte[] data = HttpRequestUtil.postProtoWithChannel(r,
						ServerUrls.apiUrl10000, 10002,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1024;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						AddressResponse resp = AddressResponse
								.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								// On success obj is the returned userId, stored together with
								// csConvId. A missing body still reports 1023, but with obj null
								// and the stored ids unchanged.
								msg.what = 1023;
								if (resp.body != null) {
									msg.obj = resp.body.userId;
									UserPrefs
											.setUserId(context, resp.body.userId);
									UserPrefs.setCsConvId(context, resp.body.csConvId);
								} else {
									msg.obj = null;
								}
							}
						} else {
							// Unlike most methods, a server error here bypasses
							// handleResponseError and puts header.message straight into obj.
							// updateProfile does the same.
							msg.what = 1024;
							msg.obj = resp.header.message;
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1024;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void updateProfile(final Context context, final String user,
			final int gender, final int birthday, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10003, requestTime);

				ProfileBody ab = new ProfileBody();
				ab.user = user;
				ab.gender = gender;
				ab.birthday = birthday;

				ProfileRequest r = new ProfileRequest();
				r.header = header;
				r.body = ab;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10003,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1026;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						ProfileResponse resp = ProfileResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1025;
								// Without a body the message still reports success 1025, but the
								// stored user id, key and guide flag keep their previous values.
								if (resp.body != null) {
									int uId = resp.body.userId;
									String key = resp.body.userKey;
									//存入用户数据
									UserPrefs
											.setUserId(context, uId);
									UserPrefs
											.setUserKey(context, key);
									UserPrefs
											.setLoginToken(context, resp.body.loginToken);
									UserPrefs
											.setGuideMainClickToRefresh(context,
													resp.body.guideMainClickToRefresh);
								}
							}
						} else {
							msg.what = 1026;
							msg.obj = resp.header.message;
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1026;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void rateItem(final Context context, final int rating,
			final int object, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10004, requestTime);

				RateRequest r = new RateRequest();
				RateBody body = new RateBody();
				body.rating = rating;
				body.object = object;
				r.header = header;
				r.body = body;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10004,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1028;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						RateResponse resp = RateResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1027;
								msg.obj = resp.body;
								// dispatchAction receives the server response body here. In
								// reportContent it receives the request info, and in updateAvatar
								// the AvatarBody that was sent.
								AppHelper.saveUserStatus(context, resp.body);
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1028});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1028;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void reportContent(final Context context, final BasicInfoRequest info,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10005, requestTime);

				OrderRequest r = new OrderRequest();
				r.header = header;
				r.body = info;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10005,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1030;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						OrderResponse resp = OrderResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1029;
								AppHelper.saveBasicInfo(context, info);
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1030});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1030;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void updateAvatar(final Context context, final AvatarBody ab,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10006, requestTime);

				AvatarRequest r = new AvatarRequest();
				r.header = header;
				r.body = ab;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10006,
						requestTime);

				Message msg = Message.obtain();
				// arg1 is set before the outcome is known, so the handler sees it on success and
				// on every failure. It is 1 when avatar is non-empty, otherwise 2 when picture is
				// non-empty, otherwise 0. Avatar wins when both are set. ab must not be null,
				// because it is dereferenced here after the request has already been posted.
				if(EmptyChecks.isNotEmpty(ab.avatar)){
					msg.arg1 = 1;//表示是头像
				}else if(!TextUtils.isEmpty(ab.picture)){
					msg.arg1 = 2;//表示是图片
				}
				if (data == null) {
					msg.what = 1036;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						AvatarResponse resp = AvatarResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1035;
								msg.obj = resp.body;
								//修改头像的时候修改缓存中的地址
								if(resp.body != null){
									UserPrefs.setLocCity(context, resp.body.locCity);
								}
								AppHelper.saveProfileUpdate(context, ab);
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1036});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1036;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void saveTrack(final Context context, final int type,
			final String user, final String track, final int length,
			final int duration, final String distance, final int cal,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10007, requestTime);

				TrackRequest r = new TrackRequest();
				TrackBody body = new TrackBody();
				body.track = track;
				body.type = type;
				body.user = user;
				body.length = length;
				body.duration = duration;
				body.distance = distance;
				body.cal = cal;
				r.header = header;
				r.body = body;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10007,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1058;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						TrackResponse resp = TrackResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1057;
								// Success carries no payload, so obj is null.
								msg.obj = null;
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1058});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1058;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Private; callers go through enableNotice and disableNotice, which fix isSwitchOn to true or
	 * false.
	 */
	private static void sendNoticeState(final Context context, final boolean isSwitchOn,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						10008, requestTime);

				NoticeRequest r = new NoticeRequest();
				NoticeBody nb = new NoticeRequest.NoticeBody();
				nb.switchOn = isSwitchOn;
				r.header = header;
				r.body = nb;

				byte[] data = HttpRequestUtil.postProtoWithHeaders(r,
						ServerUrls.apiUrl10000, 10008,
						requestTime);

				Message msg = Message.obtain();
				if (data == null) {
					msg.what = 1032;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						// switched on, the reply carries the user's counts (MyPageActivity)
						if (isSwitchOn) {
							com.telvara.proto.api.model.AppResponses.NoticeCountsResponse counts =
									com.telvara.proto.api.model.AppResponses.NoticeCountsResponse.parseFrom(data);
							if (counts.header.code != 0) {
								handleResponseError(context, counts.header, msg, new int[]{1032});
							} else if (!AppHelper.logoutWithSource(context, counts.header.logoutSource)) {
								msg.what = 1031;
								msg.obj = counts.body;
							}
							if (handler != null) {
								handler.sendMessage(msg);
							}
							return;
						}
						NoticeResponse resp = NoticeResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								// Switch settings from the response are applied only when notices
								// are being turned off. Turning them on only forwards the body in
								// obj.
								if(!isSwitchOn){//关闭时保存返回的设置信息
									AppHelper.saveSettingSwitches(
											context, resp.body != null ? resp.body.switches : null);
								}
								msg.what = 1031;
								msg.obj = resp.body;
							}
						} else {
							handleResponseError(context, resp.header, msg,
									new int[]{1032});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1032;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void enableNotice(Context context, Handler handler) {
        sendNoticeState(context, true, handler);
	}

	public static void disableNotice(Context context, Handler handler) {
        sendNoticeState(context, false, handler);
	}



    /**
     * Remote request helpers; each result is posted to the given handler.
     */
	
	/**
	 * Queries the state of userId on a pool thread. Success posts 1033 with the response body. A
	 * null buffer, a parse error or a non-zero status posts 1034. With a null handler the request
	 * and the local update still run, and only the message is dropped.
	 */
	public static void queryUserState(Context context, Handler handler) {
		// The signed-in user's own state, as ProfileActivity asks for its own page.
		queryUserState(context, UserPrefs.getUserId(context), handler);
	}

	public static void queryUserState(final Context context, final int userId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				// The same request code and timestamp are passed to both buildRequestInfo and
				// postProtoWithHeaders. Change them together. Every method here follows this
				// pairing with its own code.
				RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10009, timestamp);

				com.telvara.proto.app.api.messages.QueryUserStateRequest request = new com.telvara.proto.app.api.messages.QueryUserStateRequest();
				com.telvara.proto.app.api.messages.QueryUserStateRequest.Body body = new com.telvara.proto.app.api.messages.QueryUserStateRequest.Body();
				body.userId = userId;
				request.header = info;
				request.body = body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(
						request, ServerUrls.API_URL,
						10009, timestamp);
				Message msg = Message.obtain();
				// A null buffer from postProtoWithHeaders is reported as a network error under the
				// failure code. No parse is attempted.
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.QueryUserStateResponse response = com.telvara.proto.app.api.messages.QueryUserStateResponse
								.parseFrom(buffer);
						// If the code is 0 but hasContactPermission returns true, no branch sets
						// msg.what. The handler then still receives a message with what 0 and no
						// obj. The same pattern holds in every method below.
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.status.logoutSource)) {
								msg.what = 1033;
								msg.obj = response.body ;
								// The local relation is written only on full success, on this
								// worker thread, and before the message is posted. A null handler
								// does not skip it.
								ConvInfoDBUtil.updateRelation(String.valueOf(userId), response.body == null || response.body.base == null ? 0 : response.body.base.followStatus) ;
							}
						} else {
							// For a non-zero status, handleResponseError receives the message and
							// the failure code. It decides what the handler sees.
							handleResponseError(context, response.status, msg,
									new int[]{1034});
						}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1034;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}

				} else {
					msg.what = 1034;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
		
	/**
	 * Reports content on a pool thread, using contentInfo as the request body as given. Success
	 * posts 1037 with the report_success string as obj. Every failure posts 1038.
	 */
	public static void reportContent(final Context context, final com.telvara.proto.report.model.ReportProto.ContentReport.ReportRequest contentInfo, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10010, timestamp);
				
				com.telvara.proto.app.api.messages.ReportContentRequest request = new com.telvara.proto.app.api.messages.ReportContentRequest();
				request.header = info;
				request.body = contentInfo ;
			
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.API_URL
						, 10010, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.ReportContentResponse response = com.telvara.proto.app.api.messages.ReportContentResponse.parseFrom(buffer);
				    	
				    	if (response.status.code == 0) {
				    		if(!AppHelper.logoutWithSource(context, response.status.logoutSource)){
								msg.what = 1037 ;
								msg.obj = context.getString(R.string.report_success) ;
							}
				    	} else {
				    		handleResponseError(context, response.status, msg, new int[]{1038});
				    	}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1038 ;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}
				} else {
					msg.what = 1038 ;
					msg.obj = getNetworkErrorMessage() ;
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Updates a record's content and flags on a pool thread. Success posts 1055 with the response
	 * body. Failures post 1056. In both cases arg1 and arg2 hold voiceDuration and pictureCount.
	 */
	public static void updateRecordDetail(final Context context, final int recordId
			, final String content, final int anonymous, final int isVideo
			, final int voiceDuration, final int pictureCount, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10011, timestamp);

				com.telvara.proto.app.api.messages.UpdateRecordRequest request = new com.telvara.proto.app.api.messages.UpdateRecordRequest();
				com.telvara.proto.app.api.messages.UpdateRecordRequest.Body body = new com.telvara.proto.app.api.messages.UpdateRecordRequest.Body();
				
				body.recordId = recordId ;
				body.content = content ;
				body.isVideo = isVideo ;
				body.anonymous = anonymous ;
				request.header = info;
				request.body = body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(
						request, ServerUrls.API_URL,
						10011, timestamp);
				Message msg = Message.obtain();
				// voiceDuration and pictureCount never go into the request body. They only travel
				// back to the handler in arg1 and arg2. They are set before the outcome is known,
				// so they are present on success and on failure alike.
				msg.arg1 = voiceDuration ;
				msg.arg2 = pictureCount ;
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateRecordResponse response = com.telvara.proto.app.api.messages.UpdateRecordResponse
								.parseFrom(buffer);
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.status.logoutSource)) {
								msg.what = 1055;
								msg.obj = response.body ;
								// On success the record id, as a string, goes to
								// ConvInfoDBUtil.followPeer on this worker thread, before the
								// message is posted.
								ConvInfoDBUtil.followPeer(String.valueOf(recordId)) ;
							}
						} else {
							handleResponseError(context, response.status, msg,
									new int[]{1056});
						}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1056;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}

				} else {
					msg.what = 1056;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Sends a record update that carries no text. It uses the same request code 10011 as
	 * updateRecordDetail and reports with the same 1055 and 1056 codes. A handler therefore cannot
	 * tell the two calls apart by what, only by arg1 and arg2.
	 */
	public static void updateRecordCounts(final Context context, final int recordId
			, final int voiceDuration, final int pictureCount, final int anonymous, final int isVideo, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10011, timestamp);
				
				com.telvara.proto.app.api.messages.UpdateRecordRequest request = new com.telvara.proto.app.api.messages.UpdateRecordRequest();
				com.telvara.proto.app.api.messages.UpdateRecordRequest.Body body = new com.telvara.proto.app.api.messages.UpdateRecordRequest.Body();
				
				body.recordId = recordId ;
				// Content is always sent as an empty string. Only the id and the isVideo and
				// anonymous flags carry caller values.
				body.content = "" ;
				body.isVideo = isVideo ;
				body.anonymous = anonymous ;
				request.header = info;
				request.body = body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(
						request, ServerUrls.API_URL,
						10011, timestamp);
				Message msg = Message.obtain();
				// As in updateRecordDetail, these two values only ride back in arg1 and arg2. The
				// server never receives them.
				msg.arg1 = voiceDuration ;
				msg.arg2 = pictureCount ;
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateRecordResponse response = com.telvara.proto.app.api.messages.UpdateRecordResponse
								.parseFrom(buffer);
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.status.logoutSource)) {
								msg.what = 1055;
								msg.obj = response.body ;
								ConvInfoDBUtil.followPeer(String.valueOf(recordId)) ;
							}
						} else {
							handleResponseError(context, response.status, msg,
									new int[]{1056});
						}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1056;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}
					
				} else {
					msg.what = 1056;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Subscribes to otherId with action fixed at 1. Success posts 1039, with otherId in arg1 and
	 * the body in obj. Failures post 1040 and leave arg1 at 0.
	 */
	public static void setSubscribeState(final Context context, final int otherId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10012, timestamp);
				com.telvara.proto.app.api.messages.SubscribeRequest.Body _body = new com.telvara.proto.app.api.messages.SubscribeRequest.Body();
				// The action is always 1. No caller value reaches it.
				_body.action = 1 ;
				_body.targetId = otherId ;
				com.telvara.proto.app.api.messages.SubscribeRequest _request = new com.telvara.proto.app.api.messages.SubscribeRequest();
				_request.header = info;
				_request.body = _body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10012, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.SubscribeResponse response = com.telvara.proto.app.api.messages.SubscribeResponse.parseFrom(buffer);

						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1039;
								msg.arg1 = otherId;
								msg.obj = response.body;
							}
						} else {
							 handleResponseError(context, response.status, msg, new int[]{1040});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1040;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1040;
					msg.obj = getNetworkErrorMessage();
				}
				
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * Sends a notify option, with status and target as given. Success posts 1045 with no obj.
	 * Failures post 1046.
	 */
	public static void setNotifyOption(final Context context, final int status, final int target, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10015, timestamp);
				com.telvara.proto.app.api.messages.NotifyOptionRequest.Body _body = new com.telvara.proto.app.api.messages.NotifyOptionRequest.Body();
				_body.status = status ;
				_body.target = target ;
				com.telvara.proto.app.api.messages.NotifyOptionRequest _request = new com.telvara.proto.app.api.messages.NotifyOptionRequest();
				_request.header = info;
				_request.body = _body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10015, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.NotifyOptionResponse response = com.telvara.proto.app.api.messages.NotifyOptionResponse.parseFrom(buffer);

						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1045 ;
							}
						} else {
							 handleResponseError(context, response.status, msg, new int[]{1046});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1046;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1046;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Updates visibility for a category. Success posts 1059 with the body. Failures post 1060.
	 */
	public static void updateVisibility(final Context context
			, final int type, final int catId, final int subscribe, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10018, timestamp);
				com.telvara.proto.app.api.messages.UpdateVisibilityRequest.Body _body = new com.telvara.proto.app.api.messages.UpdateVisibilityRequest.Body();
				_body.type = type ;
				// 1 when the target is not the current user
				_body.isOther = (type != UserPrefs.getUserId(context)) ? 1 : 0 ;
				_body.catId = catId ;
				_body.subscribe = subscribe ;
				com.telvara.proto.app.api.messages.UpdateVisibilityRequest _request = new com.telvara.proto.app.api.messages.UpdateVisibilityRequest();
				_request.header = info;
				_request.body = _body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10018, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateVisibilityResponse response = com.telvara.proto.app.api.messages.UpdateVisibilityResponse.parseFrom(buffer);

						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1059;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1060});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1060;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1060;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Removes the record recordId. Success posts 1053 with obj explicitly null, so no payload
	 * comes back. Failures post 1054.
	 */
	public static void removeItem(final Context context
			, final int recordId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10019, timestamp);
				
				com.telvara.proto.app.api.messages.RemoveItemRequest.Body _body = new com.telvara.proto.app.api.messages.RemoveItemRequest.Body();
				_body.recordId = recordId ;
				
				com.telvara.proto.app.api.messages.RemoveItemRequest _request = new com.telvara.proto.app.api.messages.RemoveItemRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10019, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.RemoveItemResponse response = com.telvara.proto.app.api.messages.RemoveItemResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1053 ;
								msg.obj = null ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1054});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1054;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1054;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Looks up an item by key. Success posts 1051 with response.body.item as obj, not the whole
	 * body. Failures post 1052.
	 */
	public static void queryItemByKey(final Context context, final String key
			, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10020, timestamp);
				
				com.telvara.proto.app.api.messages.QueryItemRequest.Body _body = new com.telvara.proto.app.api.messages.QueryItemRequest.Body();
				_body.key = key ;
				
				com.telvara.proto.app.api.messages.QueryItemRequest _request = new com.telvara.proto.app.api.messages.QueryItemRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10020, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.QueryItemResponse response = com.telvara.proto.app.api.messages.QueryItemResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1051 ;
								msg.obj = response.body.item ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1052});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1052;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1052;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Dismisses a notice. The request body carries pin only. Success posts 1067 with no obj.
	 * Failures post 1068.
	 */
	public static void dismissNotice(final Context context, final int _id, final int pin
			, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10025, timestamp);
				com.telvara.proto.app.api.messages.DismissNoticeRequest.Body _body = new com.telvara.proto.app.api.messages.DismissNoticeRequest.Body();
				_body.pin = pin ;
				
				com.telvara.proto.app.api.messages.DismissNoticeRequest _request = new com.telvara.proto.app.api.messages.DismissNoticeRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request
						, ServerUrls.API_URL, 10025, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.DismissNoticeResponse response = com.telvara.proto.app.api.messages.DismissNoticeResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1067 ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1068});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1068;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1068;
					msg.obj = getNetworkErrorMessage();
				}

				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Updates the display range from days, numbers and the unlimited flag. Success posts 1069 with
	 * response.body.range as obj. Failures post 1070.
	 */
	public static void updateDisplayRange(final Context context, final int days
			, final int numbers, final int unlimited, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10026, timestamp);
				com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest.Body _body = new com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest.Body();
				_body.days = days ;
				_body.numbers = numbers ;
				_body.unlimited = unlimited ;
				
				com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest _request = new com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10026, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateDisplayRangeResponse response = com.telvara.proto.app.api.messages.UpdateDisplayRangeResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1069 ;
								msg.obj = response.body.range ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1070});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1070;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1070;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Sets the preference style for userId. Success posts 1075 with an empty string as obj.
	 * Failures post 1076, with whatever obj the failure path sets.
	 */
	public static void setPreference(final Context context, final int userId, final int style
			, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10031, timestamp);
				com.telvara.proto.app.api.messages.SetPreferenceRequest.Body _body = new com.telvara.proto.app.api.messages.SetPreferenceRequest.Body();
				_body.userId = userId ;
				_body.style = style ;
				
				com.telvara.proto.app.api.messages.SetPreferenceRequest _request = new com.telvara.proto.app.api.messages.SetPreferenceRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10031, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.SetPreferenceResponse response = com.telvara.proto.app.api.messages.SetPreferenceResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1075 ;
								msg.obj = "" ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1076});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1076;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1076;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Loads the summary. The request carries only the header and no body is set. Success posts
	 * 1077 with the response body. Failures post 1078.
	 */
	public static void loadSummary(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10032, timestamp);
				com.telvara.proto.app.api.messages.LoadSummaryRequest _request = new com.telvara.proto.app.api.messages.LoadSummaryRequest();
				// No body is assigned, so the request holds only the header.
				_request.header = info;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10032, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.LoadSummaryResponse response = com.telvara.proto.app.api.messages.LoadSummaryResponse.parseFrom(buffer);
						if (response.status.code == 0) {
							if (!AppHelper.logoutWithSource(context, response.status.logoutSource)) {
								msg.what = 1077 ;
								msg.obj = response.body ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1078});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1078;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1078;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}


    /**
     * Each public method queues one protobuf request on ThreadPoolManager and returns at once, so
     * nothing here runs on the caller's thread. The result comes back as a Message sent to the given
     * handler. Every call has a success code and a failure code one higher, for example 1079 and 1080
     * for loadUserProfile. Parse errors and null responses put a string into obj.
     */

    /**
     * Loads the user profile. On success, what is 1079 and obj is ret.data. Every failure uses
     * 1080.
     */
    public static void loadUserProfile(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long requestTime = System.currentTimeMillis();
                // The command number 10033 and requestTime go to both the header and
                // postProtoWithHeaders. If either changes in one call, it must change in the other
                // as well.
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10033, requestTime);
                LoadUserProfileRequest upar = new LoadUserProfileRequest();
                upar.header = header;
                final byte[] data = HttpRequestUtil.postProtoWithHeaders(upar,
                        ServerUrls.apiUrl10000, 10033, requestTime);

                Message msg = Message.obtain();

                if (data != null) {
                    try {
                        LoadUserProfileResponse ret = LoadUserProfileResponse.parseFrom(data);

                        if (ret.header.code == 0) {
                            final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                    context, ret.header.logoutSource);

                            // When logoutWithSource returns true, msg keeps what 0 and obj null
                            // from Message.obtain. The message is still sent below, so handlers
                            // receive what 0 in that case. The same holds in every method of this
                            // class.
                            if (!wasLoggedOut) {
                                msg.what = 1079;
                                msg.obj = ret.data;
                            }
                        } else {
                            // A non-zero header code goes to handleResponseError with the failure
                            // code in a one-element array. logoutWithSource is consulted only on
                            // code 0.
                            handleResponseError(context, ret.header, msg, new int[]{1080});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        // A body that does not parse is reported with the failure code, the same
                        // as a server error, and obj holds the parser error text.
                        msg.what = 1080;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else { // network error
                    msg.what = 1080;
                    msg.obj = getNetworkErrorMessage();
                }

                // With a null handler the request and any local writes on success still happen,
                // and only the notification is dropped.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Saves the phone number with its iso prefix and the privacy value. On success, what is 1085
     * and obj is null. Every failure uses 1086.
     */
    public static void saveUserSetting(final Context context, final String iso, final String phone, final int setPrivacy, final Handler handler){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long requestTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10037, requestTime);
                SaveUserSettingRequest uar = new SaveUserSettingRequest();
                SaveUserSettingRequest.Params request = new SaveUserSettingRequest.Params();
                request.phone = phone;
                request.privacy = setPrivacy;
                request.iso = iso;
                uar.header = header;
                uar.params = request;

                final byte[] data = HttpRequestUtil.postProtoWithHeaders(uar,
                        ServerUrls.apiUrl10000, 10037, requestTime);

                Message msg = Message.obtain();
                if (data != null) {
                    try {
                        SaveUserSettingResponse ret = SaveUserSettingResponse.parseFrom(data);

                        if (ret.header.code == 0) { // success

                            final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                    context, ret.header.logoutSource);

                            if (!wasLoggedOut) {

                                // The stored prefix is the iso value passed in.
                                msg.what = 1085;

                                // The phone prefix and number are written to UserPrefs only after
                                // code 0 without logout. A failed save keeps the previous values.
                                UserPrefs.setUserPhonePrefix(context, iso);
                                UserPrefs.setUserPhoneNum(context, phone);

                                msg.obj = null;
                            }
                        } else {
                            handleResponseError(context, ret.header, msg, new int[]{1086});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1086;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else { // network error
                    msg.what = 1086;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches the setting item for miType. On success, what is 1091 and obj is ret.data. Every
     * failure uses 1092.
     */
    public static void fetchSettingItem(final Context context, final int miType, final Handler handler){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long requestTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10039, requestTime);

                FetchSettingItemRequest upar = new FetchSettingItemRequest();
                FetchSettingItemRequest.Params request = new FetchSettingItemRequest.Params();
                request.type = miType;
                upar.header = header;
                upar.params = request;
                final byte[] data = HttpRequestUtil.postProtoWithHeaders(upar,
                        ServerUrls.apiUrl10000, 10039, requestTime);

                Message msg = Message.obtain();

                if (data != null) {
                    try {
                        FetchSettingItemResponse ret = FetchSettingItemResponse.parseFrom(data);

                        if (ret.header.code == 0) {
                            final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                    context, ret.header.logoutSource);

                            if (!wasLoggedOut) {
                                msg.what = 1091;
                                msg.obj = ret.data;
                            }
                        } else {
                            handleResponseError(context, ret.header, msg, new int[]{1092});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1092;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else { // network error
                    msg.what = 1092;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Always asks for the first page, which is page 0, with a count of 10.
     */
    public static void fetchItemList(final Context context, final int miType, final Handler handler){
        fetchItemListPage(context, miType, 10, 0, handler);
    }

    /**
     * Fetches one page of items for miType. listCnt is the page size and listPage is the page
     * number, passed through as given. On success, what is 1093 and obj is ret.data. Every failure
     * uses 1094.
     */
    private static void fetchItemListPage(final Context context, final int miType, final int listCnt, final int listPage, final Handler handler){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long requestTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10040, requestTime);

                FetchItemListRequest upar = new FetchItemListRequest();
                FetchItemListRequest.Params request = new FetchItemListRequest.Params();
                request.type = miType;
                request.count = listCnt;
                request.page = listPage;
                upar.header = header;
                upar.params = request;
                final byte[] data = HttpRequestUtil.postProtoWithHeaders(upar,
                        ServerUrls.apiUrl10000, 10040, requestTime);

                Message msg = Message.obtain();

                if (data != null) {
                    try {
                        FetchItemListResponse ret = FetchItemListResponse.parseFrom(data);

                        if (ret.header.code == 0) {
                            final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                    context, ret.header.logoutSource);

                            if (!wasLoggedOut) {
                                msg.what = 1093;
                                msg.obj = ret.data;
                            }
                        } else {
                            handleResponseError(context, ret.header, msg, new int[]{1094});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1094;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else { // network error
                    msg.what = 1094;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Uploads phone contacts. On success, what is 1095 and obj is null. An empty or null array and
     * every failure use 1096.
     */
    public static void sendMarkArray(final Context context, final SendMarkArrayRequest.Params.PhoneContact[] mPhoneContactArray,
            final Handler handler){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long requestTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10042, requestTime);

                SendMarkArrayRequest upar = new SendMarkArrayRequest();
                SendMarkArrayRequest.Params request = new SendMarkArrayRequest.Params();
                request.contacts = mPhoneContactArray;
                upar.header = header;
                upar.params = request;

                byte[] try_data = null;
                // The request goes out only for a non-null, non-empty array. Otherwise data stays
                // null and the caller gets 1096 with the network error text, which cannot be told
                // apart from a failed connection.
                if(mPhoneContactArray != null && mPhoneContactArray.length != 0)
                    try_data = HttpRequestUtil.postProtoWithHeaders(upar,
                            ServerUrls.apiUrl10000, 10042, requestTime);

                // The array is copied into a final local so the code below is the same as in the
                // other methods.
                final byte[] data = try_data;

                Message msg = Message.obtain();

                if (data != null) {
                    try {
                        SendMarkArrayResponse ret = SendMarkArrayResponse.parseFrom(data);

                        if (ret.header.code == 0) {
                            final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                    context, ret.header.logoutSource);

                            if (!wasLoggedOut) {
                                msg.what = 1095;
                                msg.obj = null;
                                // Contacts are saved locally and the phonebook flag is set only
                                // after code 0 without logout. A rejected or failed upload leaves
                                // the stored contacts and the flag unchanged.
                                ContactsHelper.saveContacts(mPhoneContactArray);
                                UserPrefs.setPhonebookUpdated(context, true);
                            }
                        } else {
                            handleResponseError(context, ret.header, msg, new int[]{1096});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1096;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else { // network error or nothing to send
                    msg.what = 1096;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sets the record name for userId. On success, what is 1089 and obj is null. Every failure
     * uses 1090.
     */
    public static void setRecordName(final Context context, final int userId, final String recordName,
            final Handler handler){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long requestTime = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10043, requestTime);

                SetRecordNameRequest upar = new SetRecordNameRequest();
                SetRecordNameRequest.Params request = new SetRecordNameRequest.Params();
                request.userId = userId;
                request.name = recordName;
                upar.header = header;
                upar.params = request;
                final byte[] data = HttpRequestUtil.postProtoWithHeaders(upar,
                        ServerUrls.apiUrl10000, 10043, requestTime);

                Message msg = Message.obtain();

                if (data != null) {
                    try {
                        SetRecordNameResponse ret = SetRecordNameResponse.parseFrom(data);

                        if (ret.header.code == 0) {
                            final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                    context, ret.header.logoutSource);

                            if (!wasLoggedOut) {
                                msg.what = 1089;
                                msg.obj = null;
                                // The local alias changes only after the server accepts the name,
                                // so a failure leaves the old alias in place.
                                UserUtil.setAlias(userId, recordName);

                            }
                        } else {
                            handleResponseError(context, ret.header, msg, new int[]{1090});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1090;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else { // network error
                    msg.what = 1090;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches the default config. On success, what is 1099 and obj is null, so nothing from the
     * response body reaches the handler. Every failure uses 1100.
     */
    public static void fetchDefaultConfig(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // From here on the header is built without an explicit request time, and postProto
                // receives the header itself rather than the command number and time.
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10046);
                new FetchDefaultConfigRequest.Params();
                FetchDefaultConfigRequest request = new FetchDefaultConfigRequest();
                request.header = header;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if(data != null){
                    try {
                        FetchDefaultConfigResponse response = FetchDefaultConfigResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0:
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    msg.what = 1099;
                                    msg.obj = null;
                                }
                                break;
                            default: {
                                handleResponseError(context,
                                        response.header, msg, new int[]{1100});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1100;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1100;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Sends the status value. On success, what is 1101. Every failure uses 1102.
     */
    public static void updateStatus(final Context context, final int status, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10047);
                UpdateStatusRequest.Params ah_req = new UpdateStatusRequest.Params();
                ah_req.status = status;
                UpdateStatusRequest request = new UpdateStatusRequest();
                request.header = header;
                request.params = ah_req;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if(data != null){
                    try {
                        UpdateStatusResponse response = UpdateStatusResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0:
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    // obj is not set on success and stays null from
                                    // Message.obtain.
                                    msg.what = 1101;
                                }
                                break;
                            default: {
                                handleResponseError(context,
                                        response.header, msg, new int[]{1102});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1102;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1102;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches notices. On success, what is 1103 and obj is response.data. Every failure uses 1104.
     */
    public static void fetchNotice(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10048);
                FetchNoticeRequest request = new FetchNoticeRequest();
                request.header = header;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if(data != null){
                    try {
                        FetchNoticeResponse response = FetchNoticeResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0:
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    msg.what = 1103;
                                    msg.obj = response.data;
                                }
                                break;
                            default: {
                                handleResponseError(context,
                                        response.header, msg, new int[]{1104});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1104;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1104;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Submits a new education or company entry built from model. On success, what is 1107 and obj
     * is response.data. Every failure uses 1108.
     */
    public static void submitEducation(final Context context, final EduCompanyModel model, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10049);
                SubmitEducationRequest request = new SubmitEducationRequest();
                SubmitEducationRequest.Params aj_req = new SubmitEducationRequest.Params();

                { // only fill valid addition data
                    // A null model is not rejected here. The request is still sent with an empty
                    // Params object.
                    if(model != null){
                        aj_req.type = model.type;

                        // A model.type of 2 sends schoolCompany and majorPost as company and post.
                        // Every other value sends them as school and major. updateEducation uses
                        // the same split.
                        if(model.type == 2){
                            aj_req.company = model.schoolCompany;
                            aj_req.post = model.majorPost;
                        }else{
                            aj_req.school = model.schoolCompany;
                            aj_req.major = model.majorPost;
                        }

                        // The start and end dates are copied as they are, with no range or order
                        // check.
                        aj_req.startYear = model.startYear;
                        aj_req.startMonth = model.startMonth;
                        aj_req.endYear = model.endYear;
                        aj_req.endMonth = model.endMonth;
                    }
                }
                request.header = header;
                request.params = aj_req;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if(data != null){
                    try {
                        SubmitEducationResponse response = SubmitEducationResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0:
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    // a school or company is now known: the fill-info prompt stays closed
                                    UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
                                    msg.what = 1107;
                                    msg.obj = response.data;
                                }
                                break;
                            default: {
                                handleResponseError(context,
                                        response.header, msg, new int[]{1108});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1108;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1108;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Replaces the entry at orignalIndex with model. Unlike submitEducation, this also sends
     * model.uacId. On success, what is 1109. Every failure uses 1110.
     */
    public static void updateEducation(final Context context, final int orignalIndex,
            final EduCompanyModel model, final Handler handler) {

        // A null model returns before anything is queued, so the handler never receives a message
        // for this call.
        if(model == null) return;

        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10050);
                UpdateEducationRequest request = new UpdateEducationRequest();
                UpdateEducationRequest.Params ak_req = new UpdateEducationRequest.Params();

                {
                    // The index sent is the one passed in, and it is not checked against any list
                    // here.
                    ak_req.index = orignalIndex;
                    ak_req.type = model.type;

                    if(model.type == 2){
                        ak_req.company = model.schoolCompany;
                        ak_req.post = model.majorPost;
                    }else{
                        ak_req.school = model.schoolCompany;
                        ak_req.major = model.majorPost;
                    }

                    ak_req.uacId = model.uacId;
                    ak_req.startYear = model.startYear;
                    ak_req.startMonth = model.startMonth;
                    ak_req.endYear = model.endYear;
                    ak_req.endMonth = model.endMonth;
                }
                request.header = header;
                request.params = ak_req;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if (data != null) {
                    try {
                        UpdateEducationResponse response = UpdateEducationResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0: {
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                        context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    msg.what = 1109;
                                    msg.obj = response.data;
                                    if (model != null) {
                                        // On success the handler gets the entry type in arg1 and
                                        // the index that was passed in as arg2, alongside
                                        // response.data in obj.
                                        msg.arg1 = model.type;
                                        msg.arg2 = orignalIndex;
                                    }
                                }
                                break;
                            }
                            default: {
                                handleResponseError(context, response.header, msg, new int[]{1110});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1110;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1110;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Updates the setting at modiIndex with value and the isPub flag. On success, what is 1105 and
     * obj is response.data. Every failure uses 1106.
     */
    public static void updateSetting(final Context context, final int modiIndex, final String value,
            final int isPub, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10051);
                UpdateSettingRequest request = new UpdateSettingRequest();
                UpdateSettingRequest.Params al_req = new UpdateSettingRequest.Params();


                al_req.index = modiIndex;
                al_req.value = value;
                al_req.isPublic = isPub;
                request.header = header;
                request.params = al_req;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if (data != null) {
                    try {
                        UpdateSettingResponse response = UpdateSettingResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0: {
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                        context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    msg.what = 1105;
                                    msg.obj = response.data;
                                }
                                break;
                            }
                            default: {
                                handleResponseError(context, response.header, msg, new int[]{1106});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1106;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1106;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Submits the tag array as given, including null or empty. On success, what is 1111 and obj is
     * response.data. Every failure uses 1112.
     */
    public static void submitTags(final Context context, final String[] tags, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10052);
                SubmitTagsRequest request = new SubmitTagsRequest();
                SubmitTagsRequest.Params am_req = new SubmitTagsRequest.Params();

                am_req.tags = tags;
                request.header = header;
                request.params = am_req;
                byte[] data = HttpRequestUtil.postProto(request,
                        ServerUrls.apiUrl10000, header);

                Message msg = Message.obtain();
                if (data != null) {
                    try {
                        SubmitTagsResponse response = SubmitTagsResponse.parseFrom(data);
                        int const_tag = response.header.code;
                        switch (const_tag) {
                            case 0: {
                                final boolean wasLoggedOut = AppHelper.logoutWithSource(
                                        context, response.header.logoutSource);
                                if (!wasLoggedOut) {
                                    msg.what = 1111;
                                    msg.obj = response.data;
                                }
                                break;
                            }
                            default: {
                                handleResponseError(context, response.header, msg, new int[]{1112});
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1112;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else { // network error
                    msg.what = 1112;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Each method runs one protobuf request on a ThreadPoolManager worker and reports the result to
     * the given handler as a Message. In msg.what, each method uses one code for success and another
     * for failure. Callers must never expect the result on the calling thread.
     */

	/**
	 * Sends only userId. On success the message carries resp.data with what 1113; every failure
	 * path uses 1114.
	 */
	public static void submitIntRequest(final Context context, final int userId, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10053);
				
				InterestedUserReq req = new InterestedUserReq();
				InterestedUserReq.Params payload = new InterestedUserReq.Params();
				payload.userId = userId;
				req.header = header;
				req.params = payload;
				
				// The 10000-series calls pass the built header to postProto. A null response is
				// treated as a network failure below.
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				// Message.obtain() starts with what 0, arg1 0, arg2 0 and obj null. Any branch
				// that sets nothing sends those values.
				Message msg = Message.obtain();
				if(response != null){
					try {
						InterestedUserResp resp = InterestedUserResp.parseFrom(response);
						if(resp.status.code == 0){
							// When logoutWithSource returns true, the message is still sent, but
							// what stays 0 and obj stays null. Handlers must tolerate a what of 0.
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1113;
								msg.obj = resp.data;
							}
						} else {
							// The failure code goes in as a one-element array together with the
							// message. What it writes into msg is decided inside
							// handleResponseError.
							handleResponseError(context, resp.status, msg, new int[]{1114});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						// A body that does not parse is reported under the same failure code as a
						// server error. obj holds a localized string, not response data.
						msg.what = 1114;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1114;
					msg.obj = getNetworkErrorMessage();
				}
				
				// With a null handler the request and any local side effects still run; only the
				// result is dropped.
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * intArray is stored by reference, not copied. Changes the caller makes before the worker
	 * serializes the request are sent.
	 */
	public static void submitArrayStringRequest(final Context context, final int[] intArray,
			final int status, final String content, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10054);
				
				InterestUserReq req = new InterestUserReq();
				InterestUserReq.Params payload = new InterestUserReq.Params();
				payload.userIds = intArray;
				payload.status = status;
				payload.content = content;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						InterestUserResp resp = InterestUserResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1115;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1116});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1116;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1116;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	public static void submitTripleIntRequest(final Context context, final int observedUserId,
			final int yourId, final int requestId, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10055);
				
				ProcessFriendRequestReq req = new ProcessFriendRequestReq();
				ProcessFriendRequestReq.Params payload = new ProcessFriendRequestReq.Params();
				payload.observedUserId = observedUserId;
				payload.yourId = yourId;
				payload.requestId = requestId;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						ProcessFriendRequestResp resp = ProcessFriendRequestResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1117;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1118});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1118;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1118;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * hobbyItems is stored by reference, so the caller should leave it unchanged until the request
	 * is serialized.
	 */
	public static void submitItemsRequest(final Context context, final HobbyItem[] hobbyItems, 
			final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10056);
				
				SendWorkBackgroundForReviewReq req = new SendWorkBackgroundForReviewReq();
				SendWorkBackgroundForReviewReq.Params payload = new SendWorkBackgroundForReviewReq.Params();
				payload.items = hobbyItems;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						SendWorkBackgroundForReviewResp resp = SendWorkBackgroundForReviewResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1301;
								msg.obj = resp.data;
							}
						} else {
							// Unlike the parse and network branches below, the server-error branch
							// delegates to handleResponseError.
							handleResponseError(context, resp.status, msg, new int[]{1302});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1302;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1302;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * On success this method does not return resp.data. The handler receives the submitted
	 * intArray, so it can apply the ids it sent.
	 */
	public static void submitIntArrayRequest(final Context context, final int[] intArray,
			final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10057);
				
				UpdateUserHobbiesReq req = new UpdateUserHobbiesReq();
				UpdateUserHobbiesReq.Params payload = new UpdateUserHobbiesReq.Params();
				payload.hobbyIds = intArray;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						UpdateUserHobbiesResp resp = UpdateUserHobbiesResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1307;
								msg.obj = intArray;
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1110});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1308;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1308;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Only userId is sent to the server. opCode and errorCode are never transmitted; they just
	 * ride back to the handler on arg1 and arg2.
	 */
	public static void submitRemoveRequest(final Context context, final int userId, 
			final int opCode, final int errorCode, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10058);
				
				ChangeBlockStateReq req = new ChangeBlockStateReq();
				ChangeBlockStateReq.Params payload = new ChangeBlockStateReq.Params();
				payload.userId = userId;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				// These are set before the outcome is known, so every message from this method
				// carries them, failures included.
				msg.arg1 = opCode;
				msg.arg2 = errorCode;
				if(response != null){
					try {
						ChangeBlockStateResp resp = ChangeBlockStateResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								// The local user record and the peer entry change only after the
								// server reports success and no logout is required. A failed
								// request leaves local data as it was.
								msg.what = 1321;
								// delete user local
								UserUtil.deleteUser(userId);
								// The peer is keyed by the user id as a decimal string, for
								// example 42 becomes "42".
								ConvInfoDBUtil.unblockPeer(String.valueOf(userId));
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1322});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1322;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1322;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Here opCode and errorCode are part of the request payload, unlike submitRemoveRequest, where
	 * they stay on the device.
	 */
	public static void submitUpdateRequest(final Context context, final int userId, 
			final int opCode, final int errorCode, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10059);
				
				UpdateStrangerRelationshipStateReq req = new UpdateStrangerRelationshipStateReq();
				UpdateStrangerRelationshipStateReq.Params payload = new UpdateStrangerRelationshipStateReq.Params();
				payload.userId = userId;
				payload.opCode = opCode;
				payload.errorCode = errorCode;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						UpdateStrangerRelationshipStateResp resp = UpdateStrangerRelationshipStateResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								// resp.data is forwarded even when it is later found to have no
								// user.
								msg.what = 1319;
								msg.obj = resp.data;
								
								// for code 4 the returned friends are stored locally
								if(errorCode == 4 && resp.data != null && resp.data.friends != null){
									for (com.telvara.proto.user.UserProtocol.UserInfo friend : resp.data.friends) {
										UserUtil.saveUser(UserUtil.toBasicUser(friend));
									}
								}
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1320});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1320;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1320;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * This method and submitFetchRequest never call logoutWithSource. A success always sets what,
	 * so these handlers never see a what of 0 from success.
	 */
	public static void submitEnableRequest(final Context context, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10061);
				
				UpdateUserActiveStateReq req = new UpdateUserActiveStateReq();
				UpdateUserActiveStateReq.Params payload = new UpdateUserActiveStateReq.Params();
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						UpdateUserActiveStateResp resp = UpdateUserActiveStateResp.parseFrom(response);
						if(resp.status.code == 0){
							// The guide flag is written before the message is sent, so the handler
							// already sees it as finished.
							UserPrefs.setNewUserGuideFinished(context, true);
							msg.what = 1327;
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1328});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1328;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1328;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * A successful fetch also marks the new-user guide finished, which has the same effect as
	 * submitEnableRequest.
	 */
	public static void submitFetchRequest(final Context context, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10060);
				
				QueryRecommendStrangerReq req = new QueryRecommendStrangerReq();
				QueryRecommendStrangerReq.Params payload = new QueryRecommendStrangerReq.Params();
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						QueryRecommendStrangerResp resp = QueryRecommendStrangerResp.parseFrom(response);
						if(resp.status.code == 0){
							// This runs before obj and what are set, so the preference is stored
							// even if no handler is attached.
							UserPrefs.setNewUserGuideFinished(context, true);
							msg.obj = resp.data;
							msg.what = 1333;
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1334});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1334;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1334;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * There is no logout check here either. Any status code of 0 yields what 1347 with resp.data.
	 */
	public static void submitStringIntRequest(final Context context, final String ufoId,
			final int remarkNameLength, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10062);
				
				VerifyUserRemarkNameReq req = new VerifyUserRemarkNameReq();
				VerifyUserRemarkNameReq.Params payload = new VerifyUserRemarkNameReq.Params();
				payload.ufoId = ufoId;
				payload.remarkNameLength = remarkNameLength;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						VerifyUserRemarkNameResp resp = VerifyUserRemarkNameResp.parseFrom(response);
						if(resp.status.code == 0){
							msg.obj = resp.data;
							msg.what = 1347;
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1348});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1348;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1348;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The caller builds the payload and supplies the timestamp. The same timestamp must reach both
	 * buildRequestInfo and postProtoWithHeaders, which is why it is passed in once and used twice.
	 */
	public static void submitLongRequest(final Context context, final long timestamp,
			final com.telvara.net.proto.model.ApiProto.Publish.PublishRequest payload, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// 11000-series requests take the request number and timestamp twice: once in the
				// header and once for postProtoWithHeaders.
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11001, timestamp);
				
				OneClickCommentReq req = new OneClickCommentReq();
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProtoWithHeaders(req, ServerUrls.apiUrl11000, 
						11001, timestamp);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						OneClickCommentResp resp = OneClickCommentResp.parseFrom(response);
						if(resp.status.code == 0){
							
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1119;
								msg.obj = resp.data;
							}
							
						} else {
							// This method puts the server's status message straight into obj and
							// does not route through handleResponseError.
							msg.what = 1120;
							msg.obj = resp.status.message;
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1120;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1120;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Reports what the user did with a recommended item (cmd 11016); the caller sets actionType (a tap is 1).
	 * Success posts 1159 with no obj, every failure 1160; a null handler only sends.
	 */
	public static void reportAction(final Context context,
			final com.telvara.proto.feed.model.FeedProto.ActionData.Request.ActionRequest action, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11016, timestamp);

				com.telvara.proto.feed.model.FeedProto.ActionData req = new com.telvara.proto.feed.model.FeedProto.ActionData();
				req.header = header;
				req.body = action;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req, ServerUrls.apiUrl11000,
						11016, timestamp);
				Message msg = Message.obtain();
				if (response != null) {
					try {
						com.telvara.proto.feed.model.FeedProto.ActionData.Response resp = com.telvara.proto.feed.model.FeedProto.ActionData.Response.parseFrom(response);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1159;
							}
						} else {
							handleResponseError(context, resp.header, msg, new int[]{1160});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1160;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1160;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}

	public static void submitStringRequest(final Context context, final String json,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The timestamp is read once on the worker thread and shared by the header and the
				// post, so both always carry the same value.
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						11002, timestamp);

				FeedCreateReq.Params payload = new FeedCreateReq.Params();
				payload.json = json;
				FeedCreateReq req = new FeedCreateReq();
				req.header = header;
				req.params = payload;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req,
						ServerUrls.apiUrl11000, 11002,
						timestamp);

				Message msg = Message.obtain();
				if (response != null) {
					try {
						FeedCreateResp resp = FeedCreateResp.parseFrom(response);
						if (resp.status.code == 0) {
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)) {
								msg.what = 1121;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg,
									new int[]{1122});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1122;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1122;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	public static void submitIntCheckRequest(final Context context,
			final int isThird, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The timestamp is read once, for the same reason as in submitStringRequest.
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						11006, timestamp);

				FeedFetchLimitReq.Params payload = new FeedFetchLimitReq.Params();
				payload.isThird = isThird;
				FeedFetchLimitReq req = new FeedFetchLimitReq();
				req.header = header;
				req.params = payload;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req,
						ServerUrls.apiUrl11000, 11006, timestamp);

				Message msg = Message.obtain();
				if (response != null) {
					try {
						FeedFetchLimitResp resp = FeedFetchLimitResp.parseFrom(response);
						if (resp.status.code == 0) {
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)) {
								msg.what = 1125;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg,
									new int[]{1126});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1126;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1126;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Only the failure and success codes 1127 and 1128 tell this result apart; arg1 carries extra
	 * context for the handler.
	 */
	public static void submitMultiIntRequest(final Context context, final int textLen,
			final int imageCount, final int width, final int height, final int isHalf, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						11007, timestamp);

				FeedFetchLimitInfoReq.Params payload = new FeedFetchLimitInfoReq.Params();
				payload.textLen = textLen;
				payload.imageCount = imageCount;
				payload.width = width;
				payload.height = height;
				payload.isHalf = isHalf;
				FeedFetchLimitInfoReq req = new FeedFetchLimitInfoReq();
				req.header = header;
				req.params = payload;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req,
						ServerUrls.apiUrl11000, 11007, timestamp);

				Message msg = Message.obtain();
				// imageCount is copied to arg1 before the outcome is known, so the handler gets it
				// on success and failure alike.
				msg.arg1 = payload.imageCount;
				if (response != null) {
					try {
						FeedFetchLimitInfoResp resp = FeedFetchLimitInfoResp.parseFrom(response);
						if (resp.status.code == 0) {
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)) {
								msg.what = 1127;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg,
									new int[]{1128});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1128;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1128;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}


    // Request methods that build a protocol message, send it on the thread pool,
    // and post the parsed result or an error to a handler.

    /**
     * Sends request 11009 with one int and reports through the handler: what 1131 with the
     * response body on success, 1132 on every failure path. Each method here pairs an odd success
     * code with the next number for failure. The call returns at once; the outcome arrives later
     * on the handler's thread.
     */
    public static void requestIntUpdate(final Context context, final int value,
            final Handler handler) {
        // The post and the parsing run on a pool thread so the caller's thread never waits on the
        // network; sendMessage then hands the result to the handler's own looper.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                // The same timeStamp and request code go into the request info here and into the
                // post below. Change them together so both describe one request.
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11009, timeStamp);
                IntUpdateRequest.Params content = new IntUpdateRequest.Params();
                content.value = value;
                IntUpdateRequest req = new IntUpdateRequest();
                req.info = info;
                req.params = content;

                // Every method posts to apiUrl11000, so the request code passed here is what tells
                // the calls apart. A null result is treated as a network failure below; any
                // non-null bytes go to the parser.
                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11009, timeStamp);

                // Define output message
                Message m = Message.obtain();

                // Message.obtain() gives what 0 and obj null. The handler sees those values
                // whenever no branch below sets them.
                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        // Malformed bytes throw InvalidProtocolBufferNanoException, which is
                        // caught below and reported with the parser error text.
                        IntUpdateResponse response = IntUpdateResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            // A success code can still carry a logout source, so that check runs
                            // before the body is handed over.
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            // When a logout is reported, what and obj keep their defaults (0 and
                            // null) and the message is still sent, so handlers must accept what 0.
                            if (!logout) {
                                m.what = 1131;
                                m.obj = response.body;
                            }
                        } else {
                            // For a non-zero header code, this request's failure code 1132 is
                            // passed in along with the message to fill.
                            handleResponseError(context, response.header, m, new int[]{1132});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        // obj is a String on failure paths but the response body on success, so
                        // handlers must switch on what before casting obj.
                        m.what = 1132;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    // A null result means the post produced no bytes; obj carries the network
                    // error text instead of a body.
                    m.what = 1132;
                    m.obj = getNetworkErrorMessage();
                }
                // With a null handler the request is still sent, and its outcome is dropped.
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11008 with an id and a value. Success 1129 carries body.result, failure 1130. The
     * steps match requestIntUpdate.
     */
    public static void requestIntPairUpdate(final Context context, final int id, final int value,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                // Request code 11008 appears here and in the post below; keep both equal.
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11008, timeStamp);
                IntPairUpdateRequest.Params content = new IntPairUpdateRequest.Params();
                content.id = id;
                content.value = value;
                IntPairUpdateRequest req = new IntPairUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11008, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        IntPairUpdateResponse response = IntPairUpdateResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1129;
                                // On a success code with no body, obj is null, so handlers of 1129
                                // must accept a null result.
                                m.obj = response.body == null ? null : response.body.result;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1130});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1130;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1130;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11015 with xMin, xMax and age. Success 1143 carries body.result, or null when there
     * is no body; failure is 1144.
     */
    public static void requestTripleUpdate(final Context context, final int xMin,
            final int xMax, final int age, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11015, timeStamp);
                TripleUpdateRequest.Params content = new TripleUpdateRequest.Params();
                content.xMax = xMax;
                content.xMin = xMin;
                content.age = age;
                TripleUpdateRequest req = new TripleUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11015, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        TripleUpdateResponse response = TripleUpdateResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1143;
                                // Same null-body rule as requestIntPairUpdate: success with no
                                // body posts obj null.
                                m.obj = response.body == null ? null : response.body.result;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1144});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1144;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1144;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11010 with lat, lon, mood and precise. Success 1133 carries the whole body, failure
     * 1134.
     */
    public static void requestQuadUpdate(final Context context, final int lat,
            final int lon, final int mood, final int precise, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11010, timeStamp);
                QuadUpdateRequest.Params content = new QuadUpdateRequest.Params();
                content.lat = lat;
                content.lon = lon;
                content.mood = mood;
                content.precise = precise;
                QuadUpdateRequest req = new QuadUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11010, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        QuadUpdateResponse response = QuadUpdateResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1133;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1134});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1134;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1134;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11011 with location, items, profiles and display settings. Success 1135 carries the
     * body, failure 1136.
     */
    // A comment as TopicDetailActivity builds it: the post's topics go out by id, the images as sent.
    public static void requestFullProfileUpdate(Context context, int lon, String poi, int precise,
            com.telvara.proto.feed.model.FeedProto.TopicEntry[] topics,
            com.telvara.protocol.feed.api.FeedProtocol.CommentImage[] images, int default_mood,
            int no_decoration, Handler handler) {
        Item[] items = new Item[topics == null ? 0 : topics.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item();
            items[i].id = topics[i].id;
        }
        Profile[] prof = new Profile[images == null ? 0 : images.length];
        for (int i = 0; i < prof.length; i++) {
            prof[i] = new Profile();
            prof[i].height = images[i].height;
            prof[i].name = images[i].name;
            prof[i].type = images[i].type;
            prof[i].url = images[i].url;
            prof[i].width = images[i].width;
        }
        requestFullProfileUpdate(context, lon, poi, precise, items, prof, default_mood, no_decoration, handler);
    }

    public static void requestFullProfileUpdate(final Context context, final int lon,
            final String poi, final int precise, final Item[] item,
            final Profile[] prof, final int default_mood,
            final int no_decoration, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11011, timeStamp);
                FullProfileUpdateRequest.Params content = new FullProfileUpdateRequest.Params();
                content.lon = lon;
                content.poi = poi;
                content.precise = precise;
                // Both arrays are stored by reference. Changes the caller makes to them before
                // this task serializes the request are sent as well.
                content.items = item;
                content.profiles = prof;
                content.defaultMood = default_mood;
                content.noDecoration = no_decoration;

                FullProfileUpdateRequest req = new FullProfileUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11011, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        FullProfileUpdateResponse response = FullProfileUpdateResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1135;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1136});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1136;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1136;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11012 with one int. Success 1137 carries the body, failure 1138.
     */
    public static void requestIntFetch(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11012, timeStamp);
                IntFetchRequest.Params content = new IntFetchRequest.Params();
                content.value = x;
                IntFetchRequest req = new IntFetchRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11012, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        IntFetchResponse response = IntFetchResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1137;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1138});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1138;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1138;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11013 with an int and an item array. Success 1139 carries the body, failure 1140.
     */
    // A post's topics go out by id.
    public static void requestItemListUpdate(Context context, int x,
            com.telvara.proto.feed.model.FeedProto.TopicEntry[] topics, Handler handler) {
        Item[] items = new Item[topics == null ? 0 : topics.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item();
            items[i].id = topics[i].id;
        }
        requestItemListUpdate(context, x, items, handler);
    }

    public static void requestItemListUpdate(final Context context, final int x,
            final Item[] items, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11013, timeStamp);
                ItemListUpdateRequest.Params content = new ItemListUpdateRequest.Params();
                content.value = x;
                // The array is stored by reference, so changes made to it before the post goes out
                // are included.
                content.items = items;
                ItemListUpdateRequest req = new ItemListUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11013, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        ItemListUpdateResponse response = ItemListUpdateResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1139;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1140});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1140;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1140;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11014 with one int. Success 1141 carries the body, failure 1142.
     */
    public static void requestEnumsByTime(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11014, timeStamp);
                EnumsByTimeRequest.Params content = new EnumsByTimeRequest.Params();
                content.value = x;

                EnumsByTimeRequest req = new EnumsByTimeRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11014, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        EnumsByTimeResponse response = EnumsByTimeResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1141;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1142});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1142;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1142;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11017 with one int. Success 1145 carries the body and echoes x in arg1; failure is
     * 1146.
     */
    public static void requestMoments(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11017, timeStamp);
                MomentsRequest.Params content = new MomentsRequest.Params();
                content.value = x;
                MomentsRequest req = new MomentsRequest();
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11017, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        MomentsResponse response = MomentsResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                // arg1 is set on success alone. Failure messages keep arg1 at 0,
                                // so a handler cannot recover the requested value from them.
                                m.what = 1145;
                                m.obj = response.body;
                                m.arg1 = x; // echo the requested value back to the caller
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1146});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1146;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1146;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11031 with one int. Success 1173 carries the body, failure 1174.
     */
    public static void requestSuggestions(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11031, timeStamp);
                SuggestionsRequest req = new SuggestionsRequest();
                SuggestionsRequest.Params content = new SuggestionsRequest.Params();
                content.value = x;
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11031, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        SuggestionsResponse response = SuggestionsResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1173;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1174});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1174;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1174;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11032 for the user id x. Success 1149 carries the body, failure 1150.
     */
    public static void requestToggleByUser(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11032, timeStamp);
                ToggleByUserRequest req = new ToggleByUserRequest();
                ToggleByUserRequest.Params content = new ToggleByUserRequest.Params();
                content.userId = x;
                // Example: with a stored user id of 42, x = 42 sends 0 and any other x sends 1.
                // The stored id is read on the worker thread when the task runs, not when the
                // method is called.
                content.isOtherUser = x == UserPrefs.getUserId(context) ? 0 : 1; // 1 when the user is not the current one
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11032, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        ToggleByUserResponse response = ToggleByUserResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1149;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1150});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1150;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1150;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11035 with one int. Success 1161 carries the body, failure 1162.
     */
    public static void requestUserProfileCheck(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11035, timeStamp);
                UserProfileCheckRequest req = new UserProfileCheckRequest();
                UserProfileCheckRequest.Params content = new UserProfileCheckRequest.Params();
                content.value = x;
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11035, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        UserProfileCheckResponse response = UserProfileCheckResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1161;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1162});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1162;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1162;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Request 11036 with one int. Success 1165 carries the body, failure 1166.
     */
    public static void requestConfig(final Context context, final int x,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestHeader info = HttpRequestUtil.buildRequestInfo(context,
                        11036, timeStamp);
                ConfigRequest req = new ConfigRequest();
                ConfigRequest.Params content = new ConfigRequest.Params();
                content.value = x;
                req.info = info;
                req.params = content;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11036, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        com.telvara.proto.service.api.model.ConfigResponse response = com.telvara.proto.service.api.model.ConfigResponse.parseFrom(result);

                        // Data validation
                        if (response.header.code == 0) {
                            logout = AppHelper.logoutWithSource(context, response.header.logoutSource);
                            if (!logout) {
                                m.what = 1165;
                                m.obj = response.body;
                            }
                        } else {
                            handleResponseError(context, response.header, m, new int[]{1166});
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        m.what = 1166;
                        m.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    m.what = 1166;
                    m.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * 每个请求在线程池中发送，结果通过 handler 以 Message 返回：
     * 成功时 what 为成功码、obj 为响应体；失败时 what 为失败码、obj 为错误信息。
     */

	/**
	 * Posts flag 11037 with the given id on a pool thread and returns at once. It reports 1163
	 * with the response body on success and 1164 with a message string on any failure.
	 */
	public static void sendRewardClaim(final Context context, final int aid, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The same timestamp goes into the header and the post call. Taking a second
				// reading for either one would let the two values differ.
				long tsLong = System.currentTimeMillis();
				// Every request here goes to apiUrl11000, and only the flag tells them apart. The
				// flag given to buildRequestInfo and to postProtoWithHeaders must therefore stay
				// the same number.
				String uri = ServerUrls.apiUrl11000;
				int flag = 11037;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11037 r = new AppProtocol.Request11037();
				AppProtocol.Request11037.Body body = new AppProtocol.Request11037.Body();
				body.id = aid;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11037 ret = AppProtocol.Response11037.parseFrom(data);
						// Only header code 0 counts as success. Any other code, positive or
						// negative, takes the error path.
						if (ret.header.code == 0) {
							int msgId = 1163;
							// When the permission check returns true, what and obj are never set.
							// The handler then still receives a Message with what 0 and obj null
							// instead of 1163, so callers must handle that case.
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							// The failure code is passed in so that server-reported errors, parse
							// failures and network failures all reach the handler under the same
							// what, 1164 here.
							handleResponseError(context, ret.header, msg, new int[]{1164});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						// A body that cannot be decoded counts as a failure. obj becomes the
						// localized parser-error text, not the exception.
						msg.what = 1164;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					// A null result from the post means there is no response to parse. obj then
					// holds whatever getNetworkErrorMessage returns.
					msg.what = 1164;
					msg.obj = getNetworkErrorMessage();
				}
				// With a null handler the request is still sent, and its result is dropped after
				// it comes back.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11038 carrying the given records. It reports 1167 on success and 1168 on failure.
	 */
	public static void sendPlayRecords(final Context context, final com.telvara.protocol.feed.model.FeedProtocol.PlayRecordMessage.PlayRecordList.PlayRecord[] records,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11038;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11038 r = new AppProtocol.Request11038();
				AppProtocol.Request11038.Body body = new AppProtocol.Request11038.Body();
				// The array is assigned, not copied. Changes the caller makes before the worker
				// thread serializes the request end up in what is sent.
				body.records = records;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11038 ret = AppProtocol.Response11038.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1167;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1168});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1168;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1168;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11039 with the banner id. It reports 1169 on success and 1170 on failure. Only
	 * the success path writes a debug log.
	 */
	public static void clickedCardBanner(final Context context, final int bannerId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11039;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11039 r = new AppProtocol.Request11039();
				AppProtocol.Request11039.Body body = new AppProtocol.Request11039.Body();
				body.bannerId = bannerId;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11039 ret = AppProtocol.Response11039.parseFrom(data);
						if (ret.header.code == 0) {
							LogUtil.logDebug("TataReqUtil", "clickedCardBanner suc");
							int msgId = 1169;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1170});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1170;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1170;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11040 with id, type and content. It reports 1299 on success and 1300 on failure.
	 * Only the success path writes a debug log.
	 */
	public static void clickedCard(final Context context, final int id, final int type, final String content,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11040;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11040 r = new AppProtocol.Request11040();
				AppProtocol.Request11040.Body body = new AppProtocol.Request11040.Body();
				body.id = id;
				body.type = type;
				body.content = content;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11040 ret = AppProtocol.Response11040.parseFrom(data);
						if (ret.header.code == 0) {
							LogUtil.logDebug("TataReqUtil", "clickedCard suc");
							int msgId = 1299;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1300});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1300;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1300;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11042 for one page of the home feed. It reports 1315 with the cards on success and
	 * 1316 with an error text on failure; arg1 carries pageNo either way.
	 */
	public static void requestHomeFeed(final Context context, final int pageNo, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11042;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				Protos.HomePage.Request r = new Protos.HomePage.Request();
				Protos.HomePage.Request.Body body = new Protos.HomePage.Request.Body();
				body.pageNo = pageNo;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				msg.arg1 = pageNo;
				if (data != null) {
					try {
						Protos.HomePage.Response ret = Protos.HomePage.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 1315;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1316});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1316;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1316;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11071 for one page (from 1) of the trends of the users one follows. It reports
	 * 331 with the trends on success and 332 with an error text on failure.
	 */
	public static void getFriendTrends(final Context context, final int page, final int type,
			final String keyword, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				int flag = 11071;
				com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.Request r =
						new com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.Request();
				r.header = HttpRequestUtil.buildRequestInfo(context, flag, tsLong);
				r.page = page;
				r.type = type;
				r.keyword = keyword;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, ServerUrls.apiUrl11000, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.Response ret =
								com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 331;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{332});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 332;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 332;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11072 for the discovery feed (banners, flash rooms and posts). It reports 555 with
	 * the feed on success and 556 with an error text on failure.
	 */
	public static void getDiscoveryList(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				int flag = 11072;
				com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Request r =
						new com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Request();
				r.header = HttpRequestUtil.buildRequestInfo(context, flag, tsLong);
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, ServerUrls.apiUrl11000, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response ret =
								com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 555;
								msg.obj = ret;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{556});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 556;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 556;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11073 for the users matched with one today (the recommendation tab's cards). It
	 * reports 501 with them on success and 502 with an error text on failure.
	 */
	public static void getMatchUsers(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				int flag = 11073;
				com.telvara.proto.recommend.api.RecommendProto.MatchUsers.Request r = new com.telvara.proto.recommend.api.RecommendProto.MatchUsers.Request();
				r.header = HttpRequestUtil.buildRequestInfo(context, flag, tsLong);
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, ServerUrls.apiUrl11000, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						com.telvara.proto.recommend.api.RecommendProto.MatchUsers.Response ret = com.telvara.proto.recommend.api.RecommendProto.MatchUsers.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 501;
								msg.obj = ret;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{502});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 502;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 502;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11074 for the banners over the match cards. It reports 551 with them on success
	 * and 552 with an error text on failure.
	 */
	public static void getBanners(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				int flag = 11074;
				com.telvara.proto.recommend.api.RecommendProto.Banners.Request r = new com.telvara.proto.recommend.api.RecommendProto.Banners.Request();
				r.header = HttpRequestUtil.buildRequestInfo(context, flag, tsLong);
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, ServerUrls.apiUrl11000, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						com.telvara.proto.recommend.api.RecommendProto.Banners.Response ret = com.telvara.proto.recommend.api.RecommendProto.Banners.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 551;
								msg.obj = ret;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{552});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 552;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 552;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11075 for the flash rooms one is in, most members first. It reports 511 with them
	 * on success and 512 with an error text on failure.
	 */
	public static void getHotConvs(final Context context, final int type, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				int flag = 11075;
				com.telvara.proto.recommend.api.RecommendProto.HotConvs.Request r = new com.telvara.proto.recommend.api.RecommendProto.HotConvs.Request();
				r.header = HttpRequestUtil.buildRequestInfo(context, flag, tsLong);
				r.type = type;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, ServerUrls.apiUrl11000, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						com.telvara.proto.recommend.api.RecommendProto.HotConvs.Response ret = com.telvara.proto.recommend.api.RecommendProto.HotConvs.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 511;
								msg.obj = ret;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{512});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 512;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 512;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11076 for users to know, each with something they shared. It reports 521 with
	 * them on success and 522 with an error text on failure.
	 */
	public static void getRecommendUsers(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				int flag = 11076;
				com.telvara.proto.recommend.api.RecommendProto.RecommendUsers.Request r = new com.telvara.proto.recommend.api.RecommendProto.RecommendUsers.Request();
				r.header = HttpRequestUtil.buildRequestInfo(context, flag, tsLong);
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, ServerUrls.apiUrl11000, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						com.telvara.proto.recommend.api.RecommendProto.RecommendUsers.Response ret = com.telvara.proto.recommend.api.RecommendProto.RecommendUsers.Response.parseFrom(data);
						if (ret.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = 521;
								msg.obj = ret;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{522});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 522;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 522;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11041 with an empty body. It reports 1313 on success and 1314 on failure.
	 */
	public static void request11041(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11041;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11041 r = new AppProtocol.Request11041();
				AppProtocol.Request11041.Body body = new AppProtocol.Request11041.Body();
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11041 ret = AppProtocol.Response11041.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1313;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1314});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1314;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1314;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11043 with id and enabled. It reports 1317 on success and 1318 on failure.
	 */
	public static void request11043(final Context context, final int id, final boolean enabled,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11043;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11043 r = new AppProtocol.Request11043();
				r.header = requestHeader;
				AppProtocol.Request11043.Body body = new AppProtocol.Request11043.Body();
				body.id = id;
				body.enabled = enabled;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11043 ret = AppProtocol.Response11043.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1317;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1318});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1318;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1318;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11044 with an empty body. It reports 1331 on success and 1332 on failure.
	 */
	public static void request11044(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11044;
				AppProtocol.Request11044 r = new AppProtocol.Request11044();
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11044.Body body = new AppProtocol.Request11044.Body();
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11044 ret = AppProtocol.Response11044.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1331;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1332});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1332;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1332;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Flag 11045 with an empty body. It reports 1329 on success and 1330 on failure. These are
	 * lower than the codes of 11044, so the pairs do not follow flag order, and handlers must
	 * match the exact values.
	 */
	public static void request11045(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11045;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11045 r = new AppProtocol.Request11045();
				r.header = requestHeader;
				r.body = new AppProtocol.Request11045.Body();
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11045 ret = AppProtocol.Response11045.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1329;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1330});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1330;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1330;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Posts flag 11046 with an empty body. It reports 1339 on success and 1340 on failure.
	 */
	public static void request11046(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11046;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11046 r = new AppProtocol.Request11046();
				r.header = requestHeader;
				r.body = new AppProtocol.Request11046.Body();
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11046 ret = AppProtocol.Response11046.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1339;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1340});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1340;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1340;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Shared sender for flag 11021. The two public wrappers differ only in the stateD they pass.
	 * It reports 1151 on success and 1152 on failure.
	 */
	private static void sendStateUpdate(final Context context, final int stateA,
			final int stateB, final int stateC, final int stateD,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11021;

				RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(
						context, flag, tsLong);
				AppProtocol.Request11021 r = new AppProtocol.Request11021();
				AppProtocol.Request11021.Body body = new AppProtocol.Request11021.Body();
				body.userId = stateA;
				int identity = 0;
				//与登录用户id不相等时为1
				if (stateA != UserPrefs.getUserId(context)) {
					identity = 1;
				}
				body.identity = identity;
				body.stateC = stateC;
				body.stateB = stateB;
				body.stateD = stateD;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri,
						flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11021 ret = AppProtocol.Response11021.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1151;
							if (!AppHelper.logoutWithSource(context,
									ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1152});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1152;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}

				} else {
					msg.what = 1152;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}

		});

	}

	/**
	 * Always sends stateD as 0. Use updateStateWithExtra when another stateD is needed.
	 */
	public static void updateState(final Context context, final int stateA,
			final int stateB, final int stateC, final Handler handler) {
		sendStateUpdate(context, stateA, stateB, stateC, 0, handler);

	}

	/**
	 * Passes stateD through unchanged. With 0 it sends the same request as updateState.
	 */
	public static void updateStateWithExtra(final Context context, final int stateA,
			final int stateB, final int stateC, final int stateD, final Handler handler) {
		sendStateUpdate(context, stateA, stateB, stateC, stateD, handler);
	}

	/**
	 * Posts flag 11022 with id, content and type. It reports 1153 on success and 1154 on failure.
	 */
	public static void request11022(final Context context, final int id, final String content, final int type,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long tsLong = System.currentTimeMillis();
				String uri = ServerUrls.apiUrl11000;
				int flag = 11022;
				RequestHeader requestHeader = HttpRequestUtil
						.buildRequestInfo(context, flag, tsLong);
				AppProtocol.Request11022 r = new AppProtocol.Request11022();
				AppProtocol.Request11022.Body body = new AppProtocol.Request11022.Body();
				body.id = id;
				body.content = content;
				body.type = type;
				r.header = requestHeader;
				r.body = body;
				byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri, flag, tsLong);
				Message msg = Message.obtain();
				if (data != null) {
					try {
						AppProtocol.Response11022 ret = AppProtocol.Response11022.parseFrom(data);
						if (ret.header.code == 0) {
							int msgId = 1153;
							if (!AppHelper.logoutWithSource(context, ret.header.logoutSource)) {
								msg.what = msgId;
								msg.obj = ret.body;
							}
						} else {
							handleResponseError(context, ret.header, msg, new int[]{1154});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1154;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1154;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

    /**
     * Posts flag 11023 with the given id. It reports 1155 on success and 1156 on failure.
     */
    public static void requestCount(final Context mcontext, final int id, final Handler mHandler) {

        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                long tsLong = System.currentTimeMillis();
                String uri = ServerUrls.apiUrl11000;
                int flag = 11023;

                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(
                        mcontext, flag, tsLong);
                AppProtocol.Request11023 r = new AppProtocol.Request11023();
                AppProtocol.Request11023.Body body = new AppProtocol.Request11023.Body();
                body.id = id;
                r.header = requestHeader;
                r.body = body;
                byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri,
                        flag, tsLong);
                Message msg = Message.obtain();
                if (data != null) {
                    try {
                        AppProtocol.Response11023 ret = AppProtocol.Response11023.parseFrom(data);
                        if (ret.header.code == 0) {
                            int msgId = 1155;
                            if (!AppHelper.logoutWithSource(mcontext,
                                    ret.header.logoutSource)) {
                                msg.what = msgId;
                                msg.obj = ret.body;
                            }
                        } else {
                            handleResponseError(mcontext, ret.header, msg, new int[]{1156});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1156;
                        msg.obj = mcontext.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }

                } else {
                    msg.what = 1156;
                    msg.obj = getNetworkErrorMessage();
                }
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

        });

    }

    /**
     * Posts flag 11024. It reports 1157 on success and 1158 on failure.
     */
    public static void setNameValue(final Context mcontext, final String name, final int stateC, final Handler mHandler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                long tsLong = System.currentTimeMillis();
                String uri = ServerUrls.apiUrl11000;
                int flag = 11024;

                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(
                        mcontext, flag, tsLong);
                AppProtocol.Request11024 r = new AppProtocol.Request11024();
                AppProtocol.Request11024.Body body = new AppProtocol.Request11024.Body();
                body.name = name;
                // The stateC argument is sent in the value field, not a field named stateC.
                body.value = stateC;
                r.header = requestHeader;
                r.body = body;
                byte[] data = HttpRequestUtil.postProtoWithHeaders(r, uri,
                        flag, tsLong);
                Message msg = Message.obtain();
                if (data != null) {
                    try {
                        AppProtocol.Response11024 ret = AppProtocol.Response11024.parseFrom(data);
                        if (ret.header.code == 0) {
                            int msgId = 1157;
                            if (!AppHelper.logoutWithSource(mcontext,
                                    ret.header.logoutSource)) {
                                msg.what = msgId;
                                msg.obj = ret.body;
                            }
                        } else {
                            handleResponseError(mcontext, ret.header, msg, new int[]{1158});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1158;
                        msg.obj = mcontext.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }

                } else {
                    msg.what = 1158;
                    msg.obj = getNetworkErrorMessage();
                }
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }

        });
    }

    // Remote request methods that send protocol messages on a background thread
    // and report results to a handler.

    /**
     * Sends the file list under command 11801 and reports to the handler: 1147 with the response
     * data on success, 1148 with an error text on any failure.
     */
    public static void submitFiles(final Context context,final String[] uploadableFiles,final Handler handler){
        // An empty list, as judged by EmptyChecks, is rejected on the caller's thread before any
        // pool work. The handler gets 1148 with a retry text and no request is sent.
        if(EmptyChecks.isEmpty(uploadableFiles)){
            Message msg = Message.obtain();
            msg.what= 1148;
            msg.obj = context.getString(R.string.string_id_cannot_find_file_please_retry);
            // With no handler this result is dropped, but the early return still keeps the request
            // from going out.
            if(handler != null)
                handler.sendMessage(msg);
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This one timestamp goes into both the header and the send call, so both must
                // read this value rather than calling currentTimeMillis again.
                long timestamp = System.currentTimeMillis();
                // The command number 11801 appears here and again in sendRequest. Change both
                // together.
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11801, timestamp);

                FeedItem.UploadFilesRequest request = new FeedItem.UploadFilesRequest();
                FeedItem.UploadFilesRequest.Body rb = new FeedItem.UploadFilesRequest.Body();
                rb.files =uploadableFiles;

                request.body =rb;
                request.header=header;
                // A null result is treated below as a network failure, not as an empty response.
                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl11000, 11801, timestamp);

                // Message.obtain returns a pooled message with what at 0. Only the not-kicked
                // branch sets what to success, so a kicked-out session still reaches the handler
                // with what 0 and obj null.
                Message msg = Message.obtain();
                if(responseByte!=null){
                    try {
                        FeedItem.UploadFilesResponse cr=FeedItem.UploadFilesResponse.parseFrom(responseByte);
                        // A zero header code means success. Any other code goes to
                        // handleResponseError with 1148, the same failure code used for parse and
                        // network errors.
                        if(cr.header.code==0){
                            // The kick-out flag is only looked at on successful responses.
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                msg.what= 1147; //success
                                msg.obj=cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, msg, new int[]{1148});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what= 1148;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    msg.what= 1148;
                    msg.obj = getNetworkErrorMessage();
                }
                // The message is sent from the pool thread and delivered on the handler's own
                // looper. With no handler the request has still been made and only the result is
                // discarded.
                if(handler != null)
                    handler.sendMessage(msg);
            }
        });
    }
    /**
     * Sends a task's progress under command 11030 and reports 1175 with the data or 1176 on
     * failure. Every outcome carries the task id in arg1.
     */
    public static void updateStudyProgress(final Context context,final int taskId,final int progress,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11030, timestamp);
                FeedItem.StudyProgressRequest msg=new FeedItem.StudyProgressRequest();
                FeedItem.StudyProgressRequest.Body rb=new FeedItem.StudyProgressRequest.Body();
                rb.taskId=taskId;
                rb.progress=progress;
                msg.body=rb;
                msg.header=header;
                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl11000, 11030, timestamp);
                Message responseMsg = Message.obtain();
                // arg1 is set before the branches, so failures and kicked-out replies also carry
                // the task id and the handler can match them to the request.
                responseMsg.arg1=taskId;
                if(responseByte!=null){
                    try {
                        FeedItem.StudyProgressResponse cr=FeedItem.StudyProgressResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1175;
                                responseMsg.obj=cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg, new int[]{1176});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what= 1176;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1176;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }

    /**
     * 更新开关
     * @param context
     * @param switchKey
     * @param switchOn
     * @param h
     */
    public static void updateSwitch(final Context context,final String switchKey,final boolean switchOn,final Handler h){
        // Sends one switch change under command 11033 and reports 1177 with the data or 1178 on
        // failure.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11033, timestamp);
                FeedItem.UpdateSwitchRequest msg=new FeedItem.UpdateSwitchRequest();
                FeedItem.UpdateSwitchRequest.Body rb=new FeedItem.UpdateSwitchRequest.Body();
                rb.key=switchKey;
                rb.on=switchOn;
                msg.header=header;
                msg.body=rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl11000, 11033, timestamp);
                Message responseMsg = Message.obtain();
                // The requested switch state travels back in arg1 as an int on every outcome, so
                // the handler knows which state was attempted even when it failed.
                responseMsg.arg1= AppHelper.boolToInt(switchOn);
                if(responseByte!=null){
                    try {
                        FeedItem.UpdateSwitchResponse cr=FeedItem.UpdateSwitchResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1177;
                                responseMsg.obj=cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg,
                                    new int[]{1178});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what= 1178;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1178;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }

    /**
     * Sends a caller-built record body as is under command 11034 and reports 1123 or 1124. The
     * body's id comes back in arg1 and type in arg2.
     */
    public static void sendRecordItem(final Context context,final FeedItem.SendRecordRequest.Body records,final int type,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11034, timestamp);
                FeedItem.SendRecordRequest msg=new FeedItem.SendRecordRequest();
                msg.header=header;
                // The caller's body object becomes the request body directly. No new Body is built
                // here.
                msg.body=records;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl11000, 11034, timestamp);
                Message responseMsg = Message.obtain();
                // records.id is read only after the request has been sent, so a null records fails
                // on the pool thread, not at the call site.
                responseMsg.arg1= records.id;
                // type is never sent to the server. It only comes back to the handler in arg2.
                responseMsg.arg2 = type;
                if(responseByte!=null){
                    try {
                        FeedItem.SendRecordResponse cr=FeedItem.SendRecordResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1123;
                                responseMsg.obj=cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg, new int[]{1124});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what= 1124;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1124;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }

    /**
     * Sends lesson settings under command 11047 and reports 1337 with the data or 1338 on failure.
     * The bounds are sent as given and not checked against each other here.
     */
    public static void updateSettings(final Context context,final int lessonLowerBound,final int lessonUpperBound,
                                      final boolean lessonBusyTimeNoDisplay,final boolean lessonDoNotDisturb,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11047, timestamp);

                FeedItem.UpdateSettingsRequest request = new FeedItem.UpdateSettingsRequest();
                FeedItem.UpdateSettingsRequest.Body rb = new FeedItem.UpdateSettingsRequest.Body();
                rb.lessonLowerBound = lessonLowerBound;
                rb.lessonUpperBound = lessonUpperBound;
                rb.lessonBusyTimeNoDisplay = lessonBusyTimeNoDisplay;
                rb.lessonDoNotDisturb = lessonDoNotDisturb;

                request.header = header;
                request.body = rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl11000, 11047, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.UpdateSettingsResponse cr = FeedItem.UpdateSettingsResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked) {
                                msg.what = 1337; //success
                                msg.obj = cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, msg, new int[]{1338});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1338;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    msg.what = 1338;
                    msg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(msg);
            }
        });
    }
    /**
     * Sets notification for one message type under command 11048 and reports 1335 or 1336, with
     * the message type in arg1.
     */
    public static void setNotify(final Context context,final int messageType,final boolean setNotify,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11048, timestamp);
                FeedItem.SetNotifyRequest msg=new FeedItem.SetNotifyRequest();
                FeedItem.SetNotifyRequest.Body rb=new FeedItem.SetNotifyRequest.Body();
                rb.messageType=messageType;
                rb.notify=setNotify;
                msg.header=header;
                msg.body=rb;
                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl11000, 11048, timestamp);
                Message responseMsg = Message.obtain();
                responseMsg.arg1 = messageType;
                if(responseByte!=null){
                    try {
                        FeedItem.SetNotifyResponse cr=FeedItem.SetNotifyResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1335;
                                responseMsg.obj=cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg, new int[]{1336});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what=1336;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1336;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }

    /**
     * 同步个人账户信息
     * @param context
     * @param h
     */
    public static void syncAccountInfo(final Context context,final Handler h){
        // Requests account info under command 11049 with an empty body and reports 1341 with the
        // data or 1342 on failure.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11049, timestamp);
                FeedItem.SyncAccountInfoRequest msg=new FeedItem.SyncAccountInfoRequest();
                // The body carries no fields but is still attached to the request.
                FeedItem.SyncAccountInfoRequest.Body rb=new FeedItem.SyncAccountInfoRequest.Body();
                msg.header=header;
                msg.body=rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl11000, 11049, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        FeedItem.SyncAccountInfoResponse cr=FeedItem.SyncAccountInfoResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1341;
                                responseMsg.obj=cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg, new int[]{1342});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what= 1342;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1342;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }

    /**
     * 更新记录
     * @param context
     * @param recordId
     * @param recordType
     * @param nutritionType
     * @param updateType
     * @param h
     */
    public static void updateRecord(final Context context,final String recordId,final int recordType,final int nutritionType,final int updateType,final Handler h){
        // Sends a record update under command 11050 and reports 1343 or 1344. recordType comes
        // back in arg1 on every outcome.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11050, timestamp);

                FeedItem.UpdateRecordRequest request = new FeedItem.UpdateRecordRequest();
                FeedItem.UpdateRecordRequest.Body rb = new FeedItem.UpdateRecordRequest.Body();
                rb.recordId = recordId;
                rb.recordType = recordType;
                rb.nutritionType = nutritionType;
                rb.updateType = updateType;

                request.header = header;
                request.body = rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl11000, 11050, timestamp);
                Message msg = Message.obtain();
                // Set before the branches, so failures also carry recordType.
                msg.arg1 = recordType;
                if(responseByte != null) {
                    try {
                        FeedItem.UpdateRecordResponse cr = FeedItem.UpdateRecordResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked) {
                                msg.what = 1343; //success
                                msg.obj = cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, msg, new int[]{1344});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1344;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    msg.what = 1344;
                    msg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(msg);
            }
        });
    }

    /**
     * Sends an image URL under command 11051 and reports 1345 with the data or 1346 on failure.
     */
    public static void submitComment(final Context context,final String imageUrl,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11051, timestamp);

                FeedItem.SubmitCommentRequest request = new FeedItem.SubmitCommentRequest();
                FeedItem.SubmitCommentRequest.Body rb = new FeedItem.SubmitCommentRequest.Body();
                rb.imageUrl = imageUrl;

                request.header = header;
                request.body = rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl11000, 11051, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.SubmitCommentResponse cr = FeedItem.SubmitCommentResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked) {
                                msg.what = 1345; //success
                                msg.obj = cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, msg, new int[]{1346});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1346;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    msg.what = 1346;
                    msg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the range settings for one image under command 11052 and reports 1349 or 1350.
     */
    public static void setRecordRange(final Context context,final String imageId,final int rangeType,final int submitType,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11052, timestamp);

                FeedItem.SetRecordRangeRequest request = new FeedItem.SetRecordRangeRequest();
                FeedItem.SetRecordRangeRequest.Body rb = new FeedItem.SetRecordRangeRequest.Body();
                rb.imageId = imageId;
                rb.rangeType = rangeType;
                rb.submitType = submitType;

                request.header = header;
                request.body = rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl11000, 11052, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.SetRecordRangeResponse cr = FeedItem.SetRecordRangeResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked) {
                                msg.what = 1349; //success
                                msg.obj = cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, msg, new int[]{1350});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1350;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    msg.what = 1350;
                    msg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(msg);
            }
        });
    }

    /**
     * Wraps one caller-built entry in a new body under command 11053 and reports 1351 or 1352.
     */
    public static void sendEntry(final Context context,final FeedItem.SendEntryRequest.Body.Entry entry,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11053, timestamp);

                FeedItem.SendEntryRequest request = new FeedItem.SendEntryRequest();
                FeedItem.SendEntryRequest.Body rb = new FeedItem.SendEntryRequest.Body();
                rb.entry = entry;

                request.header = header;
                request.body = rb;

                byte[] responseByte = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl11000, 11053, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.SendEntryResponse cr = FeedItem.SendEntryResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked) {
                                msg.what = 1351; //success
                                msg.obj = cr.data;
                            }
                        } else{
                            handleResponseError(context, cr.header, msg, new int[]{1352});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1352;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    msg.what = 1352;
                    msg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(msg);
            }
        });
    }

    /**
     * Sends a single tag under command 13004. This call goes to apiUrl13000 rather than
     * apiUrl11000 and reports 1179 or 1180.
     */
    public static void submitTagging(final Context context,final String titleId,final boolean contentChecked,final String contentText,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                // Both the command number and the URL differ from the 11xxx calls. Keep 13004
                // matched with apiUrl13000 in the send call below.
                RequestHeader header= HttpRequestUtil.buildRequestInfo(context, 13004, timestamp);

                TagProtocol.SubmitTaggingRequest.Body rb=new TagProtocol.SubmitTaggingRequest.Body();
                TagProtocol.Tag tag=new TagProtocol.Tag();
                // A titleId that is not a number is only logged. The tag keeps its default id and
                // the request is still sent.
                try{
                    tag.id=Integer.parseInt(titleId);
                }catch (NumberFormatException e){
                    LogUtil.logDebug("tatarequtil",e.toString());
                }
                tag.checked=contentChecked;
                tag.content=contentText;
                // The tags array always holds exactly this one tag.
                rb.tags=new TagProtocol.Tag[] {tag};


                TagProtocol.SubmitTaggingRequest msg=new TagProtocol.SubmitTaggingRequest();
                msg.header=header;
                msg.body=rb;

                byte[] responseByte= HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl13000, 13004, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        TagProtocol.SubmitTaggingResponse cr=TagProtocol.SubmitTaggingResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1179;
                                responseMsg.obj=cr.data;
                                // The local no-disturb state is updated only after the server
                                // accepts the tag and the session was not kicked out. It happens
                                // on the pool thread, before the handler is notified.
                                // The tag carries the user id, the switch and the group conversation id.
                                com.telvara.proto.server.api.ApiProto.NoDisturbItem item = new com.telvara.proto.server.api.ApiProto.NoDisturbItem();
                                item.userId = tag.id;
                                item.enabled = tag.checked;
                                item.conversationId = tag.content;
                                NoDisturbUtil.updateNoDisturbItem(item);
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg, new int[]{1180});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what= 1180;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1180;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }
    /**
     * 从服务器获取最新的tag list
     * @param context
     * @param h handler
     */
    public static void refreshTagList(final Context context,final Handler h){
        // Fetches the tag list under command 13005 from apiUrl13000 and reports 1183 with the data
        // or 1184 on failure.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header= HttpRequestUtil.buildRequestInfo(context, 13005, timestamp);

                TagProtocol.TagListRequest msg=new TagProtocol.TagListRequest();
                // This request has a header only. No body is set.
                msg.header=header;
                byte[] responseByte= HttpRequestUtil.postProtoWithHeaders(msg, ServerUrls.apiUrl13000, 13005, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        TagProtocol.TagListResponse cr=TagProtocol.TagListResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.logoutWithSource(context, cr.header.logoutSource);
                            if(!isKicked)
                            {
                                responseMsg.what= 1183;
                                responseMsg.obj=cr.data;
                                // The local no-disturb state is updated from the server list
                                // before the handler receives the same data. A failed or
                                // kicked-out reply leaves the local state untouched.
                                NoDisturbUtil.saveNoDisturbInfo(cr.data);
                            }
                        } else{
                            handleResponseError(context, cr.header, responseMsg, new int[]{1184});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        responseMsg.what= 1184;
                        responseMsg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else{
                    responseMsg.what= 1184;
                    responseMsg.obj = getNetworkErrorMessage();
                }
                if(h != null)
                    h.sendMessage(responseMsg);
            }
        });
    }

    /**
     * Each method runs one request on a ThreadPoolManager pool thread, never on the caller's thread,
     * and reports back with exactly one Message to the given handler. Every method pairs a success
     * what code with a failure code one higher, e.g. 1185 and 1186 for the app config. Parse and
     * network failures always put a String in obj.
     */

    /**
     * Fetches the app config with request code 13007. Success sends 1185 with the config as obj
     * and stores sysConvId and csConvId; failure sends 1186.
     */
    public static void requestAppConfig(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                // The same now value goes into the header and into the post call, so both see one
                // timestamp. Reading the clock twice could give the two calls different values.
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13007, now);
                BusinessProto.AppConfigRequest gi = new BusinessProto.AppConfigRequest();
                gi.header = requestInfo;
                // The request code passed here must match the one in the header. In this class
                // 13xxx codes go to apiUrl13000, 12012 to apiUrl12000 and 10xxx to apiUrl10000.
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13007,
                    now
                );

                // Message.obtain reuses a pooled Message, so every field not set below keeps its
                // default: what 0, arg1 0 and obj null.
                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.AppConfigResponse ari = BusinessProto.AppConfigResponse.parseFrom(result);
                        // Only status code 0 counts as success. Any other code goes to
                        // handleResponseError together with this request's failure code.
                        if(ari.status.code == 0) {
                            // If the status asks for a logout, this branch sets nothing, so the
                            // message still goes out with what left at 0 and obj null. Handlers
                            // must treat what 0 as having no result.
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1185;
                                // obj is set even when config is null, so the handler can receive
                                // 1185 with a null obj.
                                msg.obj = ari.config;
                                // Conversation ids are stored only when a config came back.
                                // Otherwise the stored values are left untouched.
                                if(ari.config != null) {
                                    UserPrefs.setSysConvId(context, ari.config.sysConvId);
                                    UserPrefs.setCsConvId(context, ari.config.csConvId);
                                }
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1186});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1186;
                        // A parse failure sends a readable string in obj instead of the exception,
                        // so handlers can show it directly.
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    // A null result from the post is reported as a network error under the failure
                    // code, with the message from getNetworkErrorMessage in obj.
                    msg.what = 1186;
                    msg.obj = getNetworkErrorMessage();
                }
                // Without a handler the request still runs and side effects such as the stored
                // conversation ids still happen. Only the report is dropped.
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends the enabled state for one privacy flag with request code 13008. Success sends 1187
     * with the response data; failure sends 1188.
     */
    public static void setPrivacyFlag(final Context context, final int privacyFlag,
                                      final boolean isPrivacy, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13008, privacyFlag);
                BusinessProto.PrivacyFlagRequest.Params param = new BusinessProto.PrivacyFlagRequest.Params();
                param.flag = privacyFlag;
                param.enabled = isPrivacy;
                BusinessProto.PrivacyFlagRequest gi = new BusinessProto.PrivacyFlagRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13008,
                    privacyFlag
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.PrivacyFlagResponse ari = BusinessProto.PrivacyFlagResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1187;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1188});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1188;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1188;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Deletes a notification (its id in remarkName) with request code 13009. Success sends 1189
     * with remarkName in obj and rtId in arg1; failure sends 1190.
     */
    public static void setRemarkName(final Context context, final String remarkName, final int rtId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13009, now);
                BusinessProto.RemarkNameRequest.Params param = new BusinessProto.RemarkNameRequest.Params();
                param.remarkName = remarkName;
                BusinessProto.RemarkNameRequest gi = new BusinessProto.RemarkNameRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13009,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.RemarkNameResponse ari = BusinessProto.RemarkNameResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1189;
                                // The success message echoes the caller's own remarkName and rtId
                                // rather than anything from the response, so the handler learns
                                // which values were set.
                                msg.obj = remarkName;
                                msg.arg1 = rtId;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1190});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1190;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1190;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends a setting for one room with request code 13023. Success sends 1251 with the response
     * data; failure sends 1252. arg1 holds the requested setting on every path.
     */
    public static void setRoomSetting(final Context context, final int roomId,
                                      final int setting, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13023, now);
                BusinessProto.RoomSettingRequest.Params param = new BusinessProto.RoomSettingRequest.Params();
                param.roomId = roomId;
                param.setting = setting;
                BusinessProto.RoomSettingRequest gi = new BusinessProto.RoomSettingRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13023,
                    now
                );

                Message msg = Message.obtain();
                // This is set before any branch, so the requested setting is in arg1 on success,
                // on a parse error and on a network failure unless the error helper overwrites it.
                msg.arg1 = setting;
                if(result != null) {
                    try {
                        BusinessProto.RoomSettingResponse ari = BusinessProto.RoomSettingResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1251;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1252});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1252;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1252;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches sign-in info with request code 13024 and an empty params block. Success sends 1257
     * with the response data; failure sends 1258.
     */
    public static void fetchSignInInfo(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13024, now);
                BusinessProto.SignInInfoRequest.Params param = new BusinessProto.SignInInfoRequest.Params();
                BusinessProto.SignInInfoRequest gi = new BusinessProto.SignInInfoRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13024,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.SignInInfoResponse ari = BusinessProto.SignInInfoResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1257;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1258});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1258;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1258;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Takes an Activity, which also serves as the Context for the header, the logout check and the
     * error strings. Request code 13025; success sends 1255 with the response data, failure sends
     * 1256.
     */
    public static void setNotificationEnabled(final Activity context, final int setting,
                                              final boolean value, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13025, now);
                BusinessProto.NotificationSettingRequest.Params param = new BusinessProto.NotificationSettingRequest.Params();
                param.setting = setting;
                param.value = value;
                BusinessProto.NotificationSettingRequest gi = new BusinessProto.NotificationSettingRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13025,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.NotificationSettingResponse ari = BusinessProto.NotificationSettingResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1255;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1256});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1256;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1256;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends a signature with request code 13026. Success sends 1325 with the response data;
     * failure sends 1326.
     */
    public static void updateSignature2(final Context context, final String signature, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13026, now);
                BusinessProto.SignatureRequest.Params param = new BusinessProto.SignatureRequest.Params();
                param.signature = signature;
                BusinessProto.SignatureRequest gi = new BusinessProto.SignatureRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13026,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.SignatureResponse ari = BusinessProto.SignatureResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1325;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1326});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1326;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1326;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches the chat record for one uid from the 12000 endpoint with request code 12012. Success
     * sends 1267 with the response data; failure sends 1268.
     */
    public static void requestChatRecord(final Context context, final int uid, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil
                        .buildRequestInfo(context, 12012, now);

                ChatProto.ChatRecordRequest ayphr = new ChatProto.ChatRecordRequest();

                ChatProto.ChatRecordRequest.Params param = new ChatProto.ChatRecordRequest.Params();
                param.uid = uid;

                ayphr.header = requestInfo;
                ayphr.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(ayphr,
                        ServerUrls.apiUrl12000,
                        12012,
                        now
                );
                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        ChatProto.ChatRecordResponse ari = ChatProto.ChatRecordResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1267;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1268});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1268;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1268;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Submits feedback text to the 10000 endpoint with request code 10022. Success sends 1061 and
     * failure sends 1062.
     */
    public static void submitFeedback(final Context context, final String feedback,
                                      final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 10022, now);

                AccountProto.FeedbackRequest upr = new AccountProto.FeedbackRequest();
                AccountProto.FeedbackRequest.Params puphr = new AccountProto.FeedbackRequest.Params();
                puphr.content = feedback;
                upr.header = requestInfo;
                upr.params = puphr;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(upr,
                    ServerUrls.apiUrl10000,
                    10022,
                    now
                );

                Message msg = Message.obtain();

                if(result != null) {
                    try {
                        AccountProto.FeedbackResponse ariph = AccountProto.FeedbackResponse.parseFrom(result);
                        if(ariph.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ariph.status.logoutSource)) {
                                // Success carries no payload, so obj stays null and only what
                                // tells the handler the request went through.
                                msg.what = 1061;
                            }
                        }else {
                            handleResponseError(context, ariph.status, msg, new int[]{1062});
                        }
                    }catch (InvalidProtocolBufferNanoException e){
                        msg.what = 1062;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else {
                    msg.what = 1062;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Submits a code to the 10000 endpoint with request code 10023. Success sends 1063 with obj
     * null; failure sends 1064.
     */
    public static void verifyCode(final Context context, final String code,
                                      final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 10023, now);

                AccountProto.VerifyCodeRequest pvr = new AccountProto.VerifyCodeRequest();
                AccountProto.VerifyCodeRequest.Params pvphr = new AccountProto.VerifyCodeRequest.Params();
                pvphr.code = code;
                pvr.header = requestInfo;
                pvr.params = pvphr;

                byte[] result = HttpRequestUtil.postProtoWithHeaders(pvr,
                    ServerUrls.apiUrl10000,
                    10023,
                    now
                );

                Message msg = Message.obtain();

                if(result != null) {
                    try {
                        AccountProto.VerifyCodeResponse ariph = AccountProto.VerifyCodeResponse.parseFrom(result);
                        if(ariph.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ariph.status.logoutSource)) {
                                msg.what = 1063;
                            }
                        }else {
                            handleResponseError(context, ariph.status, msg, new int[]{1064});
                        }
                    }catch (InvalidProtocolBufferNanoException e){
                        msg.what = 1064;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                }else {
                    msg.what = 1064;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends request code 13251 for one fid. Success sends 1197 with the response data; failure
     * sends 1198.
     */
    public static void setLikeStatus(final Context context, final int fid, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13251, now);
                BusinessProto.LikeStatusRequest.Params param = new BusinessProto.LikeStatusRequest.Params();
                param.fid = fid;
                BusinessProto.LikeStatusRequest gi = new BusinessProto.LikeStatusRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13251,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.LikeStatusResponse ari = BusinessProto.LikeStatusResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1197;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1198});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1198;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1198;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends request code 13252 for one uid. Success sends 1199 with the response data; failure
     * sends 1200.
     */
    public static void setFollowStatus(final Context context, final int uid, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13252, now);
                BusinessProto.FollowStatusRequest.Params param = new BusinessProto.FollowStatusRequest.Params();
                param.uid = uid;
                BusinessProto.FollowStatusRequest gi = new BusinessProto.FollowStatusRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13252,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.FollowStatusResponse ari = BusinessProto.FollowStatusResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1199;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1200});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1200;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1200;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends request code 13253 for one rtId. Success sends 1201 with the response data; failure
     * sends 1202.
     */
    public static void setStarStatus(final Context context, final int rtId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13253, now);
                BusinessProto.StarStatusRequest.Params param = new BusinessProto.StarStatusRequest.Params();
                param.rtId = rtId;
                BusinessProto.StarStatusRequest gi = new BusinessProto.StarStatusRequest();
                gi.header = requestInfo;
                gi.params = param;
                byte[] result = HttpRequestUtil.postProtoWithHeaders(gi,
                    ServerUrls.apiUrl13000,
                    13253,
                    now
                );

                Message msg = Message.obtain();
                if(result != null) {
                    try {
                        BusinessProto.StarStatusResponse ari = BusinessProto.StarStatusResponse.parseFrom(result);
                        if(ari.status.code == 0) {
                            if(!AppHelper.logoutWithSource(context, ari.status.logoutSource)) {
                                msg.what = 1201;
                                msg.obj = ari.data;
                            }
                        } else {
                            handleResponseError(context, ari.status, msg, new int[]{1202});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1202;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1202;
                    msg.obj = getNetworkErrorMessage();
                }
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    // A class of static helpers that send protocol requests on a background thread and report
    // the results through a Handler.
    /**
     * Submit create room request.
     */
    public static void submitCreateRoom(final Context context, final CreateRoom.CreateRoomRequest createRoomRequest,
                                        final Handler handler) {
        // The work runs on a pool thread and this method returns at once. The outcome reaches the
        // caller only through the handler, on that handler's own Looper thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same timestamp goes into the header and into the post call. Keep one value
                // for both rather than reading the clock twice.
                long time = System.currentTimeMillis();
                // The command number 13011 is passed here and again to postProtoWithHeaders. Both
                // must change together.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context,
                        13011, time);
                CreateRoom sendData = new CreateRoom();
                sendData.header = requestHeader;
                sendData.body = createRoomRequest;
                // A null result is handled below as a network failure.
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData,
                        ServerUrls.apiUrl13000, 13011, time);
                // A fresh message has what 0 and a null obj. Any path that sets nothing sends it
                // that way.
                Message message = Message.obtain();
                // Outcomes pair up: what 1215 on success, 1216 on every failure. Server errors,
                // unparseable bytes and no response share 1216 and differ only by what ends up in
                // obj.
                if (response != null) {
                    try {
                        CreateRoomResponse user = CreateRoomResponse.parseFrom(response);
                        // Header code 0 is success. Any other code goes to handleResponseError.
                        if (user.header.code == 0) {
                            // When hasContactPermission returns true, nothing is set here. The
                            // message still goes out with what 0 and a null obj.
                            if (!AppHelper.logoutWithSource(context, user.header.logoutSource)) {
                                message.what = 1215;
                                message.obj = user.body;
                                // arg1 echoes the requested room type back to the receiver, on
                                // success only.
                                message.arg1 = createRoomRequest.type;
                            }
                        } else {
                            // The array passes this request's failure code, 1216, to
                            // handleResponseError.
                            handleResponseError(context, user.header, message, new int[]{1216});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        // Malformed response bytes land here. The error text is a string resource,
                        // so it is read through context.
                        message.what = 1216;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1216;
                    message.obj = getNetworkErrorMessage();
                }
                // With no handler the result is dropped. Side effects inside run() have still
                // happened.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Update conversation state request.
     */
    public static void updateConversationState(final Context context, final String id,
                                               final int conversationType, final int state,
                                               final int noDisturb, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13014 must match the number given to postProtoWithHeaders below.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13014, time);
                ConversationStateUpdate.Request updateData = new ConversationStateUpdate.Request();
                updateData.conversationType = conversationType;
                updateData.state = state;
                updateData.noDisturb = noDisturb;
                ConversationStateUpdate sendData = new ConversationStateUpdate();
                sendData.header = requestHeader;
                sendData.body = updateData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13014, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        ConversationStateUpdateResponse msg = ConversationStateUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1219 with the body in obj. Every failure path uses
                                // 1220.
                                message.what = 1219;
                                message.obj = msg.body;
                                // The event is posted only on success, before the local store is
                                // changed below.
                                EventBus.getDefault().post(new AppHelper.EmptyMarkerD());
                                // Request state maps to a stored state: 2 or 3 store 3, and 4
                                // stores 5. Any other state leaves the store as it was. The id is
                                // used only for this local write, not in the request.
                                if (state == 2 || state == 3) {
                                    ConvInfoDBUtil.setConvState(id, 3);
                                } else if (state == 4) {
                                    ConvInfoDBUtil.setConvState(id, 5);
                                }
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1220});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1220;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    // No response at all still yields 1220, the same code as a server or parse
                    // failure.
                    message.what = 1220;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Update text field request.
     */
    public static void updateTextField(final Context context, final int fieldId, final String inputText, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13015 appears here and in the post call below; keep them equal.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13015, time);
                TextFieldUpdate.Request updateData = new TextFieldUpdate.Request();
                updateData.fieldId = fieldId;
                updateData.text = inputText;
                TextFieldUpdate sendData = new TextFieldUpdate();
                sendData.header = requestHeader;
                sendData.body = updateData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13015, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        TextFieldUpdateResponse msg = TextFieldUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1225 with the body in obj. Failure is 1226.
                                message.what = 1225;
                                message.obj = msg.body;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1226});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1226;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1226;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Query by mode request.
     */
    public static void requestModeQuery(final Context context, final int mode, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13016 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13016, time);
                ModeQuery.Request modeQueryData = new ModeQuery.Request();
                modeQueryData.mode = mode;
                ModeQuery sendData = new ModeQuery();
                sendData.header = requestHeader;
                sendData.body = modeQueryData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13016, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        ModeQueryResponse msg = ModeQueryResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1221 with the body in obj. Failure is 1222.
                                message.what = 1221;
                                message.obj = msg.body;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1222});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1222;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1222;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Update specific pair with request.
     */
    public static void updatePair(final Context context, final int mode, final int feature, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13017 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13017, time);
                PairUpdate.Request updatePairData = new PairUpdate.Request();
                updatePairData.mode = mode;
                updatePairData.feature = feature;
                PairUpdate sendData = new PairUpdate();
                sendData.header = requestHeader;
                sendData.body = updatePairData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13017, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        PairUpdateResponse msg = PairUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1223 with the body in obj. Failure is 1224.
                                message.what = 1223;
                                message.obj = msg.body;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1224});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1224;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1224;
                    message.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Sends a header-only query with command 13018. On success what is 1211 and obj holds the
     * body. Every failure uses 1212.
     */
    public static void requestPlainQuery(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13018, time);
                // No body is set. The request carries only the header.
                PlainQuery sendData = new PlainQuery();
                sendData.header = requestHeader;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13018, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        PlainQueryResponse msg = PlainQueryResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                message.what = 1211;
                                message.obj = msg.body;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1212});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1212;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1212;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Request id query.
     */
    public static void requestIdQuery(final Context context, final int fieldId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13019 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13019, time);
                IdQuery.Request idQueryData = new IdQuery.Request();
                idQueryData.fieldId = fieldId;
                IdQuery sendData = new IdQuery();
                sendData.header = requestHeader;
                sendData.body = idQueryData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13019, time);
                Message message = Message.obtain();
                // The user asked about, so a handler can tell whose chat the reply opens.
                message.arg1 = fieldId;
                if (response != null) {
                    try {
                        IdQueryResponse msg = IdQueryResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1213 with the body in obj. Failure is 1214.
                                message.what = 1213;
                                message.obj = msg.body;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1214});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1214;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1214;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Today's matches (command 10501): 501 with the UserInfoListBean, 502 with the error text.
     */
    public static void getDailyMatch(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 10501, time);
                com.telvara.proto.match.model.MatchProto.DailyMatch.Request request = new com.telvara.proto.match.model.MatchProto.DailyMatch.Request();
                request.header = requestHeader;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl10000,
                        10501, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        com.telvara.proto.match.model.MatchProto.DailyMatch.Response reply = com.telvara.proto.match.model.MatchProto.DailyMatch.Response.parseFrom(response);
                        if (reply.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, reply.header.logoutSource)) {
                                message.what = 501;
                                message.obj = reply.body;
                            }
                        } else {
                            handleResponseError(context, reply.header, message, new int[]{502});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 502;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 502;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Asks for another match by one condition (command 10541): 541 with the RematchResponse, 542 with the error text.
     */
    public static void requestRematch(final Context context, final com.telvara.proto.match.request.RematchRequest request, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 10541, time);
                request.header = requestHeader;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl10000,
                        10541, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        com.telvara.proto.user.api.messages.RematchMessages.RematchResponse reply = com.telvara.proto.user.api.messages.RematchMessages.RematchResponse.parseFrom(response);
                        if (reply.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, reply.header.logoutSource)) {
                                message.what = 541;
                                message.obj = reply;
                            }
                        } else {
                            handleResponseError(context, reply.header, message, new int[]{542});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 542;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 542;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The own match card's style (command 10557): 557 with the CardStyleResponse, 558 with the error text.
     */
    public static void getCardStyle(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 10557, time);
                com.telvara.protocol.model.api.match.cardstyle.CardStyleQuery request = new com.telvara.protocol.model.api.match.cardstyle.CardStyleQuery();
                request.header = requestHeader;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl10000,
                        10557, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        com.telvara.protocol.model.api.match.cardstyle.CardStyleReply reply = com.telvara.protocol.model.api.match.cardstyle.CardStyleReply.parseFrom(response);
                        if (reply.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, reply.header.logoutSource)) {
                                message.what = 557;
                                message.obj = reply.body;
                            }
                        } else {
                            handleResponseError(context, reply.header, message, new int[]{558});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 558;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 558;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Saves the own match card's fields (their keys) and template (command 10559): 559, or 560 with the error text.
     */
    public static void saveCardStyle(final Context context, final java.util.List<String> fields, final int templateId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 10559, time);
                com.telvara.protocol.model.api.match.cardstyle.CardStyleSave request = new com.telvara.protocol.model.api.match.cardstyle.CardStyleSave();
                request.header = requestHeader;
                request.body = new com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse();
                request.body.templateId = templateId;
                request.body.infoItems = new com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse.InfoItem[fields.size()];
                for (int i = 0; i < fields.size(); i++) {
                    request.body.infoItems[i] = new com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse.InfoItem();
                    request.body.infoItems[i].name = fields.get(i);
                }
                byte[] response = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl10000,
                        10559, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        com.telvara.protocol.model.api.match.cardstyle.CardStyleSaveReply reply = com.telvara.protocol.model.api.match.cardstyle.CardStyleSaveReply.parseFrom(response);
                        if (reply.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, reply.header.logoutSource)) {
                                message.what = 559;
                                message.obj = null;
                            }
                        } else {
                            handleResponseError(context, reply.header, message, new int[]{560});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 560;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 560;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Who sent light waves (biu) to the user, and how many (command 10268): 268 with the BiuListResponse, 269 with the error text.
     */
    public static void getBiuList(final Context context, final int userId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 10268, time);
                com.telvara.proto.api.nano.ApiProto.BiuList.Request request = new com.telvara.proto.api.nano.ApiProto.BiuList.Request();
                request.header = requestHeader;
                request.userId = userId;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.apiUrl10000,
                        10268, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        com.telvara.proto.api.nano.ApiProto.BiuList.Response reply = com.telvara.proto.api.nano.ApiProto.BiuList.Response.parseFrom(response);
                        if (reply.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, reply.header.logoutSource)) {
                                message.what = 268;
                                message.obj = reply.body;
                            }
                        } else {
                            handleResponseError(context, reply.header, message, new int[]{269});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 269;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 269;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Submit update user info to server.
     * <p>
     * On success the returned value is stored for the given text key.
     */
    public static void submitUpdateWithText(final Context context, final int mode, final int fieldId,
                                            final String inputText, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13022 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13022, time);
                // inputText is not put in the request. It is used only as the key when the
                // returned value is stored below.
                UserInfoUpdate.Request updateData = new UserInfoUpdate.Request();
                updateData.mode = mode;
                updateData.fieldId = fieldId;
                UserInfoUpdate sendData = new UserInfoUpdate();
                sendData.header = requestHeader;
                sendData.body = updateData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13022, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        UserInfoUpdateResponse msg = UserInfoUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1217 with the body in obj. Failure is 1218.
                                message.what = 1217;
                                message.obj = msg.body;
                                // obj was just set to msg.body, so this check skips the store when
                                // the response has no body.
                                if (message.obj != null) {
                                    NoDisturbUtil.setNoDisturb(inputText, msg.body.value);
                                }
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1218});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1218;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1218;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Submit flag update to server.
     */
    public static void requestFlagUpdate(final Context context, final int fieldId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13254 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13254, time);
                FlagUpdate.Request flagUpdateData = new FlagUpdate.Request();
                flagUpdateData.fieldId = fieldId;
                FlagUpdate sendData = new FlagUpdate();
                sendData.header = requestHeader;
                sendData.body = flagUpdateData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13254, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        FlagUpdateResponse msg = FlagUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success sends no obj. Only what 1203 tells the receiver the
                                // update went through. Failure is 1204.
                                message.what = 1203;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1204});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1204;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1204;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Submit update ad to server.
     * <p>
     * Submit the id info to server.
     */
    public static void requestAdUpdate(final Context context, final int adId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13255 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13255, time);
                AdUpdate.Request adUpdateData = new AdUpdate.Request();
                adUpdateData.adId = adId;
                AdUpdate sendData = new AdUpdate();
                sendData.header = requestHeader;
                sendData.body = adUpdateData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13255, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        AdUpdateResponse msg = AdUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success sends no obj. Only what 1205 marks it. Failure is 1206.
                                message.what = 1205;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1206});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1206;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1206;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sends the id and the remaining pair count with command 13256. On success what is 1207 and
     * obj holds the returned value. Failure is 1208.
     */
    public static void updateRestPairNum(final Context context, final int id, final int rest_pair_num, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                RequestHeader requestHeader = HttpRequestUtil
                        .buildRequestInfo(context, 13256, time);
                RestPairNumUpdate.Request restPairNumData = new RestPairNumUpdate.Request();
                restPairNumData.id = id;
                restPairNumData.restPairNum = rest_pair_num;
                RestPairNumUpdate sendData = new RestPairNumUpdate();
                sendData.header = requestHeader;
                sendData.body = restPairNumData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData,
                        ServerUrls.apiUrl13000, 13256, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        RestPairNumUpdateResponse msg = RestPairNumUpdateResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                message.what = 1207;
                                // obj holds only the value field, where the other requests here
                                // pass the whole body.
                                message.obj = msg.body.value;
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1208});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1208;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1208;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Request status query.
     */
    public static void requestStatusQuery(final Context context, final int statusType, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13013 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13013, time);
                StatusQuery.Request statusQueryData = new StatusQuery.Request();
                statusQueryData.statusType = statusType;
                // The option is always 1; callers choose only the status type.
                statusQueryData.option = 1;
                StatusQuery sendData = new StatusQuery();
                sendData.header = requestHeader;
                sendData.body = statusQueryData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13013, time);
                Message message = Message.obtain();
                // arg1 is set before the request is sent. It carries statusType on success and on
                // every failure path, so the receiver can tell which status type a reply belongs
                // to.
                message.arg1 = statusType;
                if (response != null) {
                    try {
                        StatusQueryResponse statusInfo = StatusQueryResponse.parseFrom(response);
                        if (statusInfo.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, statusInfo.header.logoutSource)) {
                                // Success is 1209 with the body in obj. Failure is 1210.
                                message.what = 1209;
                                message.obj = statusInfo.body;
                            }
                        } else {
                            handleResponseError(context, statusInfo.header, message, new int[]{1210});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1210;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1210;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Request value query; on success the returned value is also put in arg1.
     */
    public static void requestValueQuery(final Context context, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Command 13020 must match the number given to postProtoWithHeaders.
                RequestHeader requestHeader = HttpRequestUtil.buildRequestInfo(context, 13020, time);
                // The body is sent with no fields set.
                ValueQuery.Request valueQueryData = new ValueQuery.Request();
                ValueQuery sendData = new ValueQuery();
                sendData.header = requestHeader;
                sendData.body = valueQueryData;
                byte[] response = HttpRequestUtil.postProtoWithHeaders(sendData, ServerUrls.apiUrl13000,
                        13020, time);
                Message message = Message.obtain();
                if (response != null) {
                    try {
                        ValueQueryResponse msg = ValueQueryResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.logoutWithSource(context, msg.header.logoutSource)) {
                                // Success is 1227 with the body in obj. Failure is 1228.
                                message.what = 1227;
                                message.obj = msg.body;
                                // Without a body arg1 stays 0, which the receiver cannot tell
                                // apart from a returned value of 0.
                                if (msg.body != null) {
                                    message.arg1 = msg.body.value;
                                }
                            }
                        } else {
                            handleResponseError(context, msg.header, message, new int[]{1228});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        message.what = 1228;
                        message.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    message.what = 1228;
                    message.obj = getNetworkErrorMessage();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Each method sends one protobuf command on the shared thread pool and returns at once. The result
     * comes back as a Message on the given handler. The failure code is always the success code plus
     * one, for example 1229 and 1230.
     */

    /**
     * Sends command 13301 with the given user ids. On success the handler gets 1229 with the
     * response body in obj; any failure gives 1230. The caller's array itself goes into the body,
     * so changes made to it before the task runs are what gets sent.
     */
    public static void requestWithIdArray(
    		final Context context,
            final int[] idArray,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same timestamp and command number are passed to both buildRequestInfo and
                // postProtoWithHeaders. Keep each pair matched when editing any method here.
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13301, timestamp);

                QueryUserInfoRequest.Params body = new QueryUserInfoRequest.Params();
                body.userIds = idArray;

                QueryUserInfoRequest cmd = new QueryUserInfoRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13301, timestamp);
                Message msg = Message.obtain();

                // A null reply from postProtoWithHeaders is treated as a network failure, not a
                // server error.
                if (responseData != null) {
                    try {
                        QueryUserInfoResponse response = QueryUserInfoResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	// If hasContactPermission returns true, what keeps its obtained value
                        	// of 0 and obj stays null. The message is still sent, so handlers see
                        	// neither the success nor the failure code.
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1229;
                                msg.obj = response.body;
                        	}
                        } else {
                        	// The failure code is passed in an array, and handleResponseError
                        	// fills in msg itself.
                        	handleResponseError(context, response.header, msg, new int[]{1230});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1230;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1230;
                    msg.obj = getNetworkErrorMessage();
                }

                // With a null handler the request still runs and any local writes still happen;
                // only the reply is dropped.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13302 with a type and user ids. On success obj holds the first extra, not the
     * response body. Null or empty extras leave obj null with what set to 1231. Failures give
     * 1232.
     */
    public static void requestWithIdArrayAndExtras(
    		final Context context,
            final int type,
            final int[] idArray,
            final Handler handler,
            final GroupConversation... extras) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13302, timestamp);

                QueryGroupUserInfoRequest.Params body = new QueryGroupUserInfoRequest.Params();
                body.type = type;
                body.userIds = idArray;

                QueryGroupUserInfoRequest cmd = new QueryGroupUserInfoRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13302, timestamp);
                // obtainMessage sets the handler as the target. The later sendMessage delivers to
                // the same handler either way.
                Message msg = handler != null ? handler.obtainMessage() : Message.obtain();

                if (responseData != null) {
                    try {
                        QueryGroupUserInfoResponse response = QueryGroupUserInfoResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1231;
                                if (extras != null && extras.length > 0) {
                                    msg.obj = extras[0];
                                }
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1232});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1232;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1232;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13303 with a type and user ids. Success gives 1233 with the response body;
     * failures give 1234.
     */
    public static void requestIntAndIdArray(
    		final Context context,
            final int type,
            final int[] idArray,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13303, timestamp);

                CreateGroupConvRequest.Params body = new CreateGroupConvRequest.Params();
                body.type = type;
                body.userIds = idArray;

                CreateGroupConvRequest cmd = new CreateGroupConvRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13303, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        CreateGroupConvResponse response = CreateGroupConvResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1233;
                                msg.obj = response.body;
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1234});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1234;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1234;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13304 with a type and two text fields. Success gives 1235 with the response
     * body; failures give 1236.
     */
    public static void requestIntAndStringPair(
    		final Context context,
            final int type,
            final String param1,
            final String param2,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13304, timestamp);

                QueryUsersRequest.Params body = new QueryUsersRequest.Params();
                body.type = type;
                body.firstText = param1;
                body.secondText = param2;

                QueryUsersRequest cmd = new QueryUsersRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13304, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        QueryUsersResponse response = QueryUsersResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1235;
                                msg.obj = response.body;
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1236});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1236;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1236;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13306. Only chatMode goes into the request body. convId is used only to read
     * and update the local conversation state after a successful reply. Success gives 1239,
     * failures 1240.
     */
    public static void requestChatMode(
    		final Context context,
    		final String convId,
            final int chatMode,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13306, timestamp);

                SetChatModeRequest.Params body = new SetChatModeRequest.Params();
                body.chatMode = chatMode;

                SetChatModeRequest cmd = new SetChatModeRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13306, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        SetChatModeResponse response = SetChatModeResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1239;
                                msg.obj = response.body;

                                // arg1 reflects the local conversation state; other states are reset to 7
                                int state = ConvInfoDBUtil.getConvState(convId);
                                // A state of 4, say, yields arg1 0 and is stored as 7, so the next
                                // successful call for the same convId yields arg1 1.
                                switch (state) {
                                    case 3:
                                    case 7:
                                    	msg.arg1 = 1;
                                        break;
                                    case 6:
                                    	msg.arg1 = 2;
                                        break;
                                    default:
                                    	msg.arg1 = 0;
                                        // The state is written on the worker thread before the
                                        // message is sent, so the handler already sees 7.
                                        ConvInfoDBUtil.setConvState(convId, 7);
                                        break;
                                }
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1240});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1240;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1240;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13307 with a type. Success gives 1241 with the response body; failures give
     * 1242.
     */
    public static void requestIntFlag(
    		final Context context,
            final int type,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13307, timestamp);

                RebuildConvRequest.Params body = new RebuildConvRequest.Params();
                body.type = type;

                RebuildConvRequest cmd = new RebuildConvRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13307, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        RebuildConvResponse response = RebuildConvResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1241;
                                msg.obj = response.body;
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1242});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1242;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1242;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13308 with a type. Success gives 1243 with the response body; failures give
     * 1244.
     */
    public static void requestIntFlagAlt(
    		final Context context,
            final int type,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13308, timestamp);

                LeaveUserConvRequest.Params body = new LeaveUserConvRequest.Params();
                body.type = type;

                LeaveUserConvRequest cmd = new LeaveUserConvRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13308, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        LeaveUserConvResponse response = LeaveUserConvResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1243;
                                msg.obj = response.body;
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1244});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1244;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1244;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 13309 for targetId, with mode always 1. Success gives 1245 with the body in
     * obj and the request time in arg1; failures give 1246.
     */
    public static void requestTimestampFlag(
    		final Context context,
            final int targetId,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This client time, not a server time, is returned in arg1 after division by 1000.
                // For example, 1,700,000,000,123 ms becomes 1,700,000,000. The int cast wraps once
                // the seconds exceed 2,147,483,647.
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13309, timestamp);

                CleanMsgRequest.Params body = new CleanMsgRequest.Params();
                body.targetId = targetId;
                // The mode is fixed here; callers cannot choose it.
                body.mode = 1;

                CleanMsgRequest cmd = new CleanMsgRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13309, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        CleanMsgResponse response = CleanMsgResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1245;
                                msg.obj = response.body;
                                // request time in seconds
                                msg.arg1 = (int) (timestamp / 1000);
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1246});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1246;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1246;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Requests the clear times and stores the result locally.
     * @param context
     * @param handler
     */
    public static void requestSync(
    		final Context context,
            final Handler handler) {
        // Sends command 13310 with an empty body. Success gives 1247 with the body; failures give
        // 1248.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13310, timestamp);

                SyncRequest.Params body = new SyncRequest.Params();

                SyncRequest cmd = new SyncRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13310, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        SyncResponse response = SyncResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1247;
                                msg.obj = response.body;

                                // The clear times are saved before the message is sent, so a
                                // handler reading them finds the new values. They are saved even
                                // with a null handler, but not when hasContactPermission returns
                                // true.
                                ClearTimeUtil.saveClearTimes(response.body);
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1248});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1248;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1248;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * For conversations of type 5 a local clear time is also recorded.
     * @param context
     * @param type
     * @param groupId
     * @param groupName
     * @param memberCount
     * @param handler
     */
    public static void requestGroupClearTime(
    		final Context context,
            final int type,
            final String groupId,
            final String groupName,
            final int memberCount,
            final Handler handler) {
        // Sends command 13311 with only groupId. groupName and memberCount never reach the server;
        // they feed only the local record for type 5. Success gives 1249, failures 1250.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13311, timestamp);

                SetGroupClearTimeRequest.Params body = new SetGroupClearTimeRequest.Params();
                body.groupId = groupId;

                SetGroupClearTimeRequest cmd = new SetGroupClearTimeRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13311, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        GeneralResponse response = GeneralResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1249;
                                msg.obj = response.body;
                        	}
                        	
                        	// This runs on any reply with code 0, whether or not the permission
                        	// branch above set msg. The stored time is the client clock at the
                        	// start of the request, not when the reply arrived.
                        	if (type == 5) {
                        		GroupChatClearTime clearTime = new GroupChatClearTime(memberCount, timestamp);
                        		clearTime.setName(groupName);
                        		// This local write is not reflected in msg, so the handler cannot
                        		// tell from the message whether it happened.
                        		ClearTimeUtil.saveClearTime(clearTime);
                            }
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1250});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1250;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1250;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * @param context
     * @param type
     * @param param1
     * @param param2
     * @param handler
     */
    public static void requestThreeInts(
    		final Context context,
            final int type,
            final int param1,
            final int param2,
            final Handler handler) {
        // Sends command 13021 with a type, a target id and a value. This method has no permission
        // check: code 0 always gives 1253, with obj null and arg1 0. Failures give 1254.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 13021, timestamp);

                MuteUserRequest.Params body = new MuteUserRequest.Params();
                body.type = type;
                body.targetId = param1;
                body.value = param2;

                MuteUserRequest cmd = new MuteUserRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEV_URL, 13021, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        GeneralResponse response = GeneralResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                            msg.what = 1253;
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1254});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1254;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1254;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends command 14005 to DEBUG_BASE_URL, unlike the other methods here, which use DEV_URL.
     * Success gives 1271 with the result in arg1; failures give 1272.
     */
    public static void requestStringAndArrays(
    		final Context context,
            final int type,
            final String param1,
            final String[] param2,
            final int[] param3,
            final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                RequestHeader header = HttpRequestUtil.buildRequestInfo(
                		context, 14005, timestamp);

                com.telvara.proto.report.nano.ReportProtos.ReportRequest.Params body = new com.telvara.proto.report.nano.ReportProtos.ReportRequest.Params();
                body.type = type;
                body.content = param1;
                body.items = param2;
                body.ids = param3;

                com.telvara.proto.report.nano.ReportProtos.ReportRequest cmd = new com.telvara.proto.report.nano.ReportProtos.ReportRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEBUG_BASE_URL, 14005, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        com.telvara.proto.report.nano.ReportProtos.ReportResponse response = com.telvara.proto.report.nano.ReportProtos.ReportResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.logoutWithSource(context, response.header.logoutSource)) {
                                msg.what = 1271;
                                // A missing body leaves arg1 at 0, so the handler cannot tell it
                                // apart from a result of 0.
                                if (response.body != null) {
                                    msg.arg1 = response.body.result;
                                }
                        	}
                        } else {
                        	handleResponseError(context, response.header, msg, new int[]{1272});
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        msg.what = 1272;
                        msg.obj = context.getString(R.string.toast_data_parser_error);
                        e.printStackTrace();
                    }
                } else {
                    msg.what = 1272;
                    msg.obj = getNetworkErrorMessage();
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Each public method posts one protobuf request on the shared thread pool and reports back through
     * the given Handler. Each method owns a pair of what codes: the first for success, the next for
     * failure, for example 1269 and 1270. Failure messages carry a String in obj, which is the server
     * errorMessage, a parse-error text or the result of getNetworkErrorMessage. With a null handler
     * the request still runs and its side effects still happen, but no result is delivered.
     */
	
	public static void fetchStickers(final Context context, final int pos,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				// The same ts goes to buildRequestInfo and to postProtoWithHeaders, and both calls
				// take the same command number. Change them together.
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 14008, ts);
				StickerProtocol.FetchStickersRequest.Params requestBody = new StickerProtocol.FetchStickersRequest.Params();
				requestBody.position = pos;

				StickerProtocol.FetchStickersRequest request = new StickerProtocol.FetchStickersRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.API_SERVER_URL, 14008, ts);

				// Message.obtain gives what 0 and obj null, and that is what the handler sees on
				// any path below that sets neither.
				Message msg = Message.obtain();
				if (body != null) {
					try {
						StickerProtocol.FetchStickersResponse response = StickerProtocol.FetchStickersResponse
								.parseFrom(body);

						// Code 0 can still log the user out. When AppPrefs acts on the logout
						// source, msg.what stays at 0 from Message.obtain, and that empty message
						// is still sent. Handlers must ignore what 0.
						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1269;
								msg.obj = response.body.stickers;

								// The whole response body is cached as bytes, not just the sticker
								// array. A reader must parse it back as the same response body
								// type and use this exact key spelling.
								AppHelper.getCommonCache().putBytes(
										"ckey_stickers_contens",
										MessageNano.toByteArray(response.body));
							}
						} else {
							// For code 5, handleResponseError only forces a logout and leaves msg
							// as it is, so the handler receives what 0 on this path as well.
							handleResponseError(context, response.header, msg,
									1270);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						// Only a protobuf parse failure is caught here. The message then carries a
						// local text rather than anything from the server.
						msg.what = 1270;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					// A null body means no usable reply came back. Whether the user sees the
					// empty-reply text, the network error or nothing depends on connectivity and
					// the current page.
					msg.what = 1270;
					msg.obj = getNetworkErrorMessage();
				}

				// The message is sent from the pool thread, so the handler's Looper decides where
				// the result is handled.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void sendMarkArray(final Context context,
			final StickerProtocol.SyncMarksRequest.Params.Mark[] markItems, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil.buildRequestInfo(
						context, 14009, ts);
				StickerProtocol.SyncMarksRequest.Params requestBody = new StickerProtocol.SyncMarksRequest.Params();
				// The caller's array is assigned, not copied, so changes made to it before the
				// request is encoded change what is sent.
				requestBody.marks = markItems;

				StickerProtocol.SyncMarksRequest request = new StickerProtocol.SyncMarksRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.API_SERVER_URL, 14009, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						StickerProtocol.SyncMarksResponse result = StickerProtocol.SyncMarksResponse
								.parseFrom(body);

						if (result.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									result.header.logoutSource)) {
								// Success carries no obj, so the handler learns only that the
								// marks were accepted.
								msg.what = 1273;
							}
						} else {
							// This is set before the call so that code 5, which leaves the message
							// untouched, still arrives as 1274 with a null obj rather than what 0.
							msg.what = 1274;
							handleResponseError(context, result.header, msg,
									1274);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1274;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1274;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 提交用户点击记录
	 */
	public static void submitItemRecord(final Context context, final String id,
			final String type, final int subType, final String source,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16001, ts);
				DiscoveryProtocol.RecordItemRequest.Params requestBody = new DiscoveryProtocol.RecordItemRequest.Params();
				requestBody.itemId = id;
				requestBody.subType = subType;
				requestBody.source = source;
				requestBody.types = new String[] { type }; // 暂时只可能有一个类型

				DiscoveryProtocol.RecordItemRequest request = new DiscoveryProtocol.RecordItemRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16001, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.RecordItemResponse response = DiscoveryProtocol.RecordItemResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1275;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1276);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1276;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1276;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 请求朋友圈详情
	 */
	public static void requestMomentDetail(final Context context,
			final String momentID, final String momentOwner,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16002, ts);
				DiscoveryProtocol.MomentDetailRequest.Params requestBody = new DiscoveryProtocol.MomentDetailRequest.Params();
				requestBody.momentId = momentID;
				// Only one owner is ever sent, wrapped as a one-element array.
				requestBody.owners = new String[] { momentOwner };

				DiscoveryProtocol.MomentDetailRequest request = new DiscoveryProtocol.MomentDetailRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16002, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.MomentDetailResponse response = DiscoveryProtocol.MomentDetailResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1277;
								// Success hands back the requested id, not the response body. The
								// body parsed here is not passed on.
								msg.obj = momentID;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1278);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1278;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1278;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 将朋友圈删除
	 */
	public static void deleteMoments(final Context context,
			final String[] momentIDs, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16003, ts);
				DiscoveryProtocol.DeleteMomentsRequest.Params requestBody = new DiscoveryProtocol.DeleteMomentsRequest.Params();
				// The ids go in as given. A null or empty array is passed to the server without
				// any check here.
				requestBody.momentIds = momentIDs;

				DiscoveryProtocol.DeleteMomentsRequest request = new DiscoveryProtocol.DeleteMomentsRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16003, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.DeleteMomentsResponse response = DiscoveryProtocol.DeleteMomentsResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1279;
								// The response body is passed through as is. A body without
								// content still counts as success.
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1280);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1280;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1280;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 获取用户的profile
	 */
	public static void fetchUserProfile(final Context context,
			final String uid, final int flags, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16004, ts);
				DiscoveryProtocol.UserProfileRequest.Params requestBody = new DiscoveryProtocol.UserProfileRequest.Params();
				requestBody.uid = uid;
				requestBody.flags = flags;

				DiscoveryProtocol.UserProfileRequest request = new DiscoveryProtocol.UserProfileRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16004, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.UserProfileResponse response = DiscoveryProtocol.UserProfileResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1281;
								msg.obj = response.body;

								// Faces are saved only when the body has a faces array. The faces
								// stored under this uid are deleted first, so the stored set is
								// replaced rather than merged. An empty array clears it.
								if (response.body != null
										&& response.body.faces != null) {
									// The group key is the requested uid, so only that user's
									// faces are replaced.
									FaceDbUtil.deleteFacesByGroup(uid);
									FaceDbUtil.saveFaces(context, response.body.faces);
								}
							}
						} else {
							handleResponseError(context, response.header, msg,
									1282);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1282;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1282;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 获取别人的在线状态
	 */
	public static void fetchUserStatus(final Context context,
			final String profileID, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16005, ts);
				DiscoveryProtocol.UserStatusRequest.Params requestBody = new DiscoveryProtocol.UserStatusRequest.Params();
				requestBody.profileId = profileID;

				DiscoveryProtocol.UserStatusRequest request = new DiscoveryProtocol.UserStatusRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16005, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.UserStatusResponse response = DiscoveryProtocol.UserStatusResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1283;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1284);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1284;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1284;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 更新与用户的关系
	 */
	public static void updateRelation(final Context context,
			final String profileID, final int newRelation,
			final int deleteIdol, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16006, ts);
				DiscoveryProtocol.UpdateRelationRequest.Params requestBody = new DiscoveryProtocol.UpdateRelationRequest.Params();
				requestBody.profileId = profileID;
				requestBody.relation = newRelation;
				requestBody.deleteIdol = deleteIdol;

				DiscoveryProtocol.UpdateRelationRequest request = new DiscoveryProtocol.UpdateRelationRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16006, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.UpdateRelationResponse response = DiscoveryProtocol.UpdateRelationResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1285;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1286);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1286;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1286;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 拉取话题详情
	 */
	public static void fetchTopicDetail(final Context context,
			final String topicID, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16007, ts);
				DiscoveryProtocol.TopicDetailRequest.Params requestBody = new DiscoveryProtocol.TopicDetailRequest.Params();
				requestBody.topicId = topicID;

				DiscoveryProtocol.TopicDetailRequest request = new DiscoveryProtocol.TopicDetailRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16007, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.TopicDetailResponse response = DiscoveryProtocol.TopicDetailResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1287;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1288);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1288;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1288;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 获取雷达附近的人
	 */
	public static void fetchRadarNearby(final Context context,
			final String dummyKey, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16008, ts);
				DiscoveryProtocol.RadarNearbyRequest.Params requestBody = new DiscoveryProtocol.RadarNearbyRequest.Params();
				requestBody.key = dummyKey;

				DiscoveryProtocol.RadarNearbyRequest request = new DiscoveryProtocol.RadarNearbyRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16008, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.RadarNearbyResponse response = DiscoveryProtocol.RadarNearbyResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1289;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1290);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1290;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1290;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 提交同步表到服务器
	 */
	public static void submitItemsRequest(final Context context,
			final DiscoveryProtocol.SubmitItemsRequest.Params.FaceOrderEntry[] items, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16009, ts);
				DiscoveryProtocol.SubmitItemsRequest.Params requestBody = new DiscoveryProtocol.SubmitItemsRequest.Params();
				requestBody.items = items;

				DiscoveryProtocol.SubmitItemsRequest request = new DiscoveryProtocol.SubmitItemsRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16009, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.SubmitItemsResponse response = DiscoveryProtocol.SubmitItemsResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1291;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1292);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1292;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1292;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 举报内容
	 */
	public static void reportContent(final Context context,
			final String itemID, final String reportReason,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RequestHeader headerRequest = HttpRequestUtil
						.buildRequestInfo(context, 16010, ts);
				DiscoveryProtocol.ReportContentRequest.Params requestBody = new DiscoveryProtocol.ReportContentRequest.Params();
				requestBody.itemId = itemID;
				// Each report sends exactly one reason, wrapped as a one-element array.
				requestBody.reasons = new String[] { reportReason };

				DiscoveryProtocol.ReportContentRequest request = new DiscoveryProtocol.ReportContentRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = HttpRequestUtil.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16010, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.ReportContentResponse response = DiscoveryProtocol.ReportContentResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppHelper.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1293;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.header, msg,
									1294);
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1294;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1294;
					msg.obj = getNetworkErrorMessage();
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 请求无返回数据时的提示文字；当前页面在列表中时不提示网络错误
	 */
	private static String getNetworkErrorMessage() {
		// This runs on the pool thread whenever no body came back. With a network present, the
		// failure is reported as an empty reply. A null current activity counts as a page that
		// shows the network error.
		String string;
		if (DeviceUtils.isNetworkAvailable(Application.appContext)) {
			string = Application.appContext.getString(R.string.toast_data_null);
		} else {
			Activity currentActivity = Application.currentActivity;
			string = currentActivity != null && !shouldShowNetworkError(currentActivity.getClass()) ? ""
					: Application.appContext.getString(R.string.toast_network_error);
		}
		return string;
	}

	/**
	 * 页面不在以下列表中时返回 true
	 */
	private static boolean shouldShowNetworkError(Class activityClass) {
		// Classes are compared by identity, so a subclass of a listed page is not quiet and still
		// gets the network error text. Adding a page to this list silences its offline messages.
		boolean result = false;
		Class[] quietPages = {ChatActivity.class, FlashroomListActivity.class, MomentActivity.class, MainPageActivity.class,
				MessageListActivity.class, ProfileActivity.class, RadarActivity.class, TopicDetailActivity.class};
		for (Class page : quietPages) {
			if (activityClass == page) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * 处理服务器返回的错误码：5 时退出登录，否则把错误信息放入 message
	 */
	private static void handleResponseError(Context context, ResponseHeader header, Message message, int... whats) {
		// A null header leaves the message untouched. Only whats[0] is used and extra values are
		// ignored. For codes other than 5, a null or empty whats also leaves the message
		// unchanged.
		if (header != null) {
			switch (header.code) {
				case 5:
					AppHelper.logout(context, 1);
					break;
				default:
					if (message != null && whats != null && whats.length > 0) {
						message.what = whats[0];
						message.obj = header.errorMessage;
					}
					break;
			}
		}
	}

}
