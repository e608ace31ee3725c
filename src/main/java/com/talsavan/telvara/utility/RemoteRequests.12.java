package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.ChatActivity;
import com.talsavan.telvara.activity.FlashroomListActivity;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.activity.MessageListActivity;
import com.talsavan.telvara.activity.MomentActivity;
import com.talsavan.telvara.activity.ProfileActivity;
import com.talsavan.telvara.activity.RadarActivity;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.common.UserProtocol.RequestHeader;
import com.telvara.proto.common.UserProtocol.ResponseHeader;
import com.telvara.proto.discovery.nano.DiscoveryProtocol;
import com.telvara.proto.sticker.nano.StickerProtocol;
import com.telvara.tatalib.utils.NetworkUtils;
import com.telvara.tatalib.util.ThreadPoolManager;

/**
 * Each public method posts one protobuf request on the shared thread pool and reports back through
 * the given Handler. Each method owns a pair of what codes: the first for success, the next for
 * failure, for example 1269 and 1270. Failure messages carry a String in obj, which is the server
 * errorMessage, a parse-error text or the result of getNetworkErrorMessage. With a null handler
 * the request still runs and its side effects still happen, but no result is delivered.
 */
public class RemoteRequests {
	
	public static void fetchStickers(final Context context, final int pos,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				// The same ts goes to buildRequestInfo and to postProtoWithHeaders, and both calls
				// take the same command number. Change them together.
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 14008, ts);
				StickerProtocol.FetchStickersRequest.Params requestBody = new StickerProtocol.FetchStickersRequest.Params();
				requestBody.position = pos;

				StickerProtocol.FetchStickersRequest request = new StickerProtocol.FetchStickersRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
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
							if (!AppPrefs.logoutWithSource(context,
									response.header.logoutSource)) {
								msg.what = 1269;
								msg.obj = response.body.stickers;

								// The whole response body is cached as bytes, not just the sticker
								// array. A reader must parse it back as the same response body
								// type and use this exact key spelling.
								AppPrefs.getInstance().put(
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
				RequestHeader headerRequest = RequestCodec.buildRequestInfo(
						context, 14009, ts);
				StickerProtocol.SyncMarksRequest.Params requestBody = new StickerProtocol.SyncMarksRequest.Params();
				// The caller's array is assigned, not copied, so changes made to it before the
				// request is encoded change what is sent.
				requestBody.marks = markItems;

				StickerProtocol.SyncMarksRequest request = new StickerProtocol.SyncMarksRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.API_SERVER_URL, 14009, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						StickerProtocol.SyncMarksResponse result = StickerProtocol.SyncMarksResponse
								.parseFrom(body);

						if (result.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16001, ts);
				DiscoveryProtocol.RecordItemRequest.Params requestBody = new DiscoveryProtocol.RecordItemRequest.Params();
				requestBody.itemId = id;
				requestBody.subType = subType;
				requestBody.source = source;
				requestBody.types = new String[] { type }; // 暂时只可能有一个类型

				DiscoveryProtocol.RecordItemRequest request = new DiscoveryProtocol.RecordItemRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16001, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.RecordItemResponse response = DiscoveryProtocol.RecordItemResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16002, ts);
				DiscoveryProtocol.MomentDetailRequest.Params requestBody = new DiscoveryProtocol.MomentDetailRequest.Params();
				requestBody.momentId = momentID;
				// Only one owner is ever sent, wrapped as a one-element array.
				requestBody.owners = new String[] { momentOwner };

				DiscoveryProtocol.MomentDetailRequest request = new DiscoveryProtocol.MomentDetailRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16002, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.MomentDetailResponse response = DiscoveryProtocol.MomentDetailResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16003, ts);
				DiscoveryProtocol.DeleteMomentsRequest.Params requestBody = new DiscoveryProtocol.DeleteMomentsRequest.Params();
				// The ids go in as given. A null or empty array is passed to the server without
				// any check here.
				requestBody.momentIds = momentIDs;

