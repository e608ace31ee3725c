/*
 * Builds every endpoint address once, when the class is first loaded: three host bases come from
 * system properties, DATA joins the main host to the data path, and each constant appends its
 * fixed name. The two methods build the addresses that carry a value, a school search query and an
 * event id.
 */
package com.android.tataufo.util;

/**
 * 接口地址. The server comes from the setting "telvara.oldserver" (default the data host the
 * older screens post to), the image host from "telvara.oldimageserver" (default AppConfig.imageHost)
 * and the event host from "telvara.oldeventserver"; each path follows the other endpoints,
 * /index.php/mobile/data/<name>.
 */
public class ApiUrls {

	/**
	 * The properties are read only while the class loads, so setting one afterwards changes none
	 * of these strings.
	 */
	public static final String SERVER = System.getProperty("telvara.oldserver", "http://www.service.example");
	/**
	 * AppConfig.imageHost is a constant string, so its value is copied in here without
	 * initializing AppConfig, whose BASE_URL reads back from this class.
	 */
	public static final String IMAGE_SERVER = System.getProperty("telvara.oldimageserver", AppConfig.imageHost);
	public static final String EVENT_SERVER = System.getProperty("telvara.oldeventserver", "http://py.service.example");

	/**
	 * Ends with a slash, so each name below is appended directly; LOGIN_URL, for example, is
	 * SERVER followed by /index.php/mobile/data/login.
	 */
	public static final String DATA = SERVER + "/index.php/mobile/data/";

	/* 注册, 登录 */
	public static final String SEND_CHECK_CODE_URL = DATA + "send_check_code";
	public static final String LOGIN_URL = DATA + "login";
	public static final String USER_AGREEMENT_URL = SERVER + "/index.php/viewer/page/contract";

	/* 身份验证 */
	public static final String UPLOAD_AVATAR_URL = IMAGE_SERVER + "/photo/upload/";
	public static final String UPLOAD_AVATAR = UPLOAD_AVATAR_URL;
	public static final String UPLOAD_PROOF_URL = IMAGE_SERVER + "/photo/upload_proof/";
	public static final String NAME_VERIFY_URL = DATA + "name_verify";
	public static final String SUBMIT_SCHOOL_URL = DATA + "submit_school";
	public static final String EDU_MAIL_VERIFY = DATA + "edu_mail_verify";
	public static final String JIAOWU_VERIFY = DATA + "jiaowu_verify";
	public static final String VERIFY_IMAGE_UPLOAD = DATA + "verify_image_upload";

	/* 缘分, 主页 */
	public static final String MATCH_URL = DATA + "match";
	public static final String PAIR_SUBMIT = DATA + "pair_submit";
	public static final String PAIR_REPICK = DATA + "pair_repick";
	public static final String ADD_PAIR = DATA + "add_pair";
	public static final String USER_HOMEPAGE = DATA + "user_homepage";
	public static final String SELF_DETAIL_URL = DATA + "self_detail";
	public static final String PHOTO_SUMMARY_URL = DATA + "photo_summary";
	public static final String UPDATE_PROFILE_URL = DATA + "update_profile";
	public static final String timelineUrl = DATA + "timeline";
	public static final String userInfoUrl = DATA + "user_info";

	/* 标签 */
	public static final String COMMON_TAGS = DATA + "common_tags";
	public static final String SAVE_TAGS = DATA + "save_tags";
	public static final String searchTagUrl = DATA + "search_tag";

	/* 社团, 活动 */
	public static final String ASSOCIATION_DETAIL = DATA + "association_detail";
	public static final String ASSOCIATION_MEMBER_LIST = DATA + "association_member_list";
	public static final String UPDATE_ASSOCIATION = DATA + "update_association";
	public static final String associationOperate = DATA + "association_operate";
	public static final String SIG_NEWS_LIST = DATA + "sig_news_list";
	public static final String CREATE_SIG_EVENT = DATA + "create_sig_event";
	public static final String SIG_EVENT_DETAIL = DATA + "sig_event_detail";
	public static final String SIG_EVENT_SIGNUP = DATA + "sig_event_signup";
	public static final String SIG_EVENT_CANCEL = DATA + "sig_event_cancel";

	/** 学校搜索 (GET) */
	public static String searchSchoolUrl(String input) {
		try {
			// URLEncoder applies form encoding to the UTF-8 bytes: a space becomes "+" and each
			// Chinese character becomes three %XX escapes, so input "a b" yields input=a+b.
			return DATA + "search_school?input=" + java.net.URLEncoder.encode(input, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this unencoded fallback is not reached in
			// practice.
			return DATA + "search_school?input=" + input;
		}
	}

	/** 活动详情 (GET) */
	public static String getEventDetailUrl(String eventId) {
		// The id goes in unencoded, with a trailing slash: eventId "42" gives EVENT_SERVER +
		// "/event/42/".
		return EVENT_SERVER + "/event/" + eventId + "/";
	}
}
