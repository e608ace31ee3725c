/*
 * Carries one NotiInfo in a public field that the constructor sets.
 */
package com.talsavan.telvara.event;

import com.talsavan.telvara.model.NotiInfo;

public class NotificationHolder
{
	public NotiInfo notiInfo;
	
	public NotificationHolder(final NotiInfo notiInfo)
	{
		this.notiInfo = notiInfo;
	}
}
