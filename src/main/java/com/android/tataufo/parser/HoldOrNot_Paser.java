/*
 * Gson-parses a whole answer into HoldOrNot, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.HoldOrNot;

public class HoldOrNot_Paser extends ResultParser<HoldOrNot> {
	public HoldOrNot_Paser() {
		super(HoldOrNot.class);
	}
}