				DiscoveryProtocol.DeleteMomentsRequest request = new DiscoveryProtocol.DeleteMomentsRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16003, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.DeleteMomentsResponse response = DiscoveryProtocol.DeleteMomentsResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16004, ts);
				DiscoveryProtocol.UserProfileRequest.Params requestBody = new DiscoveryProtocol.UserProfileRequest.Params();
				requestBody.uid = uid;
				requestBody.flags = flags;

				DiscoveryProtocol.UserProfileRequest request = new DiscoveryProtocol.UserProfileRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16004, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.UserProfileResponse response = DiscoveryProtocol.UserProfileResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16005, ts);
				DiscoveryProtocol.UserStatusRequest.Params requestBody = new DiscoveryProtocol.UserStatusRequest.Params();
				requestBody.profileId = profileID;

				DiscoveryProtocol.UserStatusRequest request = new DiscoveryProtocol.UserStatusRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16005, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.UserStatusResponse response = DiscoveryProtocol.UserStatusResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16006, ts);
				DiscoveryProtocol.UpdateRelationRequest.Params requestBody = new DiscoveryProtocol.UpdateRelationRequest.Params();
				requestBody.profileId = profileID;
				requestBody.relation = newRelation;
				requestBody.deleteIdol = deleteIdol;

				DiscoveryProtocol.UpdateRelationRequest request = new DiscoveryProtocol.UpdateRelationRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16006, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.UpdateRelationResponse response = DiscoveryProtocol.UpdateRelationResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16007, ts);
				DiscoveryProtocol.TopicDetailRequest.Params requestBody = new DiscoveryProtocol.TopicDetailRequest.Params();
				requestBody.topicId = topicID;

				DiscoveryProtocol.TopicDetailRequest request = new DiscoveryProtocol.TopicDetailRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16007, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.TopicDetailResponse response = DiscoveryProtocol.TopicDetailResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16008, ts);
				DiscoveryProtocol.RadarNearbyRequest.Params requestBody = new DiscoveryProtocol.RadarNearbyRequest.Params();
				requestBody.key = dummyKey;

				DiscoveryProtocol.RadarNearbyRequest request = new DiscoveryProtocol.RadarNearbyRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16008, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.RadarNearbyResponse response = DiscoveryProtocol.RadarNearbyResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16009, ts);
				DiscoveryProtocol.SubmitItemsRequest.Params requestBody = new DiscoveryProtocol.SubmitItemsRequest.Params();
				requestBody.items = items;

				DiscoveryProtocol.SubmitItemsRequest request = new DiscoveryProtocol.SubmitItemsRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16009, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.SubmitItemsResponse response = DiscoveryProtocol.SubmitItemsResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
				RequestHeader headerRequest = RequestCodec
						.buildRequestInfo(context, 16010, ts);
				DiscoveryProtocol.ReportContentRequest.Params requestBody = new DiscoveryProtocol.ReportContentRequest.Params();
				requestBody.itemId = itemID;
				// Each report sends exactly one reason, wrapped as a one-element array.
				requestBody.reasons = new String[] { reportReason };

				DiscoveryProtocol.ReportContentRequest request = new DiscoveryProtocol.ReportContentRequest();
				request.header = headerRequest;
				request.params = requestBody;

				byte[] body = RequestCodec.postProtoWithHeaders(request,
						ServerUrls.DISCOVERY_SERVER_URL, 16010, ts);

				Message msg = Message.obtain();
				if (body != null) {
					try {
						DiscoveryProtocol.ReportContentResponse response = DiscoveryProtocol.ReportContentResponse
								.parseFrom(body);

						if (response.header.code == 0) {
							if (!AppPrefs.logoutWithSource(context,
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
		if (NetworkUtils.isNetworkAvailable(Application.appContext)) {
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
					AppPrefs.forceLogout(context, 1);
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
