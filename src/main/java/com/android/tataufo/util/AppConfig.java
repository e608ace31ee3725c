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
	/**
	 * 动态类型: an activity id ends with its type code, and the code's place here is the type the
	 * newsfeed reads (0 帖子, 1 2 活动, … 14 个人新鲜事, 15 投票)
	 */
	public static final String[] ACTIVITY_TYPES = { "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25" };
	/** The same types under the names the newsfeed, the timeline and the gallery read them by. */
	public static final String[] VERBS = ACTIVITY_TYPES;
	public static final String[] NEWSFEED_TYPES = ACTIVITY_TYPES;
	public static final String[] GALLERY_TYPES = ACTIVITY_TYPES;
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

	/** 主页读的图片与接口服务器 (the same hosts as imageHost and SERVER_URL) */
	public static final String IMAGE_HOST = imageHost;
	public static final String IMAGE_BASE_URL = imageHost;
	public static final String IMAGE_URL = imageHost;
	public static final String API_HOST = SERVER_URL;
	/** 标签的背景 (the same as tagBackgrounds) */
	public static final int[] TAG_BACKGROUNDS = tagBackgrounds;
	/** 社团身份, 下标即 permission: 0 社长, 2 管理员, 3 创始人; permission 1 shows 2 and 3 together */
	public static final String[] ROLE_NAMES = { "社长", "管理员", "管理员", "创始人" };
	public static final int[] ROLE_BACKGROUNDS = { com.android.tataufo.R.drawable.round_rect_tata_yellow_45,
			com.android.tataufo.R.drawable.round_rect_tata_blue_45, com.android.tataufo.R.drawable.round_rect_tata_blue_45,
			com.android.tataufo.R.drawable.round_rect_tata_green_45 };
	public static final int[] permissionBackgrounds = ROLE_BACKGROUNDS;
	public static final String[] PERMISSION_NAMES = ROLE_NAMES;
	public static final int[] PERMISSION_BACKGROUNDS = ROLE_BACKGROUNDS;
	/** 社团状态 (Association.getState()): 审核中, 组建中 (1 is read as 2), 已开业, 审核未通过 */
	public static final int SIG_STATE_REVIEWING = 0;
	public static final int SIG_STATE_FORMING = 2;
	public static final int SIG_STATE_OPEN = 3;
	public static final int SIG_STATE_FAILED = 4;
	/** The same states under the older screens' names. */
	public static final int STATE_REVIEWING = SIG_STATE_REVIEWING;
	/** 创建申请待审核 (the creator may still change or withdraw it). */
	public static final int STATE_PENDING = SIG_STATE_REVIEWING;
	public static final int STATE_APPROVED = SIG_STATE_OPEN;
	public static final int STATE_FAILED = SIG_STATE_FAILED;
	public static final String IMAGE_URL_PREFIX = imageHost;
	/** 社团成员: permission 0 社长, 1/2 管理员, 3 创始人, 4 成员 (-1 not joined, 5 applied, 6 refused, 7 removed) */
	public static boolean isMemberPermission(int permission) {
		return permission >= 0 && permission <= 4;
	}
	/** 社长或管理员 */
	public static boolean isAdminPermission(int permission) {
		return permission >= 0 && permission <= 2;
	}
	/** 换一个缘分的六个条件 (年龄, 身高, 星座, 家乡, 专业, 入学年份), 下标即 ChooseFateItemActivity 的 type */
	public static final int[] FATE_ITEM_IMAGES = { com.android.tataufo.R.drawable.rematch_age_selector,
			com.android.tataufo.R.drawable.rematch_height_selector, com.android.tataufo.R.drawable.rematch_constellation_selector,
			com.android.tataufo.R.drawable.rematch_hometown_selector, com.android.tataufo.R.drawable.fate_item_subject,
			com.android.tataufo.R.drawable.fate_item_admyear };
	public static final String[] FATE_ITEM_TEXTS = { "年龄", "身高", "星座", "家乡", "专业", "入学年份" };
	/** 社团身份的名称 (the same as ROLE_NAMES) */
	public static final String[] permissionTitles = ROLE_NAMES;

	/** Whether the time (seconds since 1970) is already over. */
	public static boolean isTimePassed(int seconds) {
		return seconds * 1000L < System.currentTimeMillis();
	}
}
