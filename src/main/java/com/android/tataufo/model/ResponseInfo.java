package com.android.tataufo.model;

/**
 * 请求结果: the parsed answer (null when it could not be parsed) and the answer's text.
 */
public class ResponseInfo<T> {
	public final T result;
	public final String rawResult;

	public ResponseInfo(T result, String rawResult) {
		this.result = result;
		this.rawResult = rawResult;
	}
}
