package com.android.telvara;

/**
 * 常量: the share platforms an event can be shared to; the share callback reports one of them in
 * Message.arg2.
 */
public class Constants {
	public static final int ACTIVITY_PLATFORM_WEIXINFRIENDS = 1;
	public static final int ACTIVITY_PLATFORM_WEIXINMONETS = 2;
	public static final int ACTIVITY_PLATFORM_SINAWEIBO = 3;
	public static final int ACTIVITY_PLATFORM_TXWEIBO = 4;
	public static final int ACTIVITY_PLATFORM_QZONE = 5;
}
