package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.telvara.proto.base.model.RequestInfo;
import com.telvara.proto.service.api.model.ConfigRequest;
import com.telvara.proto.service.api.model.ConfigResponse;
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
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;

// Request methods that build a protocol message, send it on the thread pool,
// and post the parsed result or an error to a handler.
public class RemoteRequests {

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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11009, timeStamp);
                IntUpdateRequest.Params content = new IntUpdateRequest.Params();
                content.value = value;
                IntUpdateRequest req = new IntUpdateRequest();
                req.info = info;
                req.params = content;

                // Every method posts to apiUrl11000, so the request code passed here is what tells
                // the calls apart. A null result is treated as a network failure below; any
                // non-null bytes go to the parser.
                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11008, timeStamp);
                IntPairUpdateRequest.Params content = new IntPairUpdateRequest.Params();
                content.id = id;
                content.value = value;
                IntPairUpdateRequest req = new IntPairUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11015, timeStamp);
                TripleUpdateRequest.Params content = new TripleUpdateRequest.Params();
                content.xMax = xMax;
                content.xMin = xMin;
                content.age = age;
                TripleUpdateRequest req = new TripleUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11010, timeStamp);
                QuadUpdateRequest.Params content = new QuadUpdateRequest.Params();
                content.lat = lat;
                content.lon = lon;
                content.mood = mood;
                content.precise = precise;
                QuadUpdateRequest req = new QuadUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
    public static void requestFullProfileUpdate(final Context context, final int lon,
            final String poi, final int precise, final Item[] item,
            final Profile[] prof, final int default_mood,
            final int no_decoration, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestInfo info = RequestCodec.buildRequestInfo(context,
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

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11012, timeStamp);
                IntFetchRequest.Params content = new IntFetchRequest.Params();
                content.value = x;
                IntFetchRequest req = new IntFetchRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
    public static void requestItemListUpdate(final Context context, final int x,
            final Item[] items, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Build request
                long timeStamp = System.currentTimeMillis();
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11013, timeStamp);
                ItemListUpdateRequest.Params content = new ItemListUpdateRequest.Params();
                content.value = x;
                // The array is stored by reference, so changes made to it before the post goes out
                // are included.
                content.items = items;
                ItemListUpdateRequest req = new ItemListUpdateRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11014, timeStamp);
                EnumsByTimeRequest.Params content = new EnumsByTimeRequest.Params();
                content.value = x;

                EnumsByTimeRequest req = new EnumsByTimeRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11017, timeStamp);
                MomentsRequest.Params content = new MomentsRequest.Params();
                content.value = x;
                MomentsRequest req = new MomentsRequest();
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11031, timeStamp);
                SuggestionsRequest req = new SuggestionsRequest();
                SuggestionsRequest.Params content = new SuggestionsRequest.Params();
                content.value = x;
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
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

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11035, timeStamp);
                UserProfileCheckRequest req = new UserProfileCheckRequest();
                UserProfileCheckRequest.Params content = new UserProfileCheckRequest.Params();
                content.value = x;
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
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
                RequestInfo info = RequestCodec.buildRequestInfo(context,
                        11036, timeStamp);
                ConfigRequest req = new ConfigRequest();
                ConfigRequest.Params content = new ConfigRequest.Params();
                content.value = x;
                req.info = info;
                req.params = content;

                byte[] result = RequestCodec.postProtoWithHeaders(
                        req, ServerUrls.apiUrl11000, 11036, timeStamp);

                // Define output message
                Message m = Message.obtain();

                boolean logout = false;
                // Parse result
                if (result != null) {
                    try {
                        ConfigResponse response = ConfigResponse.parseFrom(result);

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
}
