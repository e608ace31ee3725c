package com.android.tataufo.parser;

/**
 * 解析器基类: turns the text the server answered into the object the caller reads.
 */
public abstract class BaseParser<T> {
	public abstract T parse(String response);
}
