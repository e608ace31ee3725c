/*
 * Gson-parses a whole answer into ShareCandy, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.ShareCandy;

public class ShareCandyParser extends ResultParser<ShareCandy> {
	public ShareCandyParser() {
		super(ShareCandy.class);
	}
}
