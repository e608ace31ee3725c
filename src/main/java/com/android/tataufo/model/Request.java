/*
 * Bundles a URL, a string parameter map, an optional byte payload and a BaseParser typed to the
 * same T as the request.
 */
package com.android.tataufo.model;

import com.android.tataufo.parser.BaseParser;

import java.util.Map;

public class Request<T>
{
	private String url;
	private Map<String, String> params;
	
	private BaseParser<T> parser;

	public Request(String url, Map<String, String> params,
			BaseParser<T> parser) {
		super();
		this.url = url;
		this.params = params;
		this.parser = parser;
	}

	/** A request that also uploads bytes (a picture) along with the fields. */
	public Request(String url, Map<String, String> params, byte[] data,
			BaseParser<T> parser) {
		// Delegates to the three-argument constructor first; requests built there keep data null,
		// so getData returns null for them.
		this(url, params, parser);
		this.data = data;
	}

	/**
	 * No setter exists for data, so it is fixed once the constructor runs.
	 */
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public BaseParser<T> getParser() {
		return parser;
	}

	public String getUrl() {
		return url;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setParser(BaseParser<T> parser) {
		this.parser = parser;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
