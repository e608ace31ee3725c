package com.android.tataufo.parser;

/**
 * The timeline's answer (its "data" list of activity_id, time, url and extra_context) as the text
 * the server sent; the screen reads the items itself.
 */
public class TimelineParser extends BaseParser<String> {
	@Override
	public String parse(String response) {
		return response;
	}
}
