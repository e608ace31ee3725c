package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.account.api.nano.ChangeBlockStateReq;
import com.telvara.proto.account.api.nano.ChangeBlockStateResp;
import com.telvara.proto.account.api.nano.InterestUserReq;
import com.telvara.proto.account.api.nano.InterestUserResp;
import com.telvara.proto.account.api.nano.InterestedUserReq;
import com.telvara.proto.account.api.nano.InterestedUserResp;
import com.telvara.proto.account.api.nano.ProcessFriendRequestReq;
import com.telvara.proto.account.api.nano.ProcessFriendRequestResp;
import com.telvara.proto.account.api.nano.QueryRecommendStrangerReq;
import com.telvara.proto.account.api.nano.QueryRecommendStrangerResp;
import com.telvara.proto.account.api.nano.SendWorkBackgroundForReviewReq;
import com.telvara.proto.account.api.nano.SendWorkBackgroundForReviewResp;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateReq;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateResp;
import com.telvara.proto.account.api.nano.UpdateUserActiveStateReq;
import com.telvara.proto.account.api.nano.UpdateUserActiveStateResp;
import com.telvara.proto.account.api.nano.UpdateUserHobbiesReq;
import com.telvara.proto.account.api.nano.UpdateUserHobbiesResp;
import com.telvara.proto.account.api.nano.VerifyUserRemarkNameReq;
import com.telvara.proto.account.api.nano.VerifyUserRemarkNameResp;
import com.telvara.proto.base.nano.HobbyItem;
import com.telvara.proto.base.nano.RequestHeader;
import com.telvara.proto.feed.api.nano.FeedCreateReq;
import com.telvara.proto.feed.api.nano.FeedCreateResp;
import com.telvara.proto.feed.api.nano.FeedFetchLimitInfoReq;
import com.telvara.proto.feed.api.nano.FeedFetchLimitInfoResp;
import com.telvara.proto.feed.api.nano.FeedFetchLimitReq;
import com.telvara.proto.feed.api.nano.FeedFetchLimitResp;
import com.telvara.proto.feed.api.nano.OneClickCommentReq;
import com.telvara.proto.feed.api.nano.OneClickCommentResp;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;

/**
 * Each method runs one protobuf request on a ThreadPoolManager worker and reports the result to
 * the given handler as a Message. In msg.what, each method uses one code for success and another
 * for failure. Callers must never expect the result on the calling thread.
 */
public class RemoteRequests {

	/**
	 * Sends only userId. On success the message carries resp.data with what 1113; every failure
	 * path uses 1114.
	 */
	public static void submitIntRequest(final Context context, final int userId, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10053);
				
				InterestedUserReq req = new InterestedUserReq();
				InterestedUserReq.Params payload = new InterestedUserReq.Params();
				payload.userId = userId;
				req.header = header;
				req.params = payload;
				
