package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可折叠分组列表: a StickyListHeadersListView whose sections can be collapsed and expanded by
 * their header id.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

	/** Animates one row: animType 0 expands it, 1 collapses it. */
	public interface IAnimationExecutor {
		void executeAnim(View target, int animType);
	}

	public ExpandableStickyListHeadersListView(Context context) {
		super(context);
	}

	public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isHeaderCollapsed(long headerId) {
		return collapsedIds.contains(headerId);
	}

	public void expand(long headerId) {
		if (collapsedIds.remove(headerId))
			refreshRows();
	}

	public void collapse(long headerId) {
		if (collapsedIds.add(headerId))
			refreshRows();
	}
}
