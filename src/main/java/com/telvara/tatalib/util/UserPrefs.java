package com.telvara.tatalib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telvara.tatalib.R;

/**
 * Static in-memory copies of a few fields backed by the "usernewinfo" preference file. An empty
 * string, -1 or (for userId) any value <= 0 means "not loaded yet", so the getter re-reads the
 * file.
 */
public class UserPrefs {
    private static String logTag = "TataSP";
    private static SharedPreferences prefs;
    private static int userId = 0;
    private static String userIdString = "";
    private static String loginName = "";
    private static String avatarUrl = "";
    private static int sex = -1;
    private static String university = "";
    private static String csConvId = "";
    private static int shareIconState = -1;
    private static String equipmentId = "";
    private static String logSessionId = "";

    public static int TYPE_NONE = 0;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    /**
     * The first Context passed decides the SharedPreferences instance; later contexts are ignored.
     */
    public static SharedPreferences getPrefs(Context _context) {
        if (prefs == null) {
            prefs = _context.getSharedPreferences("usernewinfo", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean getBoolean2(Context _context, String key, boolean defValue) {
        return getPrefs(_context).getBoolean(key, defValue);
    }

    public static int getInt2(Context _context, String key, int defValue) {
        return getPrefs(_context).getInt(key, defValue);
    }

    public static long getLong2(Context _context, String key, long defValue) {
        return getPrefs(_context).getLong(key, defValue);
    }

    public static String getString2(Context _context, String key, String defValue) {
        return getPrefs(_context).getString(key, defValue);
    }

    public static void putBoolean(Context _context, String key, boolean value) {
        SharedPreferences.Editor edit = getPrefs(_context).edit();
        edit.putBoolean(key, value);
        // apply() writes to disk asynchronously, but the in-memory SharedPreferences changes at
        // once, so reads right after see the new value.
        edit.apply();
    }

    public static void putInt(Context _context, String key, int value) {
        SharedPreferences.Editor edit = getPrefs(_context).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void putLong(Context _context, String key, long value) {
        SharedPreferences.Editor edit = getPrefs(_context).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void putString(Context _context, String key, String value) {
        SharedPreferences.Editor edit = getPrefs(_context).edit();
        // null is stored as "", so strings written here never read back as null. The cached
        // getters then treat that "" as not loaded and re-read each time.
        edit.putString(key, value == null ? "" : value);
        edit.apply();
    }

    /**
     * Only the file is cleared; the static copies keep their values until clearCache() runs.
     */
    public static void clear(Context _context) {
        SharedPreferences.Editor edit = getPrefs(_context).edit();
        edit.clear();
        edit.apply();
    }

    /**
     * equipmentId is not reset here and keeps its value across this call.
     */
    public static void clearCache() {
        // -1 makes getUserId() re-read the file and isLoggedIn() report false until then.
        userId = -1;
        userIdString = "";
        loginName = "";
        avatarUrl = "";
        sex = -1;
        university = "";
        csConvId = "";
        shareIconState = -1; // 初始状态
        logSessionId = "";
    }

    /**
     * The value is persisted before the cache changes. isLoggedOut() then reads the new cached id,
     * or re-reads the file when it is <= 0.
     */
    public static void setUserId(Context _context, int _userId) {
        putInt(_context, "userid", _userId);
        userId = _userId;

        if (isLoggedOut(_context)) {
            userIdString = "";
        } else {
            userIdString = "" + userId;
        }
    }

    public static int getUserId(Context _context) {
        // Any id <= 0 counts as not loaded, so a logged-out user causes a file read on every call.
        if (userId <= 0) {
            userId = getInt2(_context, "userid", 0);
        }

        return userId;
    }

    public static String getUserIdString(Context _context) {
        if (TextUtils.isEmpty(userIdString)) {
            // The stored id is reloaded whenever the string is empty, which is every call while
            // logged out.
            userId = getInt2(_context, "userid", 0);
            if (isLoggedOut(_context)) {
                userIdString = "";
            } else {
                userIdString = "" + userId;
            }
        }

        return userIdString;
    }

    public static void setUfoId(Context _context, String ufoid) {
        putString(_context, "ufoid", ufoid);
    }

    public static void setTataId(Context _context, String tataId) {
        putString(_context, "tata_id", tataId);
    }

    public static String getTataId(Context _context) {
        return getString2(_context, "tata_id", "");
    }

    public static void setBodyLength(Context _context, String height) {
        putString(_context, "key_str_body_length", height);
    }

    public static void setProvince(Context _context, String province) {
        putString(_context, "key_str_province", province);
    }

    public static void setCity(Context _context, String city) {
        putString(_context, "key_str_city", city);
    }

    public static void setLocProvince(Context _context, String province) {
        putString(_context, "key_str_loc_province", province);
    }

    public static void setLocCity(Context _context, String city) {
        putString(_context, "key_str_loc_city", city);
    }

    public static void setLoveState(Context _context, int loveState) {
        putInt(_context, "love_state", loveState);
    }

    public static void setMajor(Context _context, String major) {
        putString(_context, "major", major);
    }

    public static String getMajor(Context _context) {
        return getString2(_context, "major", "");
    }

    public static void setUserKey(Context _context, String userKey) {
        putString(_context, "userkey", userKey);
    }

    public static String getUserKey(Context _context) {
        return getString2(_context, "userkey", "");
    }

    public static void setUserClass(Context _context, int userClass) {
        putInt(_context, "userClass", userClass);
    }

    public static void setUserLevel(Context _context, int userLevel) {
        putInt(_context, "userLevel", userLevel);
    }

    public static void setRozenStatus(Context _context, int status) {
        putInt(_context, "rozen_status", status);
    }

    public static int getRozenStatus(Context _context) {
        return getInt2(_context, "rozen_status", 0);
    }

    public static boolean isRozen(Context _context) {
        // Only stored status 1 counts; the default 0 and any other value give false.
        return (getRozenStatus(_context) == 1);
    }

    public static boolean isInfoCompleted(Context _context) {
        return getBoolean2(_context, "infoCompleted", false);
    }

    public static void setSex(Context _context, int _sex) {
        putInt(_context, "sex", _sex);
        sex = _sex;
    }

    public static int getSex(Context _context) {
        // -1 marks not loaded. An absent key caches 0, which is not re-read; storing -1 makes
        // every call read the file.
        if (sex == -1) {
            sex = getInt2(_context, "sex", 0);
        }
        return sex;
    }

    public static void setAvatarUrl(Context _context, String _avatarUrl) {
        putString(_context, "avatarurl", _avatarUrl);
        avatarUrl = _avatarUrl;
    }

    public static String getAvatarUrl(Context _context) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = getString2(_context, "avatarurl", "");
        }
        return avatarUrl;
    }

    public static void setAvatarStatus(Context _context, int _avatarStatus) {
        putInt(_context, "avatarStatus", _avatarStatus);
    }

    public static void setLoginName(Context _context, String _loginName) {
        putString(_context, "loginname", _loginName);
        loginName = _loginName;
    }

    public static String getLoginName(Context _context) {
        if (TextUtils.isEmpty(loginName)) {
            loginName = getString2(_context, "loginname", "");
        }
        return loginName;
    }

    /**
     * Bypasses the cache. "user" is returned only when the key is absent; a stored "" comes back
     * as "".
     */
    public static String getLoginNameOrDefault(Context _context) {
        return getString2(_context, "loginname", "user");
    }

    public static void setRealName(Context _context, String _realname) {
        putString(_context, "realname", _realname);
    }

    public static String getRealName(Context _context) {
        return getString2(_context, "realname", "");
    }

    public static void setBirthday(Context _context, String _birthday) {
        putString(_context, "birthday", _birthday);
    }

    public static void setTelPrefix(Context _context, String _telPrefix) {
        putString(_context, "telprefix", _telPrefix);
    }

    public static void setTotalPv(Context _context, int _pv) {
        putInt(_context, "total_pv", _pv);
    }

    public static void setTodayPv(Context _context, int _pv) {
        putInt(_context, "today_pv", _pv);
    }

    public static void setVerify(Context _context, int _verify) {
        putInt(_context, "verify", _verify);
    }

    public static void setUniversity(Context _context, String _university) {
        putString(_context, "university", _university);
        university = _university;
    }

    public static String getUniversity(Context _context) {
        if (TextUtils.isEmpty(university)) {
            university = getString2(_context, "university", "");
        }
        return university;
    }

    public static boolean isLoggedIn(Context _context) {
        userId = getUserId(_context);
        // Both 0 and -1 mean no user, the same rule isValidId applies. The field is refreshed here
        // as a side effect.
        return userId != 0 && userId != -1;
    }

    public static boolean isLoggedOut(Context _context) {
        return !isLoggedIn(_context);
    }

    public static boolean isValidId(int _id) {
        return _id != 0 && _id != -1;
    }

    public static boolean isInvalidId(int _id) {
        return !isValidId(_id);
    }

    public static boolean isCurrentUser(Context _context, int _userId) {
        // Compares with the userId field that the isLoggedIn call inside isLoggedOut has just
        // refreshed.
        return !isLoggedOut(_context) && _userId == userId;
    }

    // 系统会话id
    public static String getSysConvId(Context _context) {
        return getString2(_context, "sys_conv_id", "");
    }

    public static void setSysConvId(Context _context, String _sysConvId) {
        putString(_context, "sys_conv_id", _sysConvId);
    }

    public static void setCsConvId(Context _context, String _csConvId) {
        putString(_context, "cs_conv_id", _csConvId);
        csConvId = _csConvId;
    }

    public static String getCsConvId(Context _context) {
        if (TextUtils.isEmpty(csConvId)) {
            csConvId = getString2(_context, "cs_conv_id", "");
        }
        return csConvId;
    }

    // 新版本apkId
    public static long getNewApkId(Context _context) {
        return getLong2(_context, "new_apk_id", 0);
    }

    public static void setNewApkId(Context _context, long _newApkId) {
        putLong(_context, "new_apk_id", _newApkId);
    }

    public static int getLastNotiTimestamp(Context _context) {
        return getInt2(_context, "last_noti_timestamp", 0);
    }

    public static void setLastNotiTimestamp(Context _context, int _lastTimestamp) {
        putInt(_context, "last_noti_timestamp", _lastTimestamp);
    }

    public static int getUnreadLikeNum(Context _context) {
        return getInt2(_context, "unread_like_noti_num", 0);
    }

    public static void setUnreadLikeNum(Context _context, int _num) {
        putInt(_context, "unread_like_noti_num", _num);
    }

    public static boolean hasUnreadLike(Context _context) {
        return getBoolean2(_context, "unread_like_tag", false);
    }

    public static void setUnreadLikeTag(Context _context, boolean _isUnread) {
        putBoolean(_context, "unread_like_tag", _isUnread);
    }

    public static int getUnreadCommentNum(Context _context) {
        return getInt2(_context, "unread_comment_noti_num", 0);
    }

    public static void setUnreadCommentNum(Context _context, int _num) {
        putInt(_context, "unread_comment_noti_num", _num);
    }

    public static boolean hasUnreadComment(Context _context) {
        return getBoolean2(_context, "unread_comment_tag", false);
    }

    public static void setUnreadCommentTag(Context _context, boolean _isUnread) {
        putBoolean(_context, "unread_comment_tag", _isUnread);
    }

    public static int getUnreadFollowNum(Context _context) {
        return getInt2(_context, "unread_follow_num", 0);
    }

    public static void setUnreadFollowNum(Context _context, int _num) {
        putInt(_context, "unread_follow_num", _num);
    }

    public static boolean hasUnreadFollow(Context _context) {
        return getBoolean2(_context, "unread_follow_tag", false);
    }

    public static void setUnreadFollowTag(Context _context, boolean _isUnread) {
        putBoolean(_context, "unread_follow_tag", _isUnread);
    }

    public static int getUnreadAtNum(Context _context) {
        return getInt2(_context, "unread_at_num", 0);
    }

    public static void setUnreadAtNum(Context _context, int _num) {
        putInt(_context, "unread_at_num", _num);
    }

    public static boolean hasUnreadAt(Context _context) {
        return getBoolean2(_context, "unread_at_tag", false);
    }

    public static void setUnreadAtTag(Context _context, boolean _isUnread) {
        putBoolean(_context, "unread_at_tag", _isUnread);
    }

    public static void setFlagAddFriendNum(Context _context, int flagNum) {
        // The key spelling must stay exactly as written, or previously stored counts are no longer
        // found.
        putInt(_context, "flag_add_firend_num", flagNum);
    }

    public static int getFlagAddFriendNum(Context _context) {
        return getInt2(_context, "flag_add_firend_num", 0);
    }

    public static void setGrowthType(Context _context, int _growthType) {
        putInt(_context, "growth_type", _growthType);
    }

    public static void setMyLocation(Context _context, String _loc) {
        LogUtil.logDebug(logTag, "setMyLocation:" + _loc);
        putString(_context, "location", _loc);
        // Seconds since the epoch, truncated into an int. For example, 1,500,000,000,123 ms is
        // stored as 1,500,000,000.
        setLocationTime(_context, (int) (System.currentTimeMillis() / 1000));
    }

    public static String getLocation(Context _context) {
        return getString2(_context, "location", "");
    }

    public static void setLocationTime(Context _context, int _time) {
        putInt(_context, "location_time", _time);
    }

    public static boolean isVideoEditHint(Context _context) {
        // Defaults to true, so the hint shows until clearVideoEditHint() stores false.
        return getBoolean2(_context, "video_edit_hint", true);
    }

    public static void clearVideoEditHint(Context _context) {
        putBoolean(_context, "video_edit_hint", false);
    }

    public static int getLocationTime(Context _context) {
        return getInt2(_context, "location_time", 0);
    }

    public static void disableRadar(Context _context) {
        putBoolean(_context, "radar", false);
    }

    public static boolean isRadarEnabled(Context _context) {
        // Enabled unless disableRadar() has stored false.
        return getBoolean2(_context, "radar", true);
    }

    // 用户手机号
    public static void setUserPhonePrefix(Context context, String prefix) {
        putString(context, "user_phone_prefix", prefix);
    }

    public static String getUserPhonePrefix(Context context) {
        return getString2(context, "user_phone_prefix", "");
    }

    public static void setUserPhoneNum(Context context, String mobileNum) {
        putString(context, "user_phone_num", mobileNum);
    }

    public static String getUserPhoneNum(Context context) {
        return getString2(context, "user_phone_num", "");
    }

    public static void setPhonebookUpdated(Context _context, boolean updateed) {
        putBoolean(_context, "phonebook_updateed", updateed);
    }

    public static void setExpressionPagerIndex(Context _context, int _pageIndex) {
        putInt(_context, "expression_pager_index", _pageIndex);
    }

    public static int getExpressionPagerIndex(Context _context) {
        // -1 when no page index has been saved.
        return getInt2(_context, "expression_pager_index", -1);
    }

    public static void setExpressionPagerChildIndex(Context _context, int _pagChildIndex) {
        putInt(_context, "expression_pager_child_index", _pagChildIndex);
    }

    public static int getExpressionPagerChildIndex(Context _context) {
        return getInt2(_context, "expression_pager_child_index", 0);
    }

    // 发现页面设置用户头像 默认 ”“
    public static void setDiscoveryPageUserAvatar(Context _context, String _url) {
        putString(_context, "discovery_page_user_avatar", _url);
    }

    public static String getDiscoveryPageUserAvatar(Context _context) {
        return getString2(_context, "discovery_page_user_avatar", "");
    }

    public static void setDiscoveryPageFlashchatName(Context _context, String _name) {
        putString(_context, "discovery_page_flashchat_name", _name);
    }

    public static String getDiscoveryPageFlashchatName(Context _context) {
        return getString2(_context, "discovery_page_flashchat_name", "");
    }

    public static void setProfilePopupAddFriendBubble(Context _context, int _status) {
        putInt(_context, "profile_popup_add_friend_bubble", _status);
    }

    public static int getProfilePopupAddFriendBubble(Context _context) {
        return getInt2(_context, "profile_popup_add_friend_bubble", 0);
    }

    public static void setGuideMainClickToRefresh(Context _context, int _clickNum) {
        putInt(_context, "guide_main_click_to_refresh", _clickNum);
    }

    public static int getGuideMainClickToRefresh(Context _context) {
        return getInt2(_context, "guide_main_click_to_refresh", 0);
    }

    public static boolean isConvSynced(Context _context) {
        return getBoolean2(_context, "conv_sync_status", false);
    }

    public static void setConvSyncStatus(Context _context, boolean _status) {
        putBoolean(_context, "conv_sync_status", _status);
    }

    public static void setLoginToken(Context _context, String _logToken) {
        putString(_context, "login_token", _logToken);
    }

    public static String getLoginToken(Context _context) {
        return getString2(_context, "login_token", "");
    }

    public static void setGuideCardType(Context _context, int _type) {
        putInt(_context, "guide_card_type", _type);
    }

    public static int getGuideCardType(Context _context) {
        return getInt2(_context, "guide_card_type", TYPE_NONE);
    }

    public static void setUnreadTrendsNum(Context _context, int _num) {
        putInt(_context, "unread_trends_num", _num);
    }

    public static int getUnreadTrendsNum(Context _context) {
        return getInt2(_context, "unread_trends_num", 0);
    }

    public static void incrementUnreadTrendsNum(Context _context) {
        // An absent key starts from 0, so the first increment stores 1.
        int num = getUnreadTrendsNum(_context);
        num += 1;
        putInt(_context, "unread_trends_num", num);
    }

    public static void setXiaotataAvatarUrl(Context _context, String _url) {
        putString(_context, "xiaotata_avatar_url", _url);
    }

    public static String getXiaotataAvatarUrl(Context _context) {
        // Without a stored value a relative asset path is returned, not a full URL.
        return getString2(_context, "xiaotata_avatar_url", "avatar/avatar_tata.png");
    }

    public static void setKeyboardHeight(Context _context, int _height) {
        putInt(_context, "keyboard_height", _height);
    }

    public static int getKeyboardHeight(Context _context) {
        // The dimension fallback is resolved on every call, even when a height is stored; it is
        // truncated to whole pixels.
        return getInt2(_context, "keyboard_height", (int) _context.getResources().getDimension(R.dimen.min_keyboard_height));
    }

    public static void setNewFeedIndicateStatus(Context _context, int _status) {
        putInt(_context, "new_feed_indicate_status", _status);
    }

    public static int getNewFeedIndicateStatus(Context _context) {
        // Defaults to 1, not 0.
        return getInt2(_context, "new_feed_indicate_status", 1);
    }

    public static void setDisplayShareIcon(Context _context, boolean _isDisplay) {
        // Only the file changes; isDisplayShareIcon() keeps its cached state until clearCache()
        // resets it to -1.
        putBoolean(_context, "is_display_share_icon", _isDisplay);
    }

    public static boolean isDisplayShareIcon(Context _context) {
        boolean isDisplayShareIcon = true;
        // shareIconState: -1 not loaded, 0 show the icon, 1 hide it. An absent key means show.
        if (shareIconState < 0) {
            if (getBoolean2(_context, "is_display_share_icon", true)) {
                shareIconState = 0;
            } else {
                shareIconState = 1;
            }
        }
        isDisplayShareIcon = (shareIconState == 0);
        return isDisplayShareIcon;
    }

    public static void setExpressionMoreText(Context _context, String _text) {
        putString(_context, "expression_more_text", _text);
    }

    public static String getExpressionMoreText(Context _context) {
        return getString2(_context, "expression_more_text", "");
    }

    public static void setExpressionFirstIndex(Context _context, int _index) {
        putInt(_context, "expression_first_index", _index);
    }

    public static int getExpressionFirstIndex(Context _context) {
        // Defaults to 3 when nothing is stored.
        return getInt2(_context, "expression_first_index", 3);
    }

    public static void setEquipmentId(Context _context, String _equipmentId) {
        putString(_context, "equipment_id", _equipmentId);
        equipmentId = _equipmentId;
    }

    public static String getEquipmentId(Context _context) {
        if (TextUtils.isEmpty(equipmentId)) {
            equipmentId = getString2(_context, "equipment_id", "");
        }
        return equipmentId;
    }

    public static void setLastClipboardContent(Context _context, String _content) {
        putString(_context, "last_clipboard_content", _content);
    }

    public static String getLastClipboardContent(Context _context) {
        return getString2(_context, "last_clipboard_content", "");
    }

    public static boolean isPostLinkGuide(Context _context) {
        return getBoolean2(_context, "post_link_guide", true);
    }

    public static void setPostLinkGuide(Context _context, boolean _isFirst) {
        putBoolean(_context, "post_link_guide", _isFirst);
    }

    public static void setCloseMsgListNotifyCount(Context _context, int _count) {
        putInt(_context, "close_msg_list_notify_count", _count);
    }

    public static int getCloseMsgListNotifyCount(Context _context) {
        return getInt2(_context, "close_msg_list_notify_count", 0);
    }

    public static void setCloseMsgListNotifyTimestamp(Context _context, long _time) {
        putLong(_context, "close_msg_list_notify_timestamp", _time);
    }

    public static long getCloseMsgListNotifyTimestamp(Context _context) {
        return getLong2(_context, "close_msg_list_notify_timestamp", 0);
    }

    public static void setMainpageDisplayNotifyCount(Context _context, int _count) {
        putInt(_context, "mainpage_display_notify_count", _count);
    }

    public static int getMainpageDisplayNotifyCount(Context _context) {
        return getInt2(_context, "mainpage_display_notify_count", 0);
    }

    public static void setProfileFillInfoPopupTimestamp(Context _context, long _time) {
        putLong(_context, "profile_fill_info_popup_timestamp", _time);
    }

    public static long getProfileFillInfoPopupTimestamp(Context _context) {
        return getLong2(_context, "profile_fill_info_popup_timestamp", 0);
    }

    public static boolean isSchoolOrCareerInfoEmpty(Context _context) {
        // The key spelling must stay as written to keep reading existing values. An absent key
        // counts as empty.
        return getBoolean2(_context, "school_or_career_info_is_empy", true);
    }

    public static void setSchoolOrCareerInfoEmpty(Context _context, boolean _isEmpty) {
        putBoolean(_context, "school_or_career_info_is_empy", _isEmpty);
    }

    public static void setLogSessionId(Context _context, String _sessionId) {
        // The cache may hold null here while the file holds "", hence the null check in
        // getLogSessionId().
        logSessionId = _sessionId;
        putString(_context, "log_session_id", _sessionId);
    }

    public static String getLogSessionId(Context _context) {
        if (logSessionId == null || logSessionId.isEmpty()) {
            logSessionId = getString2(_context, "log_session_id", "");
        }

        return logSessionId;
    }

    public static void setHasUploadedDeviceInfo(Context _context, boolean _bool) {
        putBoolean(_context, "has_upload_device_info", _bool);
    }

    public static boolean hasUploadedDeviceInfo(Context _context) {
        return getBoolean2(_context, "has_upload_device_info", false);
    }

    public static void setGuideLikeBubbleInNews(Context _context, int _num) {
        putInt(_context, "guide_like_bubble_in_news", _num);
    }

    public static int getGuideLikeBubbleInNews(Context _context) {
        return getInt2(_context, "guide_like_bubble_in_news", 0);
    }

    public static void setAppVersionCode(Context _context, int _versionCode) {
        putInt(_context, "app_version_code", _versionCode);
    }

    public static int getAppVersionCode(Context _context) {
        // -1 means no version code has been recorded.
        return getInt2(_context, "app_version_code", -1);
    }

    public static void setNewUserGuideFinished(Context _context, boolean _bool) {
        putBoolean(_context, "new_user_guide_finish", _bool);
    }

    public static boolean isNewUserGuideFinished(Context _context) {
        // Defaults to true, so the guide counts as finished unless false was stored.
        return getBoolean2(_context, "new_user_guide_finish", true);
    }

    // Names the screens use for the values above, and a few more account states.

    /** Steps of the guide a new user goes through after signing in; 0 when there is none. */
    public static final int GUIDE_NONE = 0;
    public static final int GUIDE_REQ_CONTACT = 1;
    public static final int GUIDE_CONTACT_PERMISSION = 2;
    public static final int GUIDE_FILL_INFO = 3;

    public static String getAvatar(Context _context) {
        return getAvatarUrl(_context);
    }

    public static String getUserName(Context _context) {
        return getLoginName(_context);
    }

    public static String getUsername(Context _context) {
        return getLoginName(_context);
    }

    public static String getNickname(Context _context) {
        return getLoginName(_context);
    }

    public static int getGender(Context _context) {
        return getSex(_context);
    }

    public static boolean getBoolean(Context _context, String key, boolean defValue) {
        return getBoolean2(_context, key, defValue);
    }

    public static boolean isSelf(Context _context, int _userId) {
        return isCurrentUser(_context, _userId);
    }

    /** The IM client id of the signed-in user: the user id as text, "" while signed out. */
    public static String getClientId(Context _context) {
        return getUserIdString(_context);
    }

    public static String getMyId(Context _context) {
        return getUserIdString(_context);
    }

    public static int getUid(Context _context) {
        return getUserId(_context);
    }

    public static String getToken(Context _context) {
        return getLoginToken(_context);
    }

    /** The conversation with the service assistant. */
    public static String getAssistantConvId(Context _context) {
        return getCsConvId(_context);
    }

    public static String getServiceConversationId(Context _context) {
        return getCsConvId(_context);
    }

    public static String getAssistantAvatarUrl(Context _context) {
        return getXiaotataAvatarUrl(_context);
    }

    /** The system conversation, whose cache is dropped on sign-out. */
    public static String getConversationId(Context _context) {
        return getSysConvId(_context);
    }

    public static boolean isFrozen(Context _context) {
        return isRozen(_context);
    }

    public static String getPhoneNum(Context _context) {
        return getUserPhoneNum(_context);
    }

    public static String getPhonePrefix(Context _context) {
        return getUserPhonePrefix(_context);
    }

    public static boolean hasBasicInfo(Context _context) {
        return isInfoCompleted(_context);
    }

    public static String getHometownProvince(Context _context) {
        return getString2(_context, "key_str_province", "");
    }

    public static String getHometownCity(Context _context) {
        return getString2(_context, "key_str_city", "");
    }

    public static String getHeight(Context _context) {
        return getString2(_context, "key_str_body_length", "");
    }

    public static String getMonolog(Context _context) {
        return getString2(_context, "monolog", "");
    }

    public static void setMonolog(Context _context, String _monolog) {
        putString(_context, "monolog", _monolog);
    }

    public static String getSchoolCompany(Context _context) {
        return getString2(_context, "school_company", "");
    }

    public static void setSchoolCompany(Context _context, String _schoolCompany) {
        putString(_context, "school_company", _schoolCompany);
    }

    public static String getMajorPost(Context _context) {
        return getString2(_context, "major_post", "");
    }

    public static void setMajorPost(Context _context, String _majorPost) {
        putString(_context, "major_post", _majorPost);
    }

    /** Age in whole years from the stored birthday ("yyyy-MM-dd"); 0 when it is unknown. */
    public static int getAge(Context _context) {
        int[] ymd = parseBirthday(getString2(_context, "birthday", ""));
        if (ymd == null) {
            return 0;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int age = now.get(java.util.Calendar.YEAR) - ymd[0];
        int month = now.get(java.util.Calendar.MONTH) + 1;
        if (month < ymd[1] || (month == ymd[1] && now.get(java.util.Calendar.DAY_OF_MONTH) < ymd[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The star sign of the stored birthday, "" when it is unknown. */
    public static String getConstellation(Context _context) {
        int[] ymd = parseBirthday(getString2(_context, "birthday", ""));
        if (ymd == null) {
            return "";
        }
        String[] names = _context.getResources().getStringArray(R.array.tatalib_constellations);
        // first day of each sign, from Capricorn's end in January
        int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int index = ymd[1] - 1;
        if (ymd[2] < startDays[index]) {
            index = (index + 11) % 12;
        }
        // names[0] is the sign that starts in January (Aquarius)
        return names[index];
    }

    private static int[] parseBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        String[] parts = birthday.trim().split("[-/.]");
        if (parts.length < 3) {
            return null;
        }
        try {
            int y = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            if (m < 1 || m > 12 || d < 1 || d > 31) {
                return null;
            }
            return new int[]{y, m, d};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Which guide step a new user must see next (GUIDE_*). */
    public static int getGuideStep(Context _context) {
        return getInt2(_context, "guide_step", GUIDE_NONE);
    }

    public static void setGuideStep(Context _context, int _step) {
        putInt(_context, "guide_step", _step);
    }

    /** Set when the account was frozen and the user may file a complaint. */
    public static boolean shouldShowComplain(Context _context) {
        return getBoolean2(_context, "show_complain", false);
    }

    public static void setShowComplain(Context _context, boolean _show) {
        putBoolean(_context, "show_complain", _show);
    }

    public static boolean isFillInfoGuideEnabled(Context _context) {
        return getBoolean2(_context, "fill_info_guide_enabled", true);
    }

    public static long getFillInfoGuideTime(Context _context) {
        return getProfileFillInfoPopupTimestamp(_context);
    }

    public static void setFillInfoGuideTime(Context _context, long _time) {
        setProfileFillInfoPopupTimestamp(_context, _time);
    }

    public static void setFollowNotifyCount(Context _context, int _count) {
        putInt(_context, "follow_notify_count", _count);
    }

    public static int getFollowNotifyCount(Context _context) {
        return getInt2(_context, "follow_notify_count", 0);
    }

    public static void setFollowNotifyFlag(Context _context, boolean _flag) {
        putBoolean(_context, "follow_notify_flag", _flag);
    }

    public static boolean hasUnreadNotify(Context _context) {
        return getBoolean2(_context, "unread_notify", false);
    }

    public static void setUnreadNotify(Context _context, boolean _unread) {
        putBoolean(_context, "unread_notify", _unread);
    }

    /** The signed-in user as a liker row: name, avatar and sex. */
    public static com.remote.api.model.user.LikerInfo getUserInfo(Context _context) {
        com.remote.api.model.user.LikerInfo info = new com.remote.api.model.user.LikerInfo();
        info.name = getUserName(_context);
        info.headImage = getAvatar(_context);
        info.sex = getSex(_context);
        return info;
    }
}
