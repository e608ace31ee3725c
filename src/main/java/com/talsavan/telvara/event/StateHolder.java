/*
 * Immutable pair of an int code and an enabled flag, both set by the constructor.
 */
package com.talsavan.telvara.event;

public class StateHolder
{
	private int code;
	private boolean enabled;
	
	public StateHolder(final int code, final boolean enabled)
	{
		this.code = code;
		this.enabled = enabled;
	}
	
	public int getCode(){
		return code;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
}
