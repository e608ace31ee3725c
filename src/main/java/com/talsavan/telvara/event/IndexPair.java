/*
 * Immutable pair of ints; the constructor takes width first, then height.
 */
package com.talsavan.telvara.event;

public class IndexPair
{
	private int height, width;
	
	public IndexPair(final int width, final int height)
	{
		this.width = width;
		this.height = height;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
}