				// The 10000-series calls pass the built header to postProto. A null response is
				// treated as a network failure below.
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				// Message.obtain() starts with what 0, arg1 0, arg2 0 and obj null. Any branch
				// that sets nothing sends those values.
				Message msg = Message.obtain();
				if(response != null){
					try {
						InterestedUserResp resp = InterestedUserResp.parseFrom(response);
						if(resp.status.code == 0){
							// When logoutWithSource returns true, the message is still sent, but
							// what stays 0 and obj stays null. Handlers must tolerate a what of 0.
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1113;
								msg.obj = resp.data;
							}
						} else {
							// The failure code goes in as a one-element array together with the
							// message. What it writes into msg is decided inside
							// handleResponseError.
							handleResponseError(context, resp.status, msg, new int[]{1114});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						// A body that does not parse is reported under the same failure code as a
						// server error. obj holds a localized string, not response data.
						msg.what = 1114;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1114;
					msg.obj = getNetworkErrorMessage();
				}
				
				// With a null handler the request and any local side effects still run; only the
				// result is dropped.
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * intArray is stored by reference, not copied. Changes the caller makes before the worker
	 * serializes the request are sent.
	 */
	public static void submitArrayStringRequest(final Context context, final int[] intArray,
			final int status, final String content, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10054);
				
				InterestUserReq req = new InterestUserReq();
				InterestUserReq.Params payload = new InterestUserReq.Params();
				payload.userIds = intArray;
				payload.status = status;
				payload.content = content;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						InterestUserResp resp = InterestUserResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1115;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1116});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1116;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1116;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	public static void submitTripleIntRequest(final Context context, final int observedUserId,
			final int yourId, final int requestId, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10055);
				
				ProcessFriendRequestReq req = new ProcessFriendRequestReq();
				ProcessFriendRequestReq.Params payload = new ProcessFriendRequestReq.Params();
				payload.observedUserId = observedUserId;
				payload.yourId = yourId;
				payload.requestId = requestId;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						ProcessFriendRequestResp resp = ProcessFriendRequestResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1117;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1118});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1118;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1118;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * hobbyItems is stored by reference, so the caller should leave it unchanged until the request
	 * is serialized.
	 */
	public static void submitItemsRequest(final Context context, final HobbyItem[] hobbyItems, 
			final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10056);
				
				SendWorkBackgroundForReviewReq req = new SendWorkBackgroundForReviewReq();
				SendWorkBackgroundForReviewReq.Params payload = new SendWorkBackgroundForReviewReq.Params();
				payload.items = hobbyItems;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						SendWorkBackgroundForReviewResp resp = SendWorkBackgroundForReviewResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1301;
								msg.obj = resp.data;
							}
						} else {
							// Unlike the parse and network branches below, the server-error branch
							// delegates to handleResponseError.
							handleResponseError(context, resp.status, msg, new int[]{1302});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1302;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1302;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * On success this method does not return resp.data. The handler receives the submitted
	 * intArray, so it can apply the ids it sent.
	 */
	public static void submitIntArrayRequest(final Context context, final int[] intArray,
			final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10057);
				
				UpdateUserHobbiesReq req = new UpdateUserHobbiesReq();
				UpdateUserHobbiesReq.Params payload = new UpdateUserHobbiesReq.Params();
				payload.hobbyIds = intArray;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						UpdateUserHobbiesResp resp = UpdateUserHobbiesResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1307;
								msg.obj = intArray;
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1110});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1308;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1308;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Only userId is sent to the server. opCode and errorCode are never transmitted; they just
	 * ride back to the handler on arg1 and arg2.
	 */
	public static void submitRemoveRequest(final Context context, final int userId, 
			final int opCode, final int errorCode, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10058);
				
				ChangeBlockStateReq req = new ChangeBlockStateReq();
				ChangeBlockStateReq.Params payload = new ChangeBlockStateReq.Params();
				payload.userId = userId;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				// These are set before the outcome is known, so every message from this method
				// carries them, failures included.
				msg.arg1 = opCode;
				msg.arg2 = errorCode;
				if(response != null){
					try {
						ChangeBlockStateResp resp = ChangeBlockStateResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								// The local user record and the peer entry change only after the
								// server reports success and no logout is required. A failed
								// request leaves local data as it was.
								msg.what = 1321;
								// delete user local
								UserUtil.deleteUser(userId);
								// The peer is keyed by the user id as a decimal string, for
								// example 42 becomes "42".
								ConvInfoDBUtil.unblockPeer(String.valueOf(userId));
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1322});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1322;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1322;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Here opCode and errorCode are part of the request payload, unlike submitRemoveRequest, where
	 * they stay on the device.
	 */
	public static void submitUpdateRequest(final Context context, final int userId, 
			final int opCode, final int errorCode, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10059);
				
				UpdateStrangerRelationshipStateReq req = new UpdateStrangerRelationshipStateReq();
				UpdateStrangerRelationshipStateReq.Params payload = new UpdateStrangerRelationshipStateReq.Params();
				payload.userId = userId;
				payload.opCode = opCode;
				payload.errorCode = errorCode;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						UpdateStrangerRelationshipStateResp resp = UpdateStrangerRelationshipStateResp.parseFrom(response);
						if(resp.status.code == 0){
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								// resp.data is forwarded even when it is later found to have no
								// user.
								msg.what = 1319;
								msg.obj = resp.data;
								
								// for code 4 the returned user is stored locally
								if(errorCode == 4 && resp.data != null && resp.data.user != null){
									UserUtil.saveUser(resp.data.user);
								}
							}
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1320});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1320;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1320;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * This method and submitFetchRequest never call logoutWithSource. A success always sets what,
	 * so these handlers never see a what of 0 from success.
	 */
	public static void submitEnableRequest(final Context context, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10061);
				
				UpdateUserActiveStateReq req = new UpdateUserActiveStateReq();
				UpdateUserActiveStateReq.Params payload = new UpdateUserActiveStateReq.Params();
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						UpdateUserActiveStateResp resp = UpdateUserActiveStateResp.parseFrom(response);
						if(resp.status.code == 0){
							// The guide flag is written before the message is sent, so the handler
							// already sees it as finished.
							UserPrefs.setNewUserGuideFinished(context, true);
							msg.what = 1327;
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1328});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1328;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1328;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * A successful fetch also marks the new-user guide finished, which has the same effect as
	 * submitEnableRequest.
	 */
	public static void submitFetchRequest(final Context context, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10060);
				
				QueryRecommendStrangerReq req = new QueryRecommendStrangerReq();
				QueryRecommendStrangerReq.Params payload = new QueryRecommendStrangerReq.Params();
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						QueryRecommendStrangerResp resp = QueryRecommendStrangerResp.parseFrom(response);
						if(resp.status.code == 0){
							// This runs before obj and what are set, so the preference is stored
							// even if no handler is attached.
							UserPrefs.setNewUserGuideFinished(context, true);
							msg.obj = resp.data;
							msg.what = 1333;
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1334});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1334;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1334;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * There is no logout check here either. Any status code of 0 yields what 1347 with resp.data.
	 */
	public static void submitStringIntRequest(final Context context, final String ufoId,
			final int remarkNameLength, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 10062);
				
				VerifyUserRemarkNameReq req = new VerifyUserRemarkNameReq();
				VerifyUserRemarkNameReq.Params payload = new VerifyUserRemarkNameReq.Params();
				payload.ufoId = ufoId;
				payload.remarkNameLength = remarkNameLength;
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProto(req, ServerUrls.apiUrl10000, header);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						VerifyUserRemarkNameResp resp = VerifyUserRemarkNameResp.parseFrom(response);
						if(resp.status.code == 0){
							msg.obj = resp.data;
							msg.what = 1347;
						} else {
							handleResponseError(context, resp.status, msg, new int[]{1348});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1348;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1348;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The caller builds the payload and supplies the timestamp. The same timestamp must reach both
	 * buildRequestInfo and postProtoWithHeaders, which is why it is passed in once and used twice.
	 */
	public static void submitLongRequest(final Context context, final long timestamp,
			final OneClickCommentReq.Params payload, final Handler handler){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// 11000-series requests take the request number and timestamp twice: once in the
				// header and once for postProtoWithHeaders.
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context, 11001, timestamp);
				
				OneClickCommentReq req = new OneClickCommentReq();
				req.header = header;
				req.params = payload;
				
				byte[] response = HttpRequestUtil.postProtoWithHeaders(req, ServerUrls.apiUrl11000, 
						11001, timestamp);
				
				Message msg = Message.obtain();
				if(response != null){
					try {
						OneClickCommentResp resp = OneClickCommentResp.parseFrom(response);
						if(resp.status.code == 0){
							
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)){
								msg.what = 1119;
								msg.obj = resp.data;
							}
							
						} else {
							// This method puts the server's status message straight into obj and
							// does not route through handleResponseError.
							msg.what = 1120;
							msg.obj = resp.status.message;
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1120;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1120;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	public static void submitStringRequest(final Context context, final String json,
			final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The timestamp is read once on the worker thread and shared by the header and the
				// post, so both always carry the same value.
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						11002, timestamp);

				FeedCreateReq.Params payload = new FeedCreateReq.Params();
				payload.json = json;
				FeedCreateReq req = new FeedCreateReq();
				req.header = header;
				req.params = payload;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req,
						ServerUrls.apiUrl11000, 11002,
						timestamp);

				Message msg = Message.obtain();
				if (response != null) {
					try {
						FeedCreateResp resp = FeedCreateResp.parseFrom(response);
						if (resp.status.code == 0) {
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)) {
								msg.what = 1121;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg,
									new int[]{1122});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1122;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1122;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	public static void submitIntCheckRequest(final Context context,
			final int isThird, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The timestamp is read once, for the same reason as in submitStringRequest.
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						11006, timestamp);

				FeedFetchLimitReq.Params payload = new FeedFetchLimitReq.Params();
				payload.isThird = isThird;
				FeedFetchLimitReq req = new FeedFetchLimitReq();
				req.header = header;
				req.params = payload;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req,
						ServerUrls.apiUrl11000, 11006, timestamp);

				Message msg = Message.obtain();
				if (response != null) {
					try {
						FeedFetchLimitResp resp = FeedFetchLimitResp.parseFrom(response);
						if (resp.status.code == 0) {
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)) {
								msg.what = 1125;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg,
									new int[]{1126});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1126;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1126;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Only the failure and success codes 1127 and 1128 tell this result apart; arg1 carries extra
	 * context for the handler.
	 */
	public static void submitMultiIntRequest(final Context context, final int textLen,
			final int imageCount, final int width, final int height, final int isHalf, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				RequestHeader header = HttpRequestUtil.buildRequestInfo(context,
						11007, timestamp);

				FeedFetchLimitInfoReq.Params payload = new FeedFetchLimitInfoReq.Params();
				payload.textLen = textLen;
				payload.imageCount = imageCount;
				payload.width = width;
				payload.height = height;
				payload.isHalf = isHalf;
				FeedFetchLimitInfoReq req = new FeedFetchLimitInfoReq();
				req.header = header;
				req.params = payload;

				byte[] response = HttpRequestUtil.postProtoWithHeaders(req,
						ServerUrls.apiUrl11000, 11007, timestamp);

				Message msg = Message.obtain();
				// imageCount is copied to arg1 before the outcome is known, so the handler gets it
				// on success and failure alike.
				msg.arg1 = payload.imageCount;
				if (response != null) {
					try {
						FeedFetchLimitInfoResp resp = FeedFetchLimitInfoResp.parseFrom(response);
						if (resp.status.code == 0) {
							if(!AppHelper.logoutWithSource(context, resp.status.logoutSource)) {
								msg.what = 1127;
								msg.obj = resp.data;
							}
						} else {
							handleResponseError(context, resp.status, msg,
									new int[]{1128});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1128;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1128;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null)
					handler.sendMessage(msg);
			}
		});
	}

}
