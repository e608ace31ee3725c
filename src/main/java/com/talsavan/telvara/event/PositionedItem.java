package com.talsavan.telvara.event;

import com.telvara.proto.api.model.ApiModels.Feed.Types.ListEntry;

/**
 * Pairs a ListEntry with an index and a count; item is package-visible.
 */
public class PositionedItem
{
	private int index;
	private int count;
	ListEntry item;

	public PositionedItem(final int index, final int count, final ListEntry item)
	{
		this.index = index;
		this.count = count;
		this.item = item;
	}

	public int getIndex()
	{
		return index;
	}

	public int getCount()
	{
		return count;
	}

	public ListEntry getItem()
	{
		return item;
	}
}
