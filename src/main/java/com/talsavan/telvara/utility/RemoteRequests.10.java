package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.common.UserProtocol.RequestHeader;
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
import com.telvara.tatalib.util.ThreadPoolManager;

import org.greenrobot.eventbus.EventBus;

// A class of static helpers that send protocol requests on a background thread and report
// the results through a Handler.
public class RemoteRequests {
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
                            if (!AppHelper.hasContactPermission(context, user.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                                    ConversationStore.setConvState(id, 3);
                                } else if (state == 4) {
                                    ConversationStore.setConvState(id, 5);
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                if (response != null) {
                    try {
                        IdQueryResponse msg = IdQueryResponse.parseFrom(response);
                        if (msg.header.code == 0) {
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, statusInfo.header.permissionFlag)) {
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
                            if (!AppHelper.hasContactPermission(context, msg.header.permissionFlag)) {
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

}
