package com.android.tataufo.handlers;

import com.android.tataufo.parser.ResultParser;
import com.android.telvara.model.SimpleResult;

/**
 * Reads the answer of the school account check (result, errtype, errinfo).
 */
public class JiaowuVerifyRequestHandler extends ResultParser<SimpleResult> {

	public JiaowuVerifyRequestHandler() {
		super(SimpleResult.class);
	}
}
