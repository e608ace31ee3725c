package com.talsavan.telvara.event;

import com.telvara.protocol.feed.model.FeedProtocol.Discover.Section.RecommendSection;

/**
 * Pairs a RecommendSection with an index and a count; item is package-visible.
 */
public class PositionedItem
{
	private int index;
	private int count;
	RecommendSection item;

	public PositionedItem(final int index, final int count, final RecommendSection item)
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

	public RecommendSection getItem()
	{
		return item;
	}
}
