/*
 * Gson-parses a whole answer into Today_Yuanfen, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.Today_Yuanfen;

public class Today_Yuanfen_Paser extends ResultParser<Today_Yuanfen> {
	public Today_Yuanfen_Paser() {
		super(Today_Yuanfen.class);
	}
}
