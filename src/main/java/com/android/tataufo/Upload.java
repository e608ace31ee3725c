/*
 * Sends a request's byte body as a POST, with its parameters URL-encoded into the query string,
 * then reads the whole reply as UTF-8 and hands it to the request's parser. A status outside 2xx
 * or any exception returns null, and the finally block disconnects any connection that was opened.
 */
package com.android.tataufo;

import android.content.Context;
import android.util.Log;

import com.android.tataufo.model.Request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 图片上传: posts the request's bytes (image/jpeg) to its address, the fields in the query string,
 * and gives back the parsed answer; null when the upload failed.
 */
public class Upload {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public <T> T upload(Request<T> request) {
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(request.getUrl());
			// '&' is used when the address already has a query, so "up?x=1" with key a becomes
			// "up?x=1&a=…".
			char sep = url.indexOf("?") < 0 ? '?' : '&';
			if (request.getParams() != null) {
				for (Map.Entry<String, String> e : request.getParams().entrySet()) {
					url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					sep = '&';
				}
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = conn.getOutputStream();
			if (request.getData() != null)
				out.write(request.getData());
			out.close();
			// Any status outside 200–299, such as 404 or 500, returns null without reading the
			// body.
			if (conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The loop reads until the end of the stream, collecting a reply of any length before
			// it is parsed.
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			in.close();
			return request.getParser().parse(bytes.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("Upload", "upload " + request.getUrl(), e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
