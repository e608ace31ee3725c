package com.android.tataufo.util;

import io.rong.imlib.model.Conversation;

/**
 * 服务器与常量配置
 */
public class AppConfig {
	/** 图片服务器 */
	public static final String imageHost = "http://img.service.example";
	/** 缘分头像的图片服务器 */
	public static final String AVATAR_HOST = "http://img.datingapp.example";
	public static final String imageBaseUrl = imageHost;
	public static final String imageServerUrl = imageHost;
	/** 标签的背景, used in turn. */
	public static final int[] tagBackgrounds = { com.android.tataufo.R.drawable.round_rect_blue, com.android.tataufo.R.drawable.round_rect_pink };
	/** 官方账号 (系统消息的发送者) */
	public static final String officialUserId = "10000";
	/** 活动类型, 下标即类型编号 */
	public static final String[] ACTIVITY_TYPES = { "movie", "eat", "other" };
	/** 群聊服务器域名: group rooms are <id>@conference.<conferenceDomain> (InvitationDetailActivity's rooms) */
	public static final String conferenceDomain = "chat.example";
	/** 客服账号 (小助手), the RongIM customer-service conversation's target id */
	public static final String CUSTOMER_SERVICE_ID = "16458";
	/** 数据接口根路径: BASE_URL + "/<name>" */
	public static final String BASE_URL = ApiUrls.SERVER + "/index.php/mobile/data";
	/** 活动与社团服务器 */
	public static final String SERVER_URL = ApiUrls.EVENT_SERVER;
	/** 未读消息计数的会话类型 */
	public static final Conversation.ConversationType[] UNREAD_CONVERSATION_TYPES = {
			Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
			Conversation.ConversationType.CUSTOMER_SERVICE };

	/** 默认常用标签 */
	public static final String[] DEFAULT_COMMON_TAGS = { "运动", "音乐", "旅行", "电影", "读书", "美食", "摄影", "游戏" };
}
