package com.android.tataufo.model;

/**
 * 请求回调: onSuccess with the parsed answer and its text, or onFailure with a message when the
 * server could not be reached.
 */
public interface RequestCallBack<T> {
	void onSuccess(ResponseInfo<T> responseInfo);

	void onFailure(String msg);
}
