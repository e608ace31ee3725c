/*
 * Shared constants for the app: string keys for stored user data, intent extras and comment
 * screens, base addresses for the site, images, forum and activity pages, and numeric codes for
 * goods and forum notices. A few non-final static fields and the ROOMIDS list act as process-wide
 * state that every caller reads and writes directly, with no locking. Each static final String or
 * primitive here is a compile-time constant, so its value is copied into every class that reads
 * it, and those classes must be rebuilt after a change.
 */
package com.android.telvara.util;

import java.util.ArrayList;

public class Constant {
	/**
	 * The string values, not the field names, are the keys, so changing a value stops lookups of
	 * anything already stored under the old string.
	 */
	public static final String USER_NAME="loginname";
	public static final String USER_REALNAME="realname";
	public static final String USER_PASSWORD="reistss";
	public static final String USER_EMAIL="useremail";
	public static final String USER_INFO_FILE_NAME="userinfo";
	
	public static final String USER_ID="userid";
	public static final String USER_KEY="userkey";
	public  static final String USER_PHUSH_SESSIONID="userpushid";
	/**
	 * Ends with a slash, so paths appended to it must not start with one: URL_PREFIX + "a" joins
	 * cleanly, while NOTIFICSTION_URL_PREFIX has no trailing slash and needs "/a".
	 */
	public static final String URL_PREFIX="http://www.app.example/";
	
	public static final long XIAOTATA=16458L;
	public static final String REGISTPASS="registpass";
	public static final String REFRESH_CANDY="refreshcandy";
	/**
	 * Set at runtime rather than fixed; both stay 0 until some code assigns them, so nothing
	 * should divide by them before then.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * A plain int starting at 0, so updates from more than one thread need outside coordination.
	 */
	public static int  messageCount=0;
	
	
	/**
	 * 图片地址前缀
	 */
	public static final String URL_PREFIX_IMAGE_URL="http://img.app.example/";
	
	public static final String XINGXINGTANG_NUM="xingxingtang_num";
	public static final String REGISTED_ID="registed_id";
	public static final String REGISTED_EMAIL="registed_email";
	
	/**
	 * Consecutive ids from 0 to 3, one for each goods kind; any array indexed by these ids relies
	 * on them staying dense and starting at 0.
	 */
	public static final int goodid_xingxing = 0;
	public static final int goodid_cipiao = 1;
	public static final int goodid_banyuepiao = 2;
	public static final int goodid_yuepiao = 3;
	
	
	// intent传值
	public static final String INTENT_MATCHID = "intent_matchid";
	public static final String INTENT_PAIRID = "intent_pairid";
	public static final String INTENT_USER_ID = "intent_user_id";
	public static final String INTENT_USER_KEY = "intent_user_key";
	public static final String INTENT_AFTER_EDIT = "intent_after_edit";
	public static final String INTENT_IS_TODAY = "intent_istoday";
	public static final String INTENT_USER_SEX = "intent_user_sex";

	// 个人详细信息
	public static final String INTENT_SLEFINFO_PHOTO = "intent_slefinfo_photo";
	public static final String INTENT_SLEFINFO_PHOTOS = "intent_slefinfo_photos";
	public static final String INTENT_SLEFINFO_NICKNAME = "intent_slefinfo_nickname";
	public static final String INTENT_SLEFINFO_REALNAME = "intent_slefinfo_realname";
	public static final String INTENT_SLEFINFO_AGE = "intent_slefinfo_age";
	public static final String INTENT_SLEFINFO_BLOOD = "intent_slefinfo_blood";
	public static final String INTENT_SLEFINFO_CONSTELLATION = "intent_slefinfo_constellation";
	public static final String INTENT_SLEFINFO_HOMETOWN = "intent_slefinfo_hometown";
	public static final String INTENT_SLEFINFO_HEIGHT = "intent_slefinfo_height";
	public static final String INTENT_SLEFINFO_EDUCATION = "intent_slefinfo_education";
	public static final String INTENT_SLEFINFO_SCHOOL = "intent_slefinfo_school";
	public static final String INTENT_SLEFINFO_MAJOR = "intent_slefinfo_major";
	public static final String INTENT_SLEFINFO_DREAM = "intent_slefinfo_dream";
	public static final String INTENT_SLEFINFO_ASSESSMENT = "intent_slefinfo_assessment";
	public static final String INTENT_SLEFINFO_DETAIL = "intent_slefinfo_detail";
	public static final String INTENT_SLEFINFO_ILIKE = "intent_slefinfo_ilike";
	public static final String INTENT_SLEFINFO_IHATE = "intent_slefinfo_ihate";
	public static final String INTENT_SLEFINFO_MOBILE = "intent_slefinfo_mobile";
	public static final String INTENT_SLEFINFO_EMAIL = "intent_slefinfo_email";
	public static final String INTENT_SLEFINFO_SUBJECT = "intent_slefinfo_subject";
	public static final String INTENT_SLEFINFO_SCHOOL_TIME = "intent_slefinfo_school_time";
	public static final String INTENT_SLEFINFO_SLOTS = "intent_slefinfo_slots";

