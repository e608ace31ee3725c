/*
 * Gson-parses a whole answer into Scores, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.Scores;

public class Scores_Paser extends ResultParser<Scores> {
	public Scores_Paser() {
		super(Scores.class);
	}
}
