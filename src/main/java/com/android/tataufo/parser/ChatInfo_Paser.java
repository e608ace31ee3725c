/*
 * Gson-parses a whole answer into ChatInfo, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.ChatInfo;

public class ChatInfo_Paser extends ResultParser<ChatInfo> {
	public ChatInfo_Paser() {
		super(ChatInfo.class);
	}
}
