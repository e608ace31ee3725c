/*
 * Immutable boolean holder; the no-argument constructor gives false.
 */
package com.talsavan.telvara.event;

public class FlagHolder
{
	private boolean selected;
	
	public FlagHolder(final boolean selected){
		this.selected = selected;
	}
	
	public FlagHolder(){
		this.selected = false;
	}
	
	public boolean isSelected(){
		return selected;
	}
}
