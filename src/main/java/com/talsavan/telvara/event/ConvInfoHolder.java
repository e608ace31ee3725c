/*
 * Event that carries a ConvInfo; the no-argument form carries null.
 */
package com.talsavan.telvara.event;

import com.talsavan.telvara.model.ConvInfo;

public class ConvInfoHolder
{
	private ConvInfo convInfo;
	
	public ConvInfoHolder(){
		convInfo = null;
	}
	
	public ConvInfoHolder(final ConvInfo info){
		convInfo = info;
	}
	
	public ConvInfo getConvInfo(){
		return convInfo;
	}
}
