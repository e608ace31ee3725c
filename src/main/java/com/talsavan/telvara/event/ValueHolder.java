/*
 * Immutable holder for one int set at construction.
 */
package com.talsavan.telvara.event;

public class ValueHolder
{
	private int value;
	
	public ValueHolder(final int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
