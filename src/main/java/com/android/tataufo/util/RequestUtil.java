package com.android.tataufo.util;

import org.apache.http.NameValuePair;

import java.util.LinkedHashMap;
import java.util.List;
import android.text.TextUtils;
import android.util.Log;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: form posts and gets to the server; the answer text goes through the request's parser.
 */
public class RequestUtil {
	private static final String TAG = "RequestUtil";
	private static final int TIMEOUT = 15000;

	/**
	 * post提交, 返回解析后的对象; 失败时返回null
	 */
	public static <T> T request(Request<T> request) {
		String result = postWithMapString(request.getUrl(), request.getParams());
		return parse(request, result);
	}

	/**
	 * post提交, 返回解析结果和原文; 连不上服务器时返回null
	 */
	public static <T> ResponseInfo<T> requestInfo(Request<T> request) {
		String result = postWithMapString(request.getUrl(), request.getParams());
		if (result == null) {
			return null;
		}
		return new ResponseInfo<T>(parse(request, result), result);
	}

	/**
	 * get提交: the params go into the query string, encoded with the given charset when one is named.
	 */
	public static <T> T getRequest(Request<T> request, String encode) {
		StringBuilder url = new StringBuilder(request.getUrl());
		String query = encodeParams(request.getParams(), TextUtils.isEmpty(encode) ? "UTF-8" : encode);
		if (query.length() > 0) {
			url.append(url.indexOf("?") >= 0 ? '&' : '?').append(query);
		}
		return parse(request, doHttpGet(url.toString()));
	}

	private static <T> T parse(Request<T> request, String result) {
		if (result == null || request.getParser() == null) {
			return null;
		}
		try {
			return request.getParser().parse(result);
		} catch (Exception e) {
			Log.e(TAG, "parse " + request.getUrl(), e);
			return null;
		}
	}

	public static String postWithMapString(String url, Map<String, String> params) {
		return sendForm("POST", url, params);
	}

	/** The form fields in the body of a POST or PUT; the answer body, or null. */
	private static String sendForm(String method, String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = encodeParams(params, "UTF-8").getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			Log.e(TAG, method + " " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The same form post, for callers that build the fields as name/value pairs. */
	public static String postWithMapString(String url, List<? extends NameValuePair> pairs) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (NameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
		return postWithMapString(url, params);
	}

	/** HTTP PUT with the name/value pairs as form fields in the body; the answer body, or null. */
	public static String doHttpPut2(String url, List<? extends NameValuePair> pairs) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (NameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
		return sendForm("PUT", url, params);
	}

	/** HTTP DELETE with the name/value pairs in the query string; the answer body, or null. */
	public static String doHttpDelete2(String url, List<? extends NameValuePair> pairs) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (NameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(params, "UTF-8");
			conn = (HttpURLConnection) new URL(ascii(url) + (query.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + query)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("DELETE");
			return readResponse(conn);
		} catch (IOException e) {
			Log.e(TAG, "delete " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String doHttpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return readResponse(conn);
		} catch (IOException e) {
			Log.e(TAG, "get " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String stringDataFromUrl(String url) {
		return doHttpGet(url);
	}

	/** Non-ASCII characters of a URL (forum and city names) percent-encoded as UTF-8, as the platform's client sends them. */
	static String ascii(String url) {
		try {
			return new java.net.URI(url).toASCIIString();
		} catch (Exception e) {
			return url;
		}
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			Log.w(TAG, "HTTP " + conn.getResponseCode() + " " + conn.getURL());
			return null;
		}
		return readAll(conn.getInputStream()).toString("UTF-8");
	}

	/** The whole body of the stream, which is closed after; HttpUtils reads its answers through it too. */
	static ByteArrayOutputStream readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buffer.write(b, 0, n);
		}
		in.close();
		return buffer;
	}

	static String encodeParams(Map<String, String> params, String encode) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				sb.append(encode == null ? entry.getKey() : URLEncoder.encode(entry.getKey(), encode)).append('=')
						.append(encode == null ? value : URLEncoder.encode(value, encode));
			} catch (UnsupportedEncodingException e) {
				sb.append(entry.getKey()).append('=').append(value);
			}
		}
		return sb.toString();
	}
}
