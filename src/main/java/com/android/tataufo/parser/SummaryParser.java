package com.android.tataufo.parser;

import com.android.tataufo.model.Photos;

/**
 * Reads a user's photo summary (photo_summary / user_summary): result and the photos, each with
 * its photourl and slot, in order.
 */
public class SummaryParser extends ResultParser<Photos> {
	public SummaryParser() {
		super(Photos.class);
	}
}
