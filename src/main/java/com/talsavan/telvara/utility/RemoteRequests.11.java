package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.GroupChatClearTime;
import com.telvara.proto.common.CommonProtos.RequestHeader;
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
import com.telvara.proto.report.nano.ReportProtos.ReportRequest;
import com.telvara.proto.report.nano.ReportProtos.ReportResponse;
import com.telvara.tatalib.util.ThreadPoolManager;

/**
 * Each method sends one protobuf command on the shared thread pool and returns at once. The result
 * comes back as a Message on the given handler. The failure code is always the success code plus
 * one, for example 1229 and 1230.
 */
public class RemoteRequests
{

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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
                                msg.what = 1247;
                                msg.obj = response.body;

                                // The clear times are saved before the message is sent, so a
                                // handler reading them finds the new values. They are saved even
                                // with a null handler, but not when hasContactPermission returns
                                // true.
                                ClearTimeUtil.saveClearTime(response.body);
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
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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
                        		DbManager.getDb().addClearTime(clearTime);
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

                ReportRequest.Params body = new ReportRequest.Params();
                body.type = type;
                body.content = param1;
                body.items = param2;
                body.ids = param3;

                ReportRequest cmd = new ReportRequest();
                cmd.header = header;
                cmd.body = body;

                byte[] responseData = HttpRequestUtil.postProtoWithHeaders(
                		cmd, ServerUrls.DEBUG_BASE_URL, 14005, timestamp);
                Message msg = Message.obtain();

                if (responseData != null) {
                    try {
                        ReportResponse response = ReportResponse.parseFrom(responseData);
                        if (response.header.code == 0) {
                        	if (!AppHelper.hasContactPermission(context, response.header.permission)) {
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

}
