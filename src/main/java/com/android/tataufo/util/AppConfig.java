package com.android.tataufo.util;

/**
 * 服务器与常量配置
 */
public class AppConfig {
	/** 图片服务器 */
	public static final String imageHost = "http://img.service.example";
	/** 官方账号 (系统消息的发送者) */
	public static final String officialUserId = "10000";
	/** 活动类型, 下标即类型编号 */
	public static final String[] ACTIVITY_TYPES = { "movie", "eat", "other" };
	/** 群聊服务器域名: group rooms are <id>@conference.<conferenceDomain> (InvitationDetailActivity's rooms) */
	public static final String conferenceDomain = "chat.example";
}
