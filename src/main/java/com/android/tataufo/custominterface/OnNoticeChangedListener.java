/*
 * Callback that tells a UI part a notification changed, passing the new NotificationInfo.
 */
package com.android.tataufo.custominterface;

import com.android.tataufo.model.NotificationInfo;
import com.dorrotro.android.data.BaseUIListener;

public interface OnNoticeChangedListener extends BaseUIListener
{
	public void OnNoticeChanged(NotificationInfo message);
}
