package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.base.BaseProtocol.RequestHeader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;

/**
 * 每个请求在线程池中发送，结果通过 handler 以 Message 返回：
 * 成功时 what 为成功码、obj 为响应体；失败时 what 为失败码、obj 为错误信息。
 */
public class RemoteRequests {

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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
	public static void sendPlayRecords(final Context context, final AppProtocol.Request11038.Body.Record[] records,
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							LogUtil.d("TataReqUtil", "clickedCardBanner suc");
							int msgId = 1169;
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							LogUtil.d("TataReqUtil", "clickedCard suc");
							int msgId = 1299;
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context,
									ret.header.action)) {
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
							if (!AppHelper.hasContactPermission(context, ret.header.action)) {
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
                            if (!AppHelper.hasContactPermission(mcontext,
                                    ret.header.action)) {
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
                            if (!AppHelper.hasContactPermission(mcontext,
                                    ret.header.action)) {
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
}
