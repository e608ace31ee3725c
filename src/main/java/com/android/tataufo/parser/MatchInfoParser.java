package com.android.tataufo.parser;

import com.android.tataufo.model.MatchInfo;

/**
 * 今日缘分: the match answer is a JSON array of matches.
 */
public class MatchInfoParser extends ResultParser<MatchInfo[]> {
	public MatchInfoParser() {
		super(MatchInfo[].class);
	}
}
