package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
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
import com.telvara.proto.social.api.SocialProtocol.OrderRequest.BasicInfoRequest;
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
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.setting.SettingSwitchHelper;

/**
 * Static wrappers, one per protobuf call. Each method builds its request, posts it on a
 * ThreadPoolManager thread and, when a Handler is given, sends it one Message. Success and failure
 * codes come in pairs where failure is success plus one, for example 1017 and 1018 for settings.
 * Request codes 190xx go to apiUrl19000 and 100xx go to apiUrl10000.
 */
public class RemoteRequests {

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
	 * On success switchItemValue and stateValue are echoed in arg1 and arg2, so a handler can tell
	 * which switch the reply belongs to.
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
				if (data == null) {
					msg.what = 1018;
					msg.obj = getNetworkErrorMessage();

				} else {
					try {
						SettingResponse resp = SettingResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								msg.what = 1017;
								msg.arg1 = switchItemValue;
								msg.arg2 = stateValue;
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
									AppHelper.applySwitchModels(context, resp.body.switches);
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
								AppHelper.dispatchAction(context, resp.body);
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
								AppHelper.dispatchAction(context, info);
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
								AppHelper.dispatchAction(context, ab);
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
						NoticeResponse resp = NoticeResponse.parseFrom(data);
						if (resp.header.code == 0) {
							if (!AppHelper.logoutWithSource(context, resp.header.logoutSource)) {
								// Switch settings from the response are applied only when notices
								// are being turned off. Turning them on only forwards the body in
								// obj.
								if(!isSwitchOn){//关闭时保存返回的设置信息
									AppHelper.applySwitchModels(
											context, resp.body);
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


}
