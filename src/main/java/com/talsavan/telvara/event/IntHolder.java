/*
 * Mutable holder for a single public int that starts at zero.
 */
package com.talsavan.telvara.event;

public class IntHolder
{
	public int value;
}
