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
import com.telvara.proto.common.UserProtocol;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;

import java.util.ArrayList;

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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19001, serverTime);
                ProtocolMessages.ConfigRequest request = new ProtocolMessages.ConfigRequest();
                ProtocolMessages.ConfigRequest.ConfigParams params = new ProtocolMessages.ConfigRequest.ConfigParams();
                params.firstValue = value1;
                params.secondValue = value2;
                params.thirdValue = value3;

                request.header = header;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19001, serverTime);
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
                                AppHelper.getCommonCache().put("config_info", MessageNano.toByteArray(response.body));
                                AppHelper.saveUserAvatar(ctx, response.body.avatar);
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19002, serverTime);
                ProtocolMessages.StatusRequest request = new ProtocolMessages.StatusRequest();
                ProtocolMessages.StatusRequest.StatusParams params = new ProtocolMessages.StatusRequest.StatusParams();
                // The status is sent as given, and the reply body becomes obj on 1003.
                params.status = value;
                request.header = header;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19002, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.StatusResponse response = ProtocolMessages.StatusResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            // When logoutWithSource returns true, message.what stays at the
                            // default of 0 from Message.obtain() and obj stays null. The message
                            // is still sent below, so handlers must treat what 0 as "nothing to
                            // report".
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19003, serverTime);
                ProtocolMessages.UserInfoRequest request = new ProtocolMessages.UserInfoRequest();
                ProtocolMessages.UserInfoRequest.UserInfoParams params = new ProtocolMessages.UserInfoRequest.UserInfoParams();
                params.value = nick;
                params.status = gender;
                request.header = header;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19003, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.UserInfoResponse response = ProtocolMessages.UserInfoResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19006, serverTime);
                ProtocolMessages.FieldRequest request = new ProtocolMessages.FieldRequest();
                ProtocolMessages.FieldRequest.FieldParams params = new ProtocolMessages.FieldRequest.FieldParams();
                params.field = gender;
                params.value = nick;
                request.header = header;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19006, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.FieldResponse response = ProtocolMessages.FieldResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19007, serverTime);
                ProtocolMessages.SignatureRequest request = new ProtocolMessages.SignatureRequest();
                ProtocolMessages.SignatureRequest.SignatureParams params = new ProtocolMessages.SignatureRequest.SignatureParams();
                // A null or empty signature is passed through as given, with no check here.
                params.signature = sign;
                request.header = header;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19007, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.SignatureResponse response = ProtocolMessages.SignatureResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19008, serri);
                ProtocolMessages.ClearAccountRequest request = new ProtocolMessages.ClearAccountRequest();
                ProtocolMessages.ClearAccountRequest.ClearAccountParams params =
                        new ProtocolMessages.ClearAccountRequest.ClearAccountParams();
                // The clear request takes no caller input. Its type and value are fixed here.
                params.type = 1;
                params.value = "";
                request.header = header;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19008, serri);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.ClearAccountResponse response = ProtocolMessages.ClearAccountResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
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

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19010, serri);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.TrackPointsResponse response = ProtocolMessages.TrackPointsResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19011, serverTime);
                // The profile request has a header only and no body params.
                ProtocolMessages.ProfileRequest request = new ProtocolMessages.ProfileRequest();
                request.header = header;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19011, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.ProfileResponse response = ProtocolMessages.ProfileResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
                                message.what = 1015;
                                message.obj = response.body;

                                if (null != response.body) {
                                    // dispatchAction runs on the worker thread, before the handler
                                    // is notified. It runs only after a zero code, when the
                                    // session was not logged out, and when the body is not null.
                                    // The handler may still receive 1015 with a null obj.
                                    AppHelper.dispatchAction(ctx, response.body);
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19016, serverTime);
                ProtocolMessages.NoteRequest request = new ProtocolMessages.NoteRequest();
                request.header = header;
                ProtocolMessages.NoteRequest.NoteParams params = new ProtocolMessages.NoteRequest.NoteParams();
                params.note = msg;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19016, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.NoteResponse response = ProtocolMessages.NoteResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19017, serverTime);
                ProtocolMessages.BatchRequest request = new ProtocolMessages.BatchRequest();
                request.header = header;

                ProtocolMessages.BatchRequest.BatchParams params = new ProtocolMessages.BatchRequest.BatchParams();
                params.items = uids;
                request.body = params;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19017, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.BatchResponse response = ProtocolMessages.BatchResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19018, serverTime);
                // The status query sends a header only, and the reply body is passed to the
                // handler as obj.
                ProtocolMessages.StatusQueryRequest request = new ProtocolMessages.StatusQueryRequest();
                request.header = header;

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19018, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.StatusQueryResponse response = ProtocolMessages.StatusQueryResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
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

                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19019, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.LocationResponse response = ProtocolMessages.LocationResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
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
                UserProtocol.RequestHeader header = RequestCodec.buildRequestInfo(ctx,
                        19020, serverTime);
                ProtocolMessages.MarkRequest request = new ProtocolMessages.MarkRequest();
                request.header = header;
                ProtocolMessages.MarkRequest.MarkParams params = new ProtocolMessages.MarkRequest.MarkParams();
                params.items = toMarkItems(items);
                request.body = params;


                byte[] bs = RequestCodec.postProtoWithHeaders(request, ServerUrls.apiUrl19000, 19020, serverTime);
                Message message = Message.obtain();
                if (null != bs) {
                    try {
                        ProtocolMessages.MarkResponse response = ProtocolMessages.MarkResponse.parseFrom(bs);
                        if (response.header.code == 0) {
                            if (!AppHelper.logoutWithSource(ctx, response.header.source)) {
                                message.what = 1309;
                            }
                        } else {
                            RemoteRequests.handleResponseError(ctx, response.header, message, new int[]{1310});
                            // A non-zero response code or an unparsable reply stores the whole
                            // batch locally, so the marks are not lost and can be sent again
                            // later. A successful upload stores nothing, and neither does a forced
                            // logout.
                            LocalStore.getDb().saveMarkItems(items);
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        LocalStore.getDb().saveMarkItems(items);
                        message.what = 1310;
                        e.printStackTrace();
                    }
                } else {
                    // On a network failure this call leaves obj null, unlike the other calls,
                    // which attach getNetworkErrorMessage().
                    LocalStore.getDb().saveMarkItems(items);
                    message.what = 1310;
                }

                if (null != hdl) {
                    hdl.sendMessage(message);
                }
            }
        };

        ThreadPoolManager.getInstance().execute(uploadRunnable);

    }

}
