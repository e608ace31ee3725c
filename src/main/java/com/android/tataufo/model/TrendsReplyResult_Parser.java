/*
 * Parses a JSON string into a TrendsReplyResult with Gson, which matches JSON keys to the data and
 * error fields by name.
 */
package com.android.tataufo.model;

import com.android.tataufo.parser.ResultParser;
import com.google.gson.Gson;

public class TrendsReplyResult_Parser extends ResultParser<TrendsReplyResult> {
    @Override
    public TrendsReplyResult parse(String strResult) {
        Gson gson = new Gson();
        return gson.fromJson(strResult, TrendsReplyResult.class);
    }
}
