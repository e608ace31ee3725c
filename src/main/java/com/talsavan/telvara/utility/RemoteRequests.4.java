package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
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
import com.telvara.proto.common.CommonProto.RequestHeader;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;

/**
 * Each public method queues one protobuf request on ThreadPoolManager and returns at once, so
 * nothing here runs on the caller's thread. The result comes back as a Message sent to the given
 * handler. Every call has a success code and a failure code one higher, for example 1079 and 1080
 * for loadUserProfile. Parse errors and null responses put a string into obj.
 */
public class RemoteRequests {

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
}
