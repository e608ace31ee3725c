package com.android.tataufo.parser;

import com.android.tataufo.model.MatchCity;

public class MatchCity_Paser extends ResultParser<MatchCity[]> {
	public MatchCity_Paser() {
		super(MatchCity[].class);
	}
}
