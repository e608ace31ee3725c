/*
 * Serializable request description holding a target URL, string parameters, images to upload and
 * the result text. RequestModel rebuilds one from bytes with ObjectInputStream.
 */
package com.android.telvara.model;

import com.android.tataufo.util.HttpUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestContent implements Serializable{
	/**
	 * Must stay the same for earlier-written bytes to load: a changed value makes
	 * ObjectInputStream throw InvalidClassException, which RequestModel catches and turns into a
	 * null requestContent.
	 */
	private static final long serialVersionUID = 1L;
	private String requestUrl;
	private String result;
	private Map<String,String> parames;
	private List<HttpUtils.UploadImage> pathStr;
	
	/**
	 * @return the pathStr
	 */
	public List<HttpUtils.UploadImage> getPathStr() {
		return pathStr;
	}
	/**
	 * @param pathStr the pathStr to set
	 */
	public void setPathStr(List<HttpUtils.UploadImage> pathStr) {
		this.pathStr = pathStr;
	}
	public Map<String,String> getParames() {
		return parames;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public String getResult() {
		return result;
	}
	public void setParames(Map<String,String> parames) {
		this.parames = parames;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public void setResult(String result) {
		this.result = result;
	}

}
