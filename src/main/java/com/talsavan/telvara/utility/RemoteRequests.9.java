package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.account.api.AccountProto;
import com.telvara.proto.business.api.BusinessProto;
import com.telvara.proto.chat.api.ChatProto;
import com.telvara.proto.common.CommonProto;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;

/**
 * Each method runs one request on a ThreadPoolManager pool thread, never on the caller's thread,
 * and reports back with exactly one Message to the given handler. Every method pairs a success
 * what code with a failure code one higher, e.g. 1185 and 1186 for the app config. Parse and
 * network failures always put a String in obj.
 */
public class RemoteRequests {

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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13007, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13008, privacyFlag);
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
     * Sends a remark name with request code 13009. Success sends 1189 with remarkName in obj and
     * rtId in arg1; failure sends 1190.
     */
    public static void setRemarkName(final Context context, final String remarkName, final int rtId, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13009, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13023, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13024, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13025, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13026, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 10022, now);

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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 10023, now);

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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13251, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13252, now);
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
                CommonProto.RequestHeader requestInfo = HttpRequestUtil.buildRequestInfo(context, 13253, now);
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
}
