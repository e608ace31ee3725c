/*
 * Gson-parses a whole answer into serverUpdate, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.serverUpdate;

public class Today_Detail_Paser extends ResultParser<serverUpdate> {
	public Today_Detail_Paser() {
		super(serverUpdate.class);
	}
}
