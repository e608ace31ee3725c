package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;

/**
 * Remote request helpers; each result is posted to the given handler.
 */
public class RemoteRequests {
	
	/**
	 * Queries the state of userId on a pool thread. Success posts 1033 with the response body. A
	 * null buffer, a parse error or a non-zero status posts 1034. With a null handler the request
	 * and the local update still run, and only the message is dropped.
	 */
	public static void queryUserState(final Context context, final int userId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				// The same request code and timestamp are passed to both buildRequestInfo and
				// postProtoWithHeaders. Change them together. Every method here follows this
				// pairing with its own code.
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10009, timestamp);

				com.telvara.proto.app.api.messages.QueryUserStateRequest request = new com.telvara.proto.app.api.messages.QueryUserStateRequest();
				com.telvara.proto.app.api.messages.QueryUserStateRequest.Body body = new com.telvara.proto.app.api.messages.QueryUserStateRequest.Body();
				body.userId = userId;
				request.header = info;
				request.body = body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(
						request, ServerUrls.API_URL,
						10009, timestamp);
				Message msg = Message.obtain();
				// A null buffer from postProtoWithHeaders is reported as a network error under the
				// failure code. No parse is attempted.
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.QueryUserStateResponse response = com.telvara.proto.app.api.messages.QueryUserStateResponse
								.parseFrom(buffer);
						// If the code is 0 but hasContactPermission returns true, no branch sets
						// msg.what. The handler then still receives a message with what 0 and no
						// obj. The same pattern holds in every method below.
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context,
									response.status.permissionFlag)) {
								msg.what = 1033;
								msg.obj = response.body ;
								// The local relation is written only on full success, on this
								// worker thread, and before the message is posted. A null handler
								// does not skip it.
								ConvInfoDBUtil.updateRelation(String.valueOf(userId), response.body.user.relation) ;
							}
						} else {
							// For a non-zero status, handleResponseError receives the message and
							// the failure code. It decides what the handler sees.
							handleResponseError(context, response.status, msg,
									new int[]{1034});
						}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1034;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}

				} else {
					msg.what = 1034;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
		
	/**
	 * Reports content on a pool thread, using contentInfo as the request body as given. Success
	 * posts 1037 with the report_success string as obj. Every failure posts 1038.
	 */
	public static void reportContent(final Context context, final com.telvara.proto.app.api.messages.ReportContentRequest.Body contentInfo, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10010, timestamp);
				
				com.telvara.proto.app.api.messages.ReportContentRequest request = new com.telvara.proto.app.api.messages.ReportContentRequest();
				request.header = info;
				request.body = contentInfo ;
			
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(request, ServerUrls.API_URL
						, 10010, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.ReportContentResponse response = com.telvara.proto.app.api.messages.ReportContentResponse.parseFrom(buffer);
				    	
				    	if (response.status.code == 0) {
				    		if(!AppHelper.hasContactPermission(context, response.status.permissionFlag)){
								msg.what = 1037 ;
								msg.obj = context.getString(R.string.report_success) ;
							}
				    	} else {
				    		handleResponseError(context, response.status, msg, new int[]{1038});
				    	}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1038 ;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}
				} else {
					msg.what = 1038 ;
					msg.obj = getNetworkErrorMessage() ;
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Updates a record's content and flags on a pool thread. Success posts 1055 with the response
	 * body. Failures post 1056. In both cases arg1 and arg2 hold voiceDuration and pictureCount.
	 */
	public static void updateRecordDetail(final Context context, final int recordId
			, final String content, final int anonymous, final int isVideo
			, final int voiceDuration, final int pictureCount, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10011, timestamp);

				com.telvara.proto.app.api.messages.UpdateRecordRequest request = new com.telvara.proto.app.api.messages.UpdateRecordRequest();
				com.telvara.proto.app.api.messages.UpdateRecordRequest.Body body = new com.telvara.proto.app.api.messages.UpdateRecordRequest.Body();
				
				body.recordId = recordId ;
				body.content = content ;
				body.isVideo = isVideo ;
				body.anonymous = anonymous ;
				request.header = info;
				request.body = body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(
						request, ServerUrls.API_URL,
						10011, timestamp);
				Message msg = Message.obtain();
				// voiceDuration and pictureCount never go into the request body. They only travel
				// back to the handler in arg1 and arg2. They are set before the outcome is known,
				// so they are present on success and on failure alike.
				msg.arg1 = voiceDuration ;
				msg.arg2 = pictureCount ;
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateRecordResponse response = com.telvara.proto.app.api.messages.UpdateRecordResponse
								.parseFrom(buffer);
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context,
									response.status.permissionFlag)) {
								msg.what = 1055;
								msg.obj = response.body ;
								// On success the record id, as a string, goes to
								// ConvInfoDBUtil.followPeer on this worker thread, before the
								// message is posted.
								ConvInfoDBUtil.followPeer(String.valueOf(recordId)) ;
							}
						} else {
							handleResponseError(context, response.status, msg,
									new int[]{1056});
						}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1056;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}

				} else {
					msg.what = 1056;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Sends a record update that carries no text. It uses the same request code 10011 as
	 * updateRecordDetail and reports with the same 1055 and 1056 codes. A handler therefore cannot
	 * tell the two calls apart by what, only by arg1 and arg2.
	 */
	public static void updateRecordCounts(final Context context, final int recordId
			, final int voiceDuration, final int pictureCount, final int anonymous, final int isVideo, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(
						context, 10011, timestamp);
				
				com.telvara.proto.app.api.messages.UpdateRecordRequest request = new com.telvara.proto.app.api.messages.UpdateRecordRequest();
				com.telvara.proto.app.api.messages.UpdateRecordRequest.Body body = new com.telvara.proto.app.api.messages.UpdateRecordRequest.Body();
				
				body.recordId = recordId ;
				// Content is always sent as an empty string. Only the id and the isVideo and
				// anonymous flags carry caller values.
				body.content = "" ;
				body.isVideo = isVideo ;
				body.anonymous = anonymous ;
				request.header = info;
				request.body = body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(
						request, ServerUrls.API_URL,
						10011, timestamp);
				Message msg = Message.obtain();
				// As in updateRecordDetail, these two values only ride back in arg1 and arg2. The
				// server never receives them.
				msg.arg1 = voiceDuration ;
				msg.arg2 = pictureCount ;
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateRecordResponse response = com.telvara.proto.app.api.messages.UpdateRecordResponse
								.parseFrom(buffer);
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context,
									response.status.permissionFlag)) {
								msg.what = 1055;
								msg.obj = response.body ;
								ConvInfoDBUtil.followPeer(String.valueOf(recordId)) ;
							}
						} else {
							handleResponseError(context, response.status, msg,
									new int[]{1056});
						}
					} catch (InvalidProtocolBufferNanoException ex) {
						msg.what = 1056;
						msg.obj = context
								.getString(R.string.toast_data_parser_error);
						ex.printStackTrace();
					}
					
				} else {
					msg.what = 1056;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Subscribes to otherId with action fixed at 1. Success posts 1039, with otherId in arg1 and
	 * the body in obj. Failures post 1040 and leave arg1 at 0.
	 */
	public static void setSubscribeState(final Context context, final int otherId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10012, timestamp);
				com.telvara.proto.app.api.messages.SubscribeRequest.Body _body = new com.telvara.proto.app.api.messages.SubscribeRequest.Body();
				// The action is always 1. No caller value reaches it.
				_body.action = 1 ;
				_body.targetId = otherId ;
				com.telvara.proto.app.api.messages.SubscribeRequest _request = new com.telvara.proto.app.api.messages.SubscribeRequest();
				_request.header = info;
				_request.body = _body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10012, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.SubscribeResponse response = com.telvara.proto.app.api.messages.SubscribeResponse.parseFrom(buffer);

						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1039;
								msg.arg1 = otherId;
								msg.obj = response.body;
							}
						} else {
							 handleResponseError(context, response.status, msg, new int[]{1040});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1040;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1040;
					msg.obj = getNetworkErrorMessage();
				}
				
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * Sends a notify option, with status and target as given. Success posts 1045 with no obj.
	 * Failures post 1046.
	 */
	public static void setNotifyOption(final Context context, final int status, final int target, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10015, timestamp);
				com.telvara.proto.app.api.messages.NotifyOptionRequest.Body _body = new com.telvara.proto.app.api.messages.NotifyOptionRequest.Body();
				_body.status = status ;
				_body.target = target ;
				com.telvara.proto.app.api.messages.NotifyOptionRequest _request = new com.telvara.proto.app.api.messages.NotifyOptionRequest();
				_request.header = info;
				_request.body = _body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10015, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.NotifyOptionResponse response = com.telvara.proto.app.api.messages.NotifyOptionResponse.parseFrom(buffer);

						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1045 ;
							}
						} else {
							 handleResponseError(context, response.status, msg, new int[]{1046});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1046;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1046;
					msg.obj = getNetworkErrorMessage();
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Updates visibility for a category. Success posts 1059 with the body. Failures post 1060.
	 */
	public static void updateVisibility(final Context context
			, final int type, final int catId, final int subscribe, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10018, timestamp);
				com.telvara.proto.app.api.messages.UpdateVisibilityRequest.Body _body = new com.telvara.proto.app.api.messages.UpdateVisibilityRequest.Body();
				_body.type = type ;
				// 1 when the target is not the current user
				_body.isOther = (type != UserPrefs.getUserId(context)) ? 1 : 0 ;
				_body.catId = catId ;
				_body.subscribe = subscribe ;
				com.telvara.proto.app.api.messages.UpdateVisibilityRequest _request = new com.telvara.proto.app.api.messages.UpdateVisibilityRequest();
				_request.header = info;
				_request.body = _body;

				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10018, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateVisibilityResponse response = com.telvara.proto.app.api.messages.UpdateVisibilityResponse.parseFrom(buffer);

						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1059;
								msg.obj = response.body;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1060});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1060;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1060;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Removes the record recordId. Success posts 1053 with obj explicitly null, so no payload
	 * comes back. Failures post 1054.
	 */
	public static void removeItem(final Context context
			, final int recordId, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10019, timestamp);
				
				com.telvara.proto.app.api.messages.RemoveItemRequest.Body _body = new com.telvara.proto.app.api.messages.RemoveItemRequest.Body();
				_body.recordId = recordId ;
				
				com.telvara.proto.app.api.messages.RemoveItemRequest _request = new com.telvara.proto.app.api.messages.RemoveItemRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10019, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.RemoveItemResponse response = com.telvara.proto.app.api.messages.RemoveItemResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1053 ;
								msg.obj = null ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1054});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1054;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1054;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Looks up an item by key. Success posts 1051 with response.body.item as obj, not the whole
	 * body. Failures post 1052.
	 */
	public static void queryItemByKey(final Context context, final String key
			, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context, 10020, timestamp);
				
				com.telvara.proto.app.api.messages.QueryItemRequest.Body _body = new com.telvara.proto.app.api.messages.QueryItemRequest.Body();
				_body.key = key ;
				
				com.telvara.proto.app.api.messages.QueryItemRequest _request = new com.telvara.proto.app.api.messages.QueryItemRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10020, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.QueryItemResponse response = com.telvara.proto.app.api.messages.QueryItemResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1051 ;
								msg.obj = response.body.item ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1052});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1052;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1052;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Dismisses a notice. The request body carries pin only. Success posts 1067 with no obj.
	 * Failures post 1068.
	 */
	public static void dismissNotice(final Context context, final int _id, final int pin
			, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10025, timestamp);
				com.telvara.proto.app.api.messages.DismissNoticeRequest.Body _body = new com.telvara.proto.app.api.messages.DismissNoticeRequest.Body();
				_body.pin = pin ;
				
				com.telvara.proto.app.api.messages.DismissNoticeRequest _request = new com.telvara.proto.app.api.messages.DismissNoticeRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request
						, ServerUrls.API_URL, 10025, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.DismissNoticeResponse response = com.telvara.proto.app.api.messages.DismissNoticeResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1067 ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1068});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1068;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1068;
					msg.obj = getNetworkErrorMessage();
				}

				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Updates the display range from days, numbers and the unlimited flag. Success posts 1069 with
	 * response.body.range as obj. Failures post 1070.
	 */
	public static void updateDisplayRange(final Context context, final int days
			, final int numbers, final int unlimited, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10026, timestamp);
				com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest.Body _body = new com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest.Body();
				_body.days = days ;
				_body.numbers = numbers ;
				_body.unlimited = unlimited ;
				
				com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest _request = new com.telvara.proto.app.api.messages.UpdateDisplayRangeRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10026, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.UpdateDisplayRangeResponse response = com.telvara.proto.app.api.messages.UpdateDisplayRangeResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1069 ;
								msg.obj = response.body.range ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1070});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1070;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1070;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Sets the preference style for userId. Success posts 1075 with an empty string as obj.
	 * Failures post 1076, with whatever obj the failure path sets.
	 */
	public static void setPreference(final Context context, final int userId, final int style
			, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10031, timestamp);
				com.telvara.proto.app.api.messages.SetPreferenceRequest.Body _body = new com.telvara.proto.app.api.messages.SetPreferenceRequest.Body();
				_body.userId = userId ;
				_body.style = style ;
				
				com.telvara.proto.app.api.messages.SetPreferenceRequest _request = new com.telvara.proto.app.api.messages.SetPreferenceRequest();
				_request.header = info;
				_request.body = _body;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10031, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.SetPreferenceResponse response = com.telvara.proto.app.api.messages.SetPreferenceResponse.parseFrom(buffer);
						
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1075 ;
								msg.obj = "" ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1076});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1076;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1076;
					msg.obj = getNetworkErrorMessage();
				}
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Loads the summary. The request carries only the header and no body is set. Success posts
	 * 1077 with the response body. Failures post 1078.
	 */
	public static void loadSummary(final Context context, final Handler handler) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				long timestamp = System.currentTimeMillis();
				com.telvara.proto.common.header.RequestHeader info = HttpRequestUtil.buildRequestInfo(context
						, 10032, timestamp);
				com.telvara.proto.app.api.messages.LoadSummaryRequest _request = new com.telvara.proto.app.api.messages.LoadSummaryRequest();
				// No body is assigned, so the request holds only the header.
				_request.header = info;
				
				byte[] buffer = HttpRequestUtil.postProtoWithHeaders(_request, ServerUrls.API_URL, 10032, timestamp);
				Message msg = Message.obtain();
				if (buffer != null) {
					try {
						com.telvara.proto.app.api.messages.LoadSummaryResponse response = com.telvara.proto.app.api.messages.LoadSummaryResponse.parseFrom(buffer);
						if (response.status.code == 0) {
							if (!AppHelper.hasContactPermission(context, response.status.permissionFlag)) {
								msg.what = 1077 ;
								msg.obj = response.body ;
							}
						} else {
							handleResponseError(context, response.status, msg, new int[]{1078});
						}
					} catch (InvalidProtocolBufferNanoException e) {
						msg.what = 1078;
						msg.obj = context.getString(R.string.toast_data_parser_error);
						e.printStackTrace();
					}
				} else {
					msg.what = 1078;
					msg.obj = getNetworkErrorMessage();
				}
				
				if(handler!=null)
					handler.sendMessage(msg);
			}
		});
	}

}
