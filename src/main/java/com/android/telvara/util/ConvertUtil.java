/*
 * Each method runs its work on a new thread through a FutureTask while the calling thread blocks
 * on get(), so the call returns synchronously and any failure comes back as null. getAddress sends
 * one HTTP GET to a reverse geocoder and returns the address part of the JSON reply, and
 * getChannel's task simply yields null.
 */
package com.android.telvara.util;

import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ConvertUtil {


	/**
	 * 渠道查询已停用，始终返回null
	 */
	public static String getChannel(String text){
		FutureTask<String> future =new FutureTask<String>(new Callable<String>(){
			@Override
			public String call() {
				return null;
			}
		});
		new Thread(future).start();
		String res;
		try {
			// Blocks until the worker thread ends; an exception thrown inside the task arrives
			// here wrapped and becomes a null result.
			res = future.get();
		} catch (Exception e) {
			e.printStackTrace();
			res=null;
		}
		return res;
	}
	
	public static JSONObject getAddress(final double longitude, final double latitude){
		FutureTask<JSONObject> future =new FutureTask<JSONObject>(new Callable<JSONObject>(){
			@Override
			public JSONObject call() throws Exception {
				HttpClient client = new DefaultHttpClient();
				// Latitude goes before longitude, the reverse of the parameter order:
				// getAddress(116.4, 39.9) sends location 39.9,116.4.
				HttpGet request = new HttpGet("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="
						+  latitude + "," + longitude + "&output=json&pois=0");
				request.addHeader("Accept-Charset", "GBK;q=0.7,*;q=0.3");
				request.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
				StringBuilder sb = new StringBuilder();
				
				try {
					HttpResponse response = client.execute(request);
					HttpEntity entity = response.getEntity();
					// The body is decoded as UTF-8 whatever the Accept-Charset header asks for.
					InputStreamReader isr = new InputStreamReader(entity.getContent(), "utf-8");
					try {
						int ch;
						while ((ch = isr.read()) != -1) {
							sb.append((char) ch);
						}
					} finally {
						isr.close();
					}
					JSONObject json = new JSONObject(sb.toString());
					// A reply without result or addressComponent throws here, and the get() below
					// turns that into null.
					JSONObject jsonAddress = json.getJSONObject("result").getJSONObject("addressComponent");
					return jsonAddress;
				} finally {
					// A new client is built on every call, so its connections are shut down here
					// after both success and failure.
					client.getConnectionManager().shutdown();
				}
			}
		});
		new Thread(future).start();
		JSONObject res;
		try {
			res = future.get();
		} catch (Exception e) {
			e.printStackTrace();
			res=null;
		}
		return res;
		}
}
