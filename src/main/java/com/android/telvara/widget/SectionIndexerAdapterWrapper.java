/*
 * Wraps a sticky-header list adapter and answers the three SectionIndexer queries by passing them
 * unchanged to the wrapped adapter.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {

	final SectionIndexer mSectionIndexerDelegate;
	
	SectionIndexerAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
		super(context, delegate);
		// The delegate must also implement SectionIndexer, or this cast throws ClassCastException
		// during construction.
		mSectionIndexerDelegate = (SectionIndexer) delegate;
	}

	@Override
	public int getPositionForSection(int section) {
		return mSectionIndexerDelegate.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mSectionIndexerDelegate.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return mSectionIndexerDelegate.getSections();
	}

}
