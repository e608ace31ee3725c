/*
 * Gson-parses a whole answer into one FriendInfoDetail, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.FriendInfoDetail;

public class Search_Friend_Parse extends ResultParser<FriendInfoDetail> {
	public Search_Friend_Parse() {
		super(FriendInfoDetail.class);
	}
}