	public static final String INTENT_LIKE_CONTENT_PAIRID = "intent_like_content_pairid";
	public static final String INTENT_LIKE_CONTENT_MATCHID = "intent_like_content_matchid";
	public static final String INTENT_LIKE_CONTENT_GOODID = "intent_like_content_goodid";
	public static final String INTENT_LIKE_CONTENT_USERID = "intent_like_content_userid";
	public static final String INTENT_LIKE_CONTENT_KEY = "intent_like_content_key";
	// 个人编辑
	public static final String INTENT_SELFEDIT_CONTENT = "intent_selfedit_content";
	public static final String INTENT_SELFEDIT_NAME = "intent_selfedit_name";
	public static final String INTENT_SELEEDIT_HASCHANGED = "intent_seleedit_haschanged";
	public static final String INTENT_SELEEDIT_SHOULD_REFRESH_PHOTO = "intent_seleedit_should_refresh_photo";
	

	// 评论相关
	public static final String KEY_COMMENT = "key_comment";
	public static final String KEY_LASTNAME = "key_lastname";
	public static final String KEY_COMMENT_HAS_EDITED = "key_comment_has_edited";
	public static final String KEY_COMMENT_HAS_LIKED = "key_comment_has_liked";
	public static final String KEY_COMMENT_LIKED_VALUE = "key_comment_liked_value";
	public static final String KEY_COMMENT_COUNT = "key_comment_count";
	public static final String KEY_DISCUSSION = "key_discussion";
	public static final String KEY_DISCUSSION_ID = "key_discussion_id";
	public static final int TIMES_LIKE = 1;
	public static final int TIMES_PICK = 1;
	public static final int xingxingPerCipiao = 50;
	
	
	// 系统版本信息
	public static final String VERION_CONTENT="verion_content";
	public static final String VERION_NAME="verion_name";
	// 系统公告跳转URL
	public static final String NOTICE_PAGE_TITLE="notice_page_title";
	public static final String NOTICE_PAGE_WEBURL="notice_page_weburl";
	
	// 经纬度
	public static final String LATITUDE="latitude";
	public static final String LONGITUDE="longitude";

	// 图片
	public static final String IMAGES = "images";
	public static final String IMAGES_FLAG = "images_flag";
	public static final String NOTIFICSTION_URL_PREFIX = "http://www.app.example";
	
	public static final String JSCONNECTED="jsconnected";
	
	// 论坛
	public static final String VANILLA_URL="http://py.app.example/forum";
	/**
	 * These two hold the same address as URL_PREFIX_IMAGE_URL but without its trailing slash, so
	 * which constant a caller joins with decides whether the path needs a leading slash.
	 */
	public static final String VANILLA_IMAGE_URL="http://img.app.example";
	public static final String ACTIVITY_URL="http://py.app.example";
	public static final String URL_ACTIVITY_IMAGE_URL="http://img.app.example";
	
	/**
	 * The codes come in SELF/OTHERS pairs spaced by 10, from 10 to 60, and all six differ, so a
	 * single switch can tell them apart.
	 */
	public static final int BBS_ACTION_DIS_SELF=10;//主帖通知
	public static final int BBS_ACTION_DIS_OTHERS=20;
	public static final int BBS_ACTION_COMM_SELF=30;//主评论回复
	public static final int BBS_ACTION_COMM_OTHERS=40;
	public static final int BBS_REPLY_SELF=50;//二级评论回复
	public static final int BBS_REPLY_OTHERS=60;
	public static final String BBS_ACTION_PAGE = "bbs_action_page";
	public static final String BBS_ACTION_RETURN_DATA = "bbs_action_return_data";
	
	/**
	 * Here final fixes only the reference: the list starts empty, any caller can add to it or
	 * clear it, and all readers see the same unsynchronized instance.
	 */
	public static final ArrayList<String> ROOMIDS = new ArrayList<String>();
	
	
	// 用户的城市信息
	public static final String USER_GARDEN_NAME="user_garden_name";
	public static final String USER_MATCH_CITY="user_match_city";
	public static final String USER_MATCH_CITY_LIST="user_match_city_list";
	public static final String USER_CATEGORYIES="user_categoryies";
	
	/**
	 * Starts false on every process start, since nothing in this class persists it.
	 */
	public static boolean  USER_PASSED=false;
	
	// 用户余额
	public static final String USER_CANDY="candytocal";

	/**
	 * DEVELOPER_MODE is false, so any branch guarded by it stays off until this value is changed
	 * and the classes that read it are rebuilt.
	 */
	public static class Config {
		/**
		 * 是否开启开发者模式
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * These keys carry a package-style prefix, so Extra.IMAGES differs from Constant.IMAGES
	 * ("images") and both can sit in one intent without overwriting each other.
	 */
	public static class Extra {

		public static final String IMAGES = "com.telvara.IMAGES";
		public static final String IMAGE_POSITION = "com.telvara.IMAGE_POSITION";
	}
}
