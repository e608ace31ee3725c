/*
 * Gson-parses a whole answer into Photos, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.Photos;

public class Photos_Paser extends ResultParser<Photos> {
	public Photos_Paser() {
		super(Photos.class);
	}
}
