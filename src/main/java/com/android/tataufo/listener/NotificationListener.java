package com.android.tataufo.listener;

import com.android.tataufo.model.NotificationInfo;

/**
 * 通知数监听: told the fetched notification counts; Application keeps the screens that listen.
 */
public interface NotificationListener extends AppListener {
	void onNotificationInfo(NotificationInfo info);
}
