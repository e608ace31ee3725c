/*
 * Pairs a server response string with the id of the request that produced it and an Android Bundle
 * of extra data.
 */
package com.android.telvara.model;

import android.os.Bundle;

public class ResWithId {
	private String res; // 服务器响应
	private int id;	// 接口请求编号
	private Bundle extraData;
	public ResWithId(String res, int id, Bundle extraData) {
		super();
		this.res = res;
		this.id = id;
		this.extraData = extraData;
	}
	public Bundle getExtraData() {
		return extraData;
	}
	public int getId() {
		return id;
	}
	public String getRes() {
		return res;
	}
	public void setExtraData(Bundle extraData) {
		this.extraData = extraData;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRes(String res) {
		this.res = res;
	}
}
