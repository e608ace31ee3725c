/*
 * Builds the common protobuf request header from stored user, app and locale data, and posts
 * nano-protobuf messages as octet-stream bodies over one shared OkHttp client. The three post
 * methods differ only in HTTP headers: each sends cmdid, timestamp and token, two add eid, and one
 * also adds channel. Each call runs synchronously through execute(), so it blocks the calling
 * thread. It returns the raw response bytes on a 2xx status and null on any other status or on any
 * exception.
 */
package com.talsavan.telvara.utility;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Application;
import com.telvara.proto.user.UserProtocol.RequestHeader;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.LanguageHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestUtil {
	/**
	 * One static client serves every post, so connections are pooled across calls; connect, write
	 * and read time out after 20, 30 and 15 seconds.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(20000, TimeUnit.MILLISECONDS)
			.writeTimeout(30000, TimeUnit.MILLISECONDS)
			.readTimeout(15000, TimeUnit.MILLISECONDS)
			.build();
	private static String logTag = "RequestUtil";
	
	/**
	 * Same as the two-argument overload except that the caller supplies the timestamp, so one
	 * value can go into both the header message and the HTTP timestamp header.
	 */
	public static RequestHeader buildRequestInfo(Context context, int cmdId, long timeStamp){
		RequestHeader result = new RequestHeader();
		result.uid=UserPrefs.getUserId(context);
		result.userKey=UserPrefs.getUserKey(context);
		result.cmdId=cmdId;
		result.timestamp=timeStamp;
		result.versionCode=AppHelper.getVersionCode(context);
		result.versionName=AppHelper.getVersionName(context);
		// The OS type is a fixed code, the same in both overloads.
		result.osType=1;
		result.location=UserPrefs.getLocation(context);
		result.locationTime=UserPrefs.getLocationTime(context);
		result.language= LanguageHelper.getLanguageType(context);
		return  result;
	}

	/**
	 * 构造通用的请求头
	 * @param context
	 * @param cmdId
     */
	public static RequestHeader buildRequestInfo(Context context, int cmdId){
		RequestHeader result = new RequestHeader();
		result.uid=UserPrefs.getUserId(context);
		result.userKey=UserPrefs.getUserKey(context);
		result.cmdId=cmdId;
		// The timestamp is taken when the header is built, not when it is sent.
		result.timestamp= System.currentTimeMillis();
		result.versionCode=AppHelper.getVersionCode(context);
		result.versionName=AppHelper.getVersionName(context);
		result.osType=1;
		result.location=UserPrefs.getLocation(context);
		result.locationTime=UserPrefs.getLocationTime(context);
		result.language= LanguageHelper.getLanguageType(context);
		return  result;
	}

	/**
	 * The token and eid come from stored preferences through the application context, not from the
	 * caller, so only cmdId and timeStamp vary per call.
	 */
	public static byte[] postProtoWithHeaders(MessageNano requestPro, String url, int cmdId, long timeStamp){
		try {
			Request.Builder builder = new Request.Builder();
			builder.addHeader("cmdid", "" + cmdId);
			builder.addHeader("timestamp", "" + timeStamp);
			String token = UserPrefs.getLoginToken(Application.appContext);
			builder.addHeader("token", token);
			String eid = UserPrefs.getEquipmentId(Application.appContext);
			builder.addHeader("eid", eid);
			// The body is the serialized message bytes; the server has to know from cmdid how to
			// parse them.
			RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), MessageNano.toByteArray(requestPro));
			builder.url(url);
			builder.post(body);
			Request request = builder.build();
			Response response = client.newCall(request).execute();
			// A non-2xx body is closed to free the connection, and control falls through to return
			// null.
			if(!response.isSuccessful()){
				response.body().close();
			}
			if(response.isSuccessful()){
				// The whole body is read into memory, and bytes() closes it afterwards.
				byte[] ret = response.body().bytes();
				return ret;				
			}
		} catch (Exception e){
			e.printStackTrace();
		}		
		return null;
	}

		public static byte[] postProtoWithChannel(MessageNano requestPro, String url, int cmdId, long timeStamp){
			try {
				Request.Builder builder = new Request.Builder();
				builder.addHeader("cmdid", "" + cmdId);
				builder.addHeader("timestamp", "" + timeStamp);
				String token = UserPrefs.getLoginToken(Application.appContext);
				builder.addHeader("token", token);
				String eid = UserPrefs.getEquipmentId(Application.appContext);
				builder.addHeader("eid", eid);
				// Only this variant sends the channel header; otherwise it matches
				// postProtoWithHeaders.
				builder.addHeader("channel", AppHelper.getUmengChannel(Application.appContext));
				RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), MessageNano.toByteArray(requestPro));
				builder.url(url);
				builder.post(body);
				Request request = builder.build();
				Response response = client.newCall(request).execute();
				if(!response.isSuccessful()){
					response.body().close();
				}
				if(response.isSuccessful()){
					byte[] ret = response.body().bytes();
					return ret;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

	/**
	 * cmdid and timestamp are taken from the given header, so the HTTP headers match what
	 * buildRequestInfo put into the message; no eid is sent.
	 */
	public static byte[] postProto(MessageNano requestPro, String url, RequestHeader requestInfo){
		try {
			Request.Builder builder = new Request.Builder();
			builder.addHeader("cmdid", String.valueOf(requestInfo.cmdId));
			builder.addHeader("timestamp", String.valueOf(requestInfo.timestamp));
			String token = UserPrefs.getLoginToken(Application.appContext);
			builder.addHeader("token", token);
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), MessageNano.toByteArray(requestPro));
			builder.url(url);
			builder.post(body);
			Request request = builder.build();
			Response response = client.newCall(request).execute();
			if(!response.isSuccessful()){
				response.body().close();
			}
			if(response.isSuccessful()){
				byte[] ret = response.body().bytes();
				return ret;				
			}
		} catch (Exception e){
			e.printStackTrace();
		}		
		return null;
	}
}
