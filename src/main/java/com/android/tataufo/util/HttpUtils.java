/*
 * Sends GET, form POST and multipart POST requests over HttpURLConnection and returns the response
 * body as UTF-8 text, or null after an I/O error or a non-2xx status. Every request opens its
 * connection through open, which makes the URL ASCII with RequestUtil.ascii and sets both
 * timeouts, and reads its answer through read. Each connection is disconnected in a finally block.
 * Several public methods only forward: doHttpGet and request call get, and upload, uploadFile and
 * postMultipart call postWithFile, which hands one FormFile to multipleFileUpload.
 */
package com.android.tataufo.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Http工具: plain gets and posts, and multipart uploads of files.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Separates the parts of every multipart body, so it must not occur inside any field value or
	 * file data.
	 */
	private static final String BOUNDARY = "----TataufoFormBoundary7MA4YWxk";

	/**
	 * 上传的文件
	 */
	public static class FormFile implements Serializable {
		private static final long serialVersionUID = 1L;
		private String filname;
		private byte[] data;
		private String parameterName;
		private String contentType = "application/octet-stream";

		public FormFile(String filname, byte[] data, String parameterName, String contentType) {
			this.filname = filname;
			this.data = data;
			this.parameterName = parameterName;
			// A null contentType keeps the application/octet-stream default.
			if (contentType != null) {
				this.contentType = contentType;
			}
		}

		public String getFilname() {
			return filname;
		}

		public byte[] getData() {
			return data;
		}

		public String getParameterName() {
			return parameterName;
		}

		public String getContentType() {
			return contentType;
		}
	}

	/**
	 * 上传的图片
	 */
	public static class UploadImage extends FormFile {
		private static final long serialVersionUID = 1L;

		public UploadImage(String filname, byte[] data, String parameterName, String contentType) {
			super(filname, data, parameterName, contentType);
		}
	}

	public static String doHttpGet(String url) {
		return get(url);
	}

	public static String request(String url) {
		return get(url);
	}

	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			return read(conn);
		} catch (IOException e) {
			Log.e(TAG, "get " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The body of a GET as a stream (read fully first); null when it fails.
	 */
	public static InputStream getStreamFromURL(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// Only a 2xx status counts. The body is copied fully into memory before the finally
			// block disconnects, so the returned stream stays readable afterwards.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return new java.io.ByteArrayInputStream(RequestUtil.readAll(conn.getInputStream()).toByteArray());
		} catch (IOException e) {
			Log.e(TAG, "get " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The same post with the fields as name-value pairs. */
	public static String post(String url, List<org.apache.http.NameValuePair> pairs) {
		Map<String, String> params = new java.util.LinkedHashMap<String, String>();
		for (org.apache.http.NameValuePair pair : pairs) {
			// Null values are sent empty, and a repeated name keeps only its last value, at the
			// position where it first appeared.
			params.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
		}
		return post(url, params);
	}

	public static String post(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The fields are URL-encoded as UTF-8 name=value pairs joined by &, which matches the
			// declared content type.
			conn.getOutputStream().write(RequestUtil.encodeParams(params, "UTF-8").getBytes("UTF-8"));
			// Closing the output ends the request body before the response is read.
			conn.getOutputStream().close();
			return read(conn);
		} catch (IOException e) {
			Log.e(TAG, "post " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String postWithFile(String url, Map<String, String> params, FormFile file) {
		// A null file still sends a multipart body, holding only the text fields.
		return multipleFileUpload(url, params, file == null ? Collections.<FormFile>emptyList() : Collections.singletonList(file));
	}

	public static String upload(String url, Map<String, String> params, FormFile file) {
		return postWithFile(url, params, file);
	}

	public static String uploadFile(String url, Map<String, String> params, FormFile file) {
		return postWithFile(url, params, file);
	}

	public static String postMultipart(String url, Map<String, String> params, FormFile file) {
		return postWithFile(url, params, file);
	}

	/**
	 * multipart/form-data: the text fields first, then each file.
	 */
	public static String multipleFileUpload(String url, Map<String, String> params, List<? extends FormFile> files) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text field becomes its own part: a boundary line, the disposition
					// header, a blank line, the value and a CRLF. A null value is sent empty.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile f : files) {
					// File parts also carry a filename and a Content-Type header, and
					// parameterName is the form field name the server sees.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getParameterName()
							+ "\"; filename=\"" + f.getFilname() + "\"\r\nContent-Type: " + f.getContentType()
							+ "\r\n\r\n").getBytes("UTF-8"));
					// Null data produces an empty file part instead of a failure.
					if (f.getData() != null) {
						out.write(f.getData());
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The boundary followed by -- closes the body after the last part.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			Log.e(TAG, "upload " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(RequestUtil.ascii(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Integer division keeps only 200 to 299: 204 / 100 is 2 and passes, while 304 / 100 is 3
		// and yields null after a warning is logged.
		if (conn.getResponseCode() / 100 != 2) {
			Log.w(TAG, "HTTP " + conn.getResponseCode() + " " + conn.getURL());
			return null;
		}
		return RequestUtil.readAll(conn.getInputStream()).toString("UTF-8");
	}
}
