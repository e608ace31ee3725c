/*
 * Gson-parses a whole answer into FriendResult, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.FriendResult;

public class FriendResultParser extends ResultParser<FriendResult> {
	public FriendResultParser() {
		super(FriendResult.class);
	}
}
