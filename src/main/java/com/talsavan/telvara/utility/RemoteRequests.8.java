package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.telvara.proto.common.UserProtocol;
import com.telvara.proto.tag.nano.TagProtocol;
import com.telvara.proto.user.nano.FeedItem;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;

// Remote request methods that send protocol messages on a background thread
// and report results to a handler.
public class RemoteRequests {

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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11801, timestamp);

                FeedItem.UploadFilesRequest request = new FeedItem.UploadFilesRequest();
                FeedItem.UploadFilesRequest.Body rb = new FeedItem.UploadFilesRequest.Body();
                rb.files =uploadableFiles;

                request.body =rb;
                request.header=header;
                // A null result is treated below as a network failure, not as an empty response.
                byte[] responseByte = RequestCodec.sendRequest(request, ServerUrls.apiUrl11000, 11801, timestamp);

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
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11030, timestamp);
                FeedItem.StudyProgressRequest msg=new FeedItem.StudyProgressRequest();
                FeedItem.StudyProgressRequest.Body rb=new FeedItem.StudyProgressRequest.Body();
                rb.taskId=taskId;
                rb.progress=progress;
                msg.body=rb;
                msg.header=header;
                byte[] responseByte = RequestCodec.sendRequest(msg, ServerUrls.apiUrl11000, 11030, timestamp);
                Message responseMsg = Message.obtain();
                // arg1 is set before the branches, so failures and kicked-out replies also carry
                // the task id and the handler can match them to the request.
                responseMsg.arg1=taskId;
                if(responseByte!=null){
                    try {
                        FeedItem.StudyProgressResponse cr=FeedItem.StudyProgressResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11033, timestamp);
                FeedItem.UpdateSwitchRequest msg=new FeedItem.UpdateSwitchRequest();
                FeedItem.UpdateSwitchRequest.Body rb=new FeedItem.UpdateSwitchRequest.Body();
                rb.key=switchKey;
                rb.on=switchOn;
                msg.header=header;
                msg.body=rb;

                byte[] responseByte = RequestCodec.sendRequest(msg, ServerUrls.apiUrl11000, 11033, timestamp);
                Message responseMsg = Message.obtain();
                // The requested switch state travels back in arg1 as an int on every outcome, so
                // the handler knows which state was attempted even when it failed.
                responseMsg.arg1= AppHelper.boolToInt(switchOn);
                if(responseByte!=null){
                    try {
                        FeedItem.UpdateSwitchResponse cr=FeedItem.UpdateSwitchResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11034, timestamp);
                FeedItem.SendRecordRequest msg=new FeedItem.SendRecordRequest();
                msg.header=header;
                // The caller's body object becomes the request body directly. No new Body is built
                // here.
                msg.body=records;

                byte[] responseByte = RequestCodec.sendRequest(msg, ServerUrls.apiUrl11000, 11034, timestamp);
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
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11047, timestamp);

                FeedItem.UpdateSettingsRequest request = new FeedItem.UpdateSettingsRequest();
                FeedItem.UpdateSettingsRequest.Body rb = new FeedItem.UpdateSettingsRequest.Body();
                rb.lessonLowerBound = lessonLowerBound;
                rb.lessonUpperBound = lessonUpperBound;
                rb.lessonBusyTimeNoDisplay = lessonBusyTimeNoDisplay;
                rb.lessonDoNotDisturb = lessonDoNotDisturb;

                request.header = header;
                request.body = rb;

                byte[] responseByte = RequestCodec.sendRequest(request, ServerUrls.apiUrl11000, 11047, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.UpdateSettingsResponse cr = FeedItem.UpdateSettingsResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.checkKickedOut(context, cr.header.kickOut);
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
     * Sets notification for one message type under command 11048 and reports 1335 or 1336. No arg
     * fields are set, so the handler cannot tell which type the reply belongs to.
     */
    public static void setNotify(final Context context,final int messageType,final boolean setNotify,final Handler h){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11048, timestamp);
                FeedItem.SetNotifyRequest msg=new FeedItem.SetNotifyRequest();
                FeedItem.SetNotifyRequest.Body rb=new FeedItem.SetNotifyRequest.Body();
                rb.messageType=messageType;
                rb.notify=setNotify;
                msg.header=header;
                msg.body=rb;
                byte[] responseByte = RequestCodec.sendRequest(msg, ServerUrls.apiUrl11000, 11048, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        FeedItem.SetNotifyResponse cr=FeedItem.SetNotifyResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11049, timestamp);
                FeedItem.SyncAccountInfoRequest msg=new FeedItem.SyncAccountInfoRequest();
                // The body carries no fields but is still attached to the request.
                FeedItem.SyncAccountInfoRequest.Body rb=new FeedItem.SyncAccountInfoRequest.Body();
                msg.header=header;
                msg.body=rb;

                byte[] responseByte = RequestCodec.sendRequest(msg, ServerUrls.apiUrl11000, 11049, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        FeedItem.SyncAccountInfoResponse cr=FeedItem.SyncAccountInfoResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11050, timestamp);

                FeedItem.UpdateRecordRequest request = new FeedItem.UpdateRecordRequest();
                FeedItem.UpdateRecordRequest.Body rb = new FeedItem.UpdateRecordRequest.Body();
                rb.recordId = recordId;
                rb.recordType = recordType;
                rb.nutritionType = nutritionType;
                rb.updateType = updateType;

                request.header = header;
                request.body = rb;

                byte[] responseByte = RequestCodec.sendRequest(request, ServerUrls.apiUrl11000, 11050, timestamp);
                Message msg = Message.obtain();
                // Set before the branches, so failures also carry recordType.
                msg.arg1 = recordType;
                if(responseByte != null) {
                    try {
                        FeedItem.UpdateRecordResponse cr = FeedItem.UpdateRecordResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11051, timestamp);

                FeedItem.SubmitCommentRequest request = new FeedItem.SubmitCommentRequest();
                FeedItem.SubmitCommentRequest.Body rb = new FeedItem.SubmitCommentRequest.Body();
                rb.imageUrl = imageUrl;

                request.header = header;
                request.body = rb;

                byte[] responseByte = RequestCodec.sendRequest(request, ServerUrls.apiUrl11000, 11051, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.SubmitCommentResponse cr = FeedItem.SubmitCommentResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11052, timestamp);

                FeedItem.SetRecordRangeRequest request = new FeedItem.SetRecordRangeRequest();
                FeedItem.SetRecordRangeRequest.Body rb = new FeedItem.SetRecordRangeRequest.Body();
                rb.imageId = imageId;
                rb.rangeType = rangeType;
                rb.submitType = submitType;

                request.header = header;
                request.body = rb;

                byte[] responseByte = RequestCodec.sendRequest(request, ServerUrls.apiUrl11000, 11052, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.SetRecordRangeResponse cr = FeedItem.SetRecordRangeResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header = RequestCodec.createHeader(context, 11053, timestamp);

                FeedItem.SendEntryRequest request = new FeedItem.SendEntryRequest();
                FeedItem.SendEntryRequest.Body rb = new FeedItem.SendEntryRequest.Body();
                rb.entry = entry;

                request.header = header;
                request.body = rb;

                byte[] responseByte = RequestCodec.sendRequest(request, ServerUrls.apiUrl11000, 11053, timestamp);
                Message msg = Message.obtain();
                if(responseByte != null) {
                    try {
                        FeedItem.SendEntryResponse cr = FeedItem.SendEntryResponse.parseFrom(responseByte);
                        if(cr.header.code == 0) {
                            boolean isKicked = AppHelper.checkKickedOut(context, cr.header.kickOut);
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
                UserProtocol.RequestHeader header= RequestCodec.createHeader(context, 13004, timestamp);

                TagProtocol.SubmitTaggingRequest.Body rb=new TagProtocol.SubmitTaggingRequest.Body();
                TagProtocol.Tag fc2=new TagProtocol.Tag();
                // A titleId that is not a number is only logged. The tag keeps its default id and
                // the request is still sent.
                try{
                    fc2.id=Integer.parseInt(titleId);
                }catch (NumberFormatException e){
                    LogUtil.logDebug("tatarequtil",e.toString());
                }
                fc2.checked=contentChecked;
                fc2.content=contentText;
                // The tags array always holds exactly this one tag.
                rb.tags=new TagProtocol.Tag[] {fc2};


                TagProtocol.SubmitTaggingRequest msg=new TagProtocol.SubmitTaggingRequest();
                msg.header=header;
                msg.body=rb;

                byte[] responseByte= RequestCodec.sendRequest(msg, ServerUrls.apiUrl13000, 13004, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        TagProtocol.SubmitTaggingResponse cr=TagProtocol.SubmitTaggingResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
                            if(!isKicked)
                            {
                                responseMsg.what= 1179;
                                responseMsg.obj=cr.data;
                                // The local no-disturb state is updated only after the server
                                // accepts the tag and the session was not kicked out. It happens
                                // on the pool thread, before the handler is notified.
                                NoDisturbUtil.updateNoDisturbItem(fc2);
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
                UserProtocol.RequestHeader header= RequestCodec.createHeader(context, 13005, timestamp);

                TagProtocol.TagListRequest msg=new TagProtocol.TagListRequest();
                // This request has a header only. No body is set.
                msg.header=header;
                byte[] responseByte= RequestCodec.sendRequest(msg, ServerUrls.apiUrl13000, 13005, timestamp);
                Message responseMsg = Message.obtain();
                if(responseByte!=null){
                    try {
                        TagProtocol.TagListResponse cr=TagProtocol.TagListResponse.parseFrom(responseByte);
                        if(cr.header.code==0){
                            boolean isKicked=AppHelper.checkKickedOut(context, cr.header.kickOut);
                            if(!isKicked)
                            {
                                responseMsg.what= 1183;
                                responseMsg.obj=cr.data;
                                // The local no-disturb state is updated from the server list
                                // before the handler receives the same data. A failed or
                                // kicked-out reply leaves the local state untouched.
                                NoDisturbUtil.updateNoDisturbItems(cr.data);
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
}
