/*
 * Gathers static helpers used across the app's screens: binding post text (the author and topic
 * line, link icons, mentions, keyword highlights, tags and comments) onto TextViews as spans,
 * building dialogs and popups, checking and formatting strings, dates and URLs, and reading or
 * writing user state in UserPrefs, the per-user DiskCache and the setting switches. The profile
 * helpers share the cached "profile_info" bytes: saveProfile writes them whole, and
 * saveProfileUpdate patches only the fields a profile edit sent. The post-content binders run in a
 * fixed order, and each later pass starts from the TextView's current text so it keeps the spans
 * of earlier passes. Static state (the shared popup window, the slide positions and the
 * per-ViewPager listeners) lives for the whole process, so rebinding replaces entries rather than
 * adding to them. Logout closes the IM client when there is one, then clears login data and
 * restarts at FirstActivity.
 */
package com.talsavan.telvara.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.igexin.sdk.PushManager;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.adapter.PreferenceAdapter;
import com.talsavan.telvara.config.ApiKeys;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.model.FriendModel;
import com.talsavan.telvara.model.ImmUserBean;
import com.talsavan.telvara.model.MaybeKnownModel;
import com.talsavan.telvara.model.SettingSwitchModel;
import com.talsavan.telvara.model.SimpleInfoExtra;
import com.talsavan.telvara.receiver.NetworkReceiver;
import com.telvara.protocol.api.request.user.profile.BasicInfoRequest;
import com.telvara.proto.account.api.model.CareerInfo;
import com.telvara.proto.account.api.model.DeviceInfo;
import com.telvara.proto.account.api.model.EducationInfo;
import com.telvara.proto.account.api.model.FriendRequests;
import com.telvara.proto.account.api.model.InvitedPhones;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.proto.account.api.model.UserStatus;
import com.telvara.proto.system.SystemProto;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.config.api.model.ConfigInfo;
import com.telvara.proto.config.api.model.DiscoveryConfig;
import com.telvara.proto.config.api.model.SettingSwitches;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.Mention;
import com.telvara.proto.feed.model.FeedProto.TopicEntry;
import com.telvara.tatalib.net.GlideCacheUtil;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.event.StringPairEvent;
import com.telvara.tatalib.cache.DiskCache;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UrlClickSpan;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.DrawableSpan;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {
    /**
     * Created when the class first loads, from Application.appContext, so that context must
     * already be set before any AppHelper member is touched.
     */
    private static PowerManager.WakeLock wakeLock = ((PowerManager) Application.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
    /**
     * The one popup shared by showConfirmText and showNotificationGuide; each call stores the new
     * popup here, replacing the earlier reference, and the click handlers dismiss whatever this
     * field holds at click time.
     */
    static PopupWindow popupWindow = null;
    /**
     * Last selected page of a preference slider, keyed by the hashCode of the preference array, so
     * only the same array instance brings back its position when a row is bound again.
     */
    private static final Map<Integer, Integer> SLIDE_STATES = new HashMap<>();
    /**
     * The listener bindPreferenceSlider last added to each pager, so a rebind can remove it first;
     * weak keys let a discarded ViewPager be collected without removing it here.
     */
    private static final Map<ViewPager, ViewPager.OnPageChangeListener> SLIDE_LISTENERS = new WeakHashMap<>();
    /**
     * Paired by index with FLASH_ROOM_COLORS: the icon path at index i takes the color at index i,
     * so both arrays must keep the same length (twelve) and order.
     */
    private static final String[] FLASH_ROOM_ICONS = {"sys/flashroom/icon_qinggan.png", "sys/flashroom/icon_fashion.png",
            "sys/flashroom/icon_bagua.png", "sys/flashroom/icon_meishi.png", "sys/flashroom/icon_dianying.png",
            "sys/flashroom/icon_yishu.png", "sys/flashroom/icon_ACG.png", "sys/flashroom/icon_yundong.png",
            "sys/flashroom/icon_gaoxiao.png", "sys/flashroom/icon_zatan.png", "sys/flashroom/icon_kexue.png",
            "sys/flashroom/icon_yinyue.png"};
    private static final int[] FLASH_ROOM_COLORS = {R.color.tata_pink_45, R.color.tata_green_45, R.color.tata_green_45,
            R.color.tata_pink_45, R.color.tata_blue_45, R.color.tata_pink_45, R.color.tata_green_45,
            R.color.tata_blue_45, R.color.tata_blue_45, R.color.tata_pink_45, R.color.tata_green_45,
            R.color.tata_blue_45};

    /**
     * Uses only the first topic of the post; with no topics the name stays "" and the id -1, and
     * the shared binder then draws just the author.
     */
    public static void bindPostOrigin(final Context context, TextView tvOrigin, UserInfo userInfo, TopicEntry[] topicEntries, final int forbidPop) {
        String topicName = "";
        int topicId = -1;
        if (EmptyChecks.isNotEmpty(topicEntries)) {
            TopicEntry topicEntry = topicEntries[0];
            topicName = topicEntry.name;
            topicId = topicEntry.id;
        }
        bindPostOriginText(context, tvOrigin, userInfo, topicName, topicId, forbidPop);
    }

    /**
     * Builds "author" or "author" + post-on text + topic as one SpannableString; nothing is set
     * when userInfo is null, so the view keeps its earlier text.
     */
    public static void bindPostOriginText(final Context context, TextView tvOrigin, final UserInfo userInfo, String topicName, final int topicId, final int forbidPop) {
        if (userInfo != null) {
            OnClickListener listenerUser = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(context, userInfo.userId, forbidPop, 0);
                }
            };

            OnClickListener listenerTopic = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicHomepageById(context, topicId);
                }

            };

            int color1 = ContextCompat.getColor(context, R.color.tata_black_45);
            int colorTopic = ContextCompat.getColor(context, R.color.tata_note_45);

            // A remark name the user gave this author replaces the login name here, and every span
            // offset below is measured from the length of this shown text.
            String userName = getPostOriginUserText(userInfo.userId, userInfo.loginName);
            String postOn = context.getString(R.string.Util_post_on);
            StringBuilder builder = new StringBuilder();
            builder.append(userName);
            if (!TextUtils.isEmpty(topicName)) {
                builder.append(postOn).append(topicName);
            }

            SpannableString spanText = new SpannableString(builder);
            int len1 = userName.length();
            // 点击发帖人登录名，打开他的主页
            spanText.setSpan(new ListenerClickableSpan(listenerUser), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(color1), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Worked example: a 3-char name, a 4-char post-on text and a 4-char topic give 11
            // chars; the author spans cover 0–3, the topic click and color cover 3–11, and bold
            // covers only 7–11, the topic name itself.
            if (!TextUtils.isEmpty(topicName)) {
                int len2Start = userName.length();
                int len2End = builder.length();
                // 点击发帖话题
                spanText.setSpan(new ListenerClickableSpan(listenerTopic), len2Start, len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(colorTopic), len2Start, len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), len2Start + postOn.length(), len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvOrigin.setText(spanText);
            // ClickableSpans only receive taps when the TextView has a LinkMovementMethod; without
            // this line neither the author nor the topic opens.
            tvOrigin.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Same layout as bindPostOriginText, but both taps also report the card position through
     * RemoteRequests.clickedCardBanner after opening the page.
     */
    public static void bindPostOriginWithClick(final Context context, TextView tvOrigin, final UserInfo userInfo, TopicEntry[] topicEntries, final int forbidPop, final int position) {
        String topicName = "";
        int topicId = -1;
        if (EmptyChecks.isNotEmpty(topicEntries)) {
            TopicEntry topicEntry = topicEntries[0];
            topicName = topicEntry.name;
            topicId = topicEntry.id;
        }

        if (userInfo != null) {
            OnClickListener listenerUser = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(context, userInfo.userId, forbidPop, 0);
                    RemoteRequests.clickedCardBanner(context,  position, null);
                }
            };

            // topicId is reassigned above, so it is not effectively final; the anonymous listener
            // needs this final copy to capture it.
            final int topicIdf = topicId;
            OnClickListener listenerTopic = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicHomepageById(context, topicIdf);
                    RemoteRequests.clickedCardBanner(context,  position, null);
                }

            };

            int color1 = ContextCompat.getColor(context, R.color.tata_black_45);
            int colorTopic = ContextCompat.getColor(context, R.color.tata_note_45);

            String userName = getPostOriginUserText(userInfo.userId, userInfo.loginName);
            String postOn = context.getString(R.string.Util_post_on);
            StringBuilder builder = new StringBuilder();
            builder.append(userName);
            if (!TextUtils.isEmpty(topicName)) {
                builder.append(postOn).append(topicName);
            }

            SpannableString spanText = new SpannableString(builder);
            int len1 = userName.length();
            // 点击发帖人登录名，打开他的主页
            spanText.setSpan(new ListenerClickableSpan(listenerUser), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(color1), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(topicName)) {
                int len2Start = userName.length();
                int len2End = builder.length();
                // 点击发帖话题
                spanText.setSpan(new ListenerClickableSpan(listenerTopic), len2Start, len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(colorTopic), len2Start, len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), len2Start + postOn.length(), len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvOrigin.setText(spanText);
            tvOrigin.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Variant for dark backgrounds: the same span layout as bindPostOriginText, with the author
     * name drawn in white.
     */
    public static void bindPostOriginWhite(final Context context, TextView tvOrigin, final UserInfo userInfo, TopicEntry[] topicEntries, final int forbidPop) {
        String topicName = "";
        int topicId = -1;
        if (EmptyChecks.isNotEmpty(topicEntries)) {
            TopicEntry topicEntry = topicEntries[0];
            topicName = topicEntry.name;
            topicId = topicEntry.id;
        }
        bindPostOriginWhiteText(context, tvOrigin, userInfo, topicName, topicId, forbidPop);
    }

    public static void bindPostOriginWhiteText(final Context context, TextView tvOrigin, final UserInfo userInfo, String topicName, final int topicId, final int forbidPop) {
        if (userInfo != null) {
            OnClickListener listenerUser = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(context, userInfo.userId, forbidPop, 0);
                }
            };

            OnClickListener listenerTopic = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicHomepageById(context, topicId);
                }

            };

            int color1 = ContextCompat.getColor(context, R.color.white);
            int colorTopic = ContextCompat.getColor(context, R.color.tata_note_45);

            String userName = getPostOriginUserText(userInfo.userId, userInfo.loginName);
            String postOn = context.getString(R.string.Util_post_on);
            StringBuilder builder = new StringBuilder();
            builder.append(userName);
            if (!TextUtils.isEmpty(topicName)) {
                builder.append(postOn).append(topicName);
            }

            SpannableString spanText = new SpannableString(builder);
            int len1 = userName.length();
            // 点击发帖人登录名，打开他的主页
            spanText.setSpan(new ListenerClickableSpan(listenerUser), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(color1), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(topicName)) {
                int len2Start = userName.length();
                int len2End = builder.length();
                // 点击发帖话题
                spanText.setSpan(new ListenerClickableSpan(listenerTopic), len2Start, len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(colorTopic), len2Start, len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), len2Start + postOn.length(), len2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvOrigin.setText(spanText);
            tvOrigin.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // 有备注名时显示备注名，否则显示原名
    public static String getPostOriginUserText(int userId, String userName) {
        String name = userName == null ? "" : userName;
        // A non-empty remark name wins; otherwise the login name, with null turned into "" so
        // callers can take its length safely.
        String remarkName = UserUtil.getRemarkName(userId);
        return !TextUtils.isEmpty(remarkName) ? remarkName : name;
    }

    /**
     * Click span that forwards taps to a plain OnClickListener, so callers can reuse view
     * listeners inside spanned text; a null listener makes the tap do nothing but clear the
     * highlight.
     */
    public static class ListenerClickableSpan extends ClickableSpan {

        public OnClickListener listener;

        public ListenerClickableSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
            // Reads its color from Application.appContext, not the widget's context, so it works
            // for any TextView this span sits in.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(ContextCompat.getColor(Application.appContext, android.R.color.transparent)); // 点击时，背景不需要颜色
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);		//设置span颜色
            ds.setUnderlineText(false);		//去掉span文字下面的划线
        }

    }


    /**
     * The annotation only silences the API-level lint check; the runtime SDK test inside keeps
     * older devices off the tint call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Dialog createLoadingDialog(Context activity, String message, boolean cancellable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(cancellable);
        View view = View.inflate(activity, R.layout.dialog_loading, null);
        builder.setView(view);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        TextView ttvHint = (TextView) view.findViewById(R.id.tv_hint);

        // 5.0及以上设置进度条颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setIndeterminateTintList exists from API 21 only, so older devices keep the layout's
            // default progress color.
            progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(activity, R.color.dialog_pro_color));
        }

        // An empty message leaves the hint text that the layout itself declares.
        if (!TextUtils.isEmpty(message)) {
            ttvHint.setText(message);
        }

        return builder.create();
    }

    /**
     * Neither cancelable by back nor by touching outside; the confirm TextView only calls the
     * given listener, so that listener has to dismiss the dialog when it should close.
     */
    public static AlertDialog createReportDialog(Context context, String hint, String confirm, final OnClickListener listener, int colorConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        View view = View.inflate(context, R.layout.dialog_report, null);
        builder.setView(view);

        TextView tvHint = (TextView) view.findViewById(R.id.hint_text);
        TextView tvConfirm = (TextView) view.findViewById(R.id.hint_confirm);

        tvHint.getPaint().setFakeBoldText(true);
        tvConfirm.getPaint().setFakeBoldText(true);

        // Empty hint or confirm text hides that view entirely instead of leaving a blank row.
        if (!TextUtils.isEmpty(hint)) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(hint);
        } else {
            tvHint.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirm)) {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(confirm);
            if (listener != null) tvConfirm.setOnClickListener(listener);

        } else {
            tvConfirm.setVisibility(View.GONE);
        }

        return builder.create();
    }

    /**
     * 获取activity的宽度
     */
    public static final int getActivityWidth(Context activity) {
        // The context must really be an Activity; any other Context fails the cast with
        // ClassCastException.
        return ((Activity) activity).getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Measures the default display through the application context, so it needs no Activity and
     * gives the same value as getDisplayWidth.
     */
    public static final int getScreenWidth() {
        return ((WindowManager) Application.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Returns the MD5 of the string as 32 lowercase hex digits, or "" when the MD5 algorithm
     * cannot be obtained.
     */
    public static String md5(String string) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // 每个字符只取低8位
        char[] chars = string.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        // Because each char is cut to its low byte, the hash equals a standard MD5 of the string
        // only when every char is at most 0xFF; for ASCII text it equals the UTF-8 MD5.
        byte[] hash = digest.digest(bytes);

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" first; for
            // example 0x0a becomes "0a", keeping every byte at two digits.
            if ((hash[i] & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(hash[i] & 0xFF));
        }

        return hex.toString().toLowerCase();
    }

    /**
     * Both confirm helpers end in showConfirmText, whose button finishes the activity; they differ
     * only in the message resource.
     */
    public static void showExitConfirm(Activity activity, View anchor) {
        showConfirmRes(activity, anchor, R.string.exit_when_modified);
    }

    public static void showQuitConfirm(Activity activity, View anchor) {
        showConfirmRes(activity, anchor, R.string.are_you_sure_to_quit);
    }

    public static void showConfirmRes(Activity activity, View anchor, int strId) {
        String hint = activity.getString(strId);
        showConfirmText(activity, anchor, hint);
    }

    /**
     * Hides the keyboard before showing the popup so the anchor and popup are not covered; the
     * only button dismisses the popup, clears the shared field and finishes the given activity.
     */
    public static void showConfirmText(final Activity activity, View anchor, String hint) {
        hideSoftInputFromActivity(activity);

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after dismissing so the next confirm popup starts from null rather
                    // than from a dismissed window.
                    popupWindow = null;
                }
                activity.finish();
            }
        };

        // The previous shared popup is handed to PopupUtils along with the new content, and
        // whatever it returns becomes the shared popup.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, hint, anchor, false, click);
    }

    /**
     * 验证邮箱
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        String regexString = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        Pattern pattern = Pattern.compile(regexString);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Only the +86 prefix gets a strict pattern; every other prefix accepts any all-digit string
     * of at least 4 digits, and empty or non-digit input is false.
     */
    public static boolean isValidPhone(String phone, String phonePrefix) {
        boolean flag = false;
        boolean isChinese = "+86".equals(phonePrefix);
        if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
            if (isChinese) {
                // Eleven digits: a leading 1, a second digit from 3 to 9, then nine more; the "|"
                // inside the class could match a pipe, but the digits-only check above already
                // rules that out.
                Pattern pattern = Pattern.compile("^1[3|4|5|6|7|8|9]\\d{9}$");
                Matcher matcher = pattern.matcher(phone);
                flag = matcher.matches();
            } else {
                if (phone.length() >= 4) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 小于10的数字前面补0，大于等于10的数字输出与自己相同的字符串。如5输出05，30输出30
     */
    public static String padTwoDigits(int input) {
        // Inputs below 10 get one leading zero: 5 gives "05", 30 gives "30".
        return (input < 10) ? "0" + input : String.valueOf(input);
    }

    /**
     * Returns 0 when the package lookup fails, so callers can compare codes without handling an
     * exception.
     */
    public static int getVersionCode(Context context) {
        int version_code = 0;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            version_code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        String version_name = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives "": request headers can't carry null strings.
            version_name = pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Non-production builds get a suffix naming their environment: with environment 1 a name N
        // becomes "N (DEV)", 2 gives "(FT)", 3 gives "(PRE)", and any other value leaves the name
        // as it is.
        if (ApiKeys.environment == 1) {
            version_name += " (DEV)";
        } else if (ApiKeys.environment == 2) {
            version_name += " (FT)";
        } else if (ApiKeys.environment == 3) {
            version_name += " (PRE)";
        }
        return version_name;
    }

    /**
     * Unlike hideSoftInputFromActivity, this trusts its arguments: a null context or view fails
     * here.
     */
    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * getManifestMetaData returns "" rather than null, so the equals call here cannot fail on a
     * missing channel.
     */
    public static boolean isGoogleChannel(Context mContext) {
        return getUmengChannel(mContext).equals("google");
    }

    public static String getUmengChannel(Context mContext) {
        return AppHelper.getManifestMetaData(mContext, "UMENG_CHANNEL");
    }

    /**
     * Reads a string from the application's manifest meta-data; a null context, missing package
     * manager, info or meta bundle, or a missing or empty value all give "".
     */
    public static String getManifestMetaData(Context mContext, String key) {
        String ret = "";
        if (mContext == null) {
            return ret;
        }

        try {
            PackageManager pm = mContext.getPackageManager();
            if (pm == null) {
                return ret;
            }
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return ret;
            }
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return ret;
            }
            ret = metaData.getString(key);
            // Normalizes a missing key (null from the Bundle) and an empty value to the same "".
            if (TextUtils.isEmpty(ret)) {
                ret = "";
            }
        } catch (NoClassDefFoundError e) {
            LogUtil.logError("util", e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("util", e.getMessage());
        }

        return ret;
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens,
     * because the window token comes from that view.
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        if (activity != null) {
            View focusedView = activity.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focusedView != null && imm != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * The view should already be focused and attached, or the input method manager has nothing to
     * show the keyboard for.
     */
    public static void showSoftInput2(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * value must not be null; it is compared against ApiKeys.channel with equals.
     */
    public static boolean isConfigValue(String value) {
        return value.equals(ApiKeys.channel);
    }

    public static int boolToInt(boolean bool) {
        return bool == false ? 0 : 1;
    }

    public static boolean isEqualToOne(int value) {
        return value == 1;
    }

    /**
     * One DiskCache per logged-in user id, so keys such as "profile_info" and the
     * notification-guide counter belong to that user; logged-out state shares the single
     * "somebody" cache.
     */
    public static DiskCache getUserCache() {
        String mUserIdStr = UserPrefs.getUserIdString(Application.appContext);
        if (UserPrefs.isLoggedOut(Application.appContext)) {
            mUserIdStr = "somebody";
        }
        return DiskCache.getCache(Application.appContext, mUserIdStr);
    }

    /**
     * Shared across users; isTrustedUrl reads the server config from here under "config_info".
     */
    public static DiskCache getCommonCache() {
        return DiskCache.getCache(Application.appContext, "common");
    }

    /**
     * Produces "MANUFACTURER:MODEL, SDK:RELEASE, Version:name", where the version name carries the
     * environment suffix from getVersionName.
     */
    public static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER).append(":");
        builder.append(Build.MODEL).append(", ");
        builder.append("SDK:");
        builder.append(Build.VERSION.RELEASE).append(", ").append("Version:");
        builder.append(AppHelper.getVersionName(Application.appContext));
        return builder.toString();
    }

    /**
     * Runs only while no equipment id is stored; on Android 6.0+ READ_PHONE_STATE is requested
     * first, and both the granted and denied callbacks try to read the id anyway.
     */
    public static void requestImeiIfMissing(final Context context) {
        if (TextUtils.isEmpty(UserPrefs.getEquipmentId(context))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0及以上,先请求权限
                com.yanzhenjie.permission.AndPermission.with(context)
                        .permission(new String[]{"android.permission.READ_PHONE_STATE"})
                        .callback(new com.yanzhenjie.permission.PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                LogUtil.logDebug("getImeiInfo", "success");
                                saveDeviceId(context);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                LogUtil.logDebug("getImeiInfo", "failed");
                                // Also tried on denial; saveDeviceId catches the failure from a
                                // missing permission, so nothing is stored then.
                                saveDeviceId(context);
                            }
                        })
                        .start();
            } else {
                saveDeviceId(context);
            }
        }
    }

    /**
     * Stores the telephony device id in UserPrefs; any exception, including a missing permission,
     * is printed and nothing is saved.
     */
    private static void saveDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String eid = telephonyManager.getDeviceId();
                UserPrefs.setEquipmentId(context, eid);
                LogUtil.logDebug("getDeviceId", "eid:" + eid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回设备信息, uid格式为[android_id]_[IMEI]
     */
    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (context != null) {
            StringBuilder builder = new StringBuilder();
            String version = Build.VERSION.RELEASE;
            // appVersion below gets the version name, including the environment suffix.
            String channel = AppHelper.getVersionName(context);
            // 手机品牌:手机型号
            builder.append(Build.MANUFACTURER).append(":").append(Build.MODEL);
            String deviceStr = builder.toString();
            // android id
            String mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 检查IMEI是否有权限
            final StringBuilder imei = new StringBuilder("");
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            com.yanzhenjie.permission.AndPermission.with(context)
                    .permission(new String[]{"android.permission.READ_PHONE_STATE"})
                    .callback(new com.yanzhenjie.permission.PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            String eid = telephonyManager.getDeviceId();
                            imei.append(eid);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        }
                    })
                    .start();

            // uid joins the Android ID and whatever the permission callback has put into imei with
            // an underscore.
            String uid = mAndroidId + "_" + imei;

            deviceInfo.device = deviceStr;
            deviceInfo.osVersion = version;
            deviceInfo.appVersion = channel;
            deviceInfo.uid = uid;
        }
        return deviceInfo;
    }

    /**
     * Copies the server's account status into UserPrefs in one editor transaction; a null profile
     * changes nothing.
     */
    public static void saveUserStatus(Context context, UserStatus.Data profile) {
        if (profile != null) {
            SharedPreferences preferences = UserPrefs.getPrefs(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("userClass", profile.userClass);
            editor.putInt("userLevel", profile.userLevel);
            // The key spelling "rozen_status" is what readers of this preference use, so it must
            // stay as written.
            editor.putInt("rozen_status", profile.frozenStatus);
            editor.putBoolean("infoCompleted", profile.infoCompleted);
            editor.putInt("avatarStatus", profile.avatarStatus);
            editor.putBoolean("new_user_guide_finish", profile.newUserGuideFinish);
            editor.apply();
            // a frozen account sees the complaint screen over the home screen (routeByUserStatus)
            UserPrefs.setShowComplain(context, profile.frozenStatus != 0);

            UserPrefs.setXiaotataAvatarUrl(Application.appContext, profile.xiaotataAvatarUrl);
        }
    }

    /**
     * Saving basic info also marks the profile as complete, since these fields are what completes
     * it.
     */
    public static void saveBasicInfo(Context context, BasicInfoRequest bi) {
        if (bi != null) {
            SharedPreferences.Editor editor = UserPrefs.getPrefs(context).edit();
            editor.putBoolean("infoCompleted", true);
            editor.putString("avatarurl", bi.avatar);
            editor.putInt("sex", bi.gender);
            editor.putString("loginname", bi.nickname);
            editor.apply();
        }
    }

    /**
     * Writes the whole profile into the user cache and many single fields into UserPrefs; several
     * setters run more than once, and the last call decides the stored value.
     */
    public static void saveProfile(Context context, ProfileInfo.Data profile) {
        if (profile != null) {
            // The raw bytes saved here are what saveProfileUpdate later parses and patches, so
            // both must use the same key and message type.
            getUserCache().putBytes("profile_info", ProfileInfo.Data.toByteArray(profile));
            UserPrefs.setAvatarUrl(context, profile.avatarUrl);

            if (profile.school != null) {
                UserPrefs.setUniversity(context, profile.school.name);
            }
            UserPrefs.setLocProvince(context, profile.locProvince);
            UserPrefs.setMajor(context, profile.major);
            UserPrefs.setUfoId(context, profile.ufoId);
            UserPrefs.setTataId(context, profile.tataId);
            UserPrefs.setProvince(context, profile.homeProvince);
            UserPrefs.setLoginName(context, profile.loginName);

            UserPrefs.setRealName(context, profile.realName);
            // University comes from the first education entry when there is one, else from
            // profile.school; major also follows the first education here.
            if ((profile.educations != null) && (profile.educations.length >0)) {
                UserPrefs.setMajor(context, profile.educations[0].major);
                UserPrefs.setUniversity(context, profile.educations[0].schoolName);
            } else {
                UserPrefs.setMajor(context, profile.department);
                if (profile.school != null) {
                    UserPrefs.setUniversity(context, profile.school.name);
                }
            }
            // Overrides the homeProvince written above, so the stored province ends as
            // profile.province.
            UserPrefs.setProvince(context, profile.province);

            UserPrefs.setCity(context, profile.city);
            UserPrefs.setBirthday(context, profile.birthday);
            UserPrefs.setBodyLength(context, profile.height);

            UserPrefs.setUserKey(context, profile.userKey);
            // Overrides the avatarUrl stored at the top, so the stored avatar ends as
            // originalAvatarUrl.
            UserPrefs.setAvatarUrl(context, profile.originalAvatarUrl);
            UserPrefs.setUserKey(context, profile.userKey);
            // With no educations this final write stores profile.major, replacing the department
            // written in the else branch above.
            if (EmptyChecks.isEmpty(profile.educations)) {
                UserPrefs.setMajor(context, profile.major);
            }
            // Overrides the earlier tataId write, so the stored id ends as tataNumber.
            UserPrefs.setTataId(context, profile.tataNumber);
            UserPrefs.setMyLocation(context, profile.location);
            UserPrefs.setUserPhonePrefix(context, profile.phonePrefix);
            UserPrefs.setUserPhoneNum(context, profile.phoneNum);
            UserPrefs.setBodyLength(context, profile.height);
            // Switch 306 is stored as on only when privacyState is 2; every other value stores it
            // as off.
            SettingSwitchHelper.save(new SettingSwitchModel(306, profile.privacyState == 2));

            // Records whether both school and career lists are empty; shouldPromptSetting reads
            // this flag.
            if (EmptyChecks.isEmpty(profile.educations) && EmptyChecks.isEmpty(profile.careers)) {
                UserPrefs.setSchoolOrCareerInfoEmpty(Application.appContext, true);
            } else {
                UserPrefs.setSchoolOrCareerInfoEmpty(Application.appContext, false);
            }
        }
    }

    public static void saveDiscoveryConfig(Context context, DiscoveryConfig.Data cac) {
        if (cac != null) {
            // 发现页闪聊室名称
            UserPrefs.setDiscoveryPageFlashchatName(context, cac.flashChatName);
            // 发现页闪聊室背景
            if (UserPrefs.getSex(context) == 1) { // 男
                // Sex 1 picks the male avatar; every other value, unset included, picks the female
                // one.
                UserPrefs.setDiscoveryPageUserAvatar(context, cac.maleAvatarUrl);
            } else {
                UserPrefs.setDiscoveryPageUserAvatar(context, cac.femaleAvatarUrl);
            }
        }
    }

    /**
     * 获取用户基本信息
     */
    public static UserInfo readUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        userInfo.sex = UserPrefs.getSex(context);
        userInfo.userId = UserPrefs.getUserId(context);
        userInfo.loginName = UserPrefs.getLoginName(context);
        userInfo.avatarUrl = UserPrefs.getAvatarUrl(context);
        userInfo.university = UserPrefs.getUniversity(context);
        userInfo.realName = UserPrefs.getRealName(context);
        // the post page reads its own comments and likes by id, name and avatar
        userInfo.id = userInfo.userId;
        userInfo.name = userInfo.loginName;
        userInfo.avatar = userInfo.avatarUrl;

        return userInfo;
    }

    /**
     * 学校和工作信息都为空时跳转到填写页面
     */
    public static boolean shouldPromptSetting(Activity context, View anchor) {
        // Returns false after opening the fill-info guide, so the caller should stop its own
        // action; true means info exists and the caller may go on.
        if (UserPrefs.isSchoolOrCareerInfoEmpty(Application.appContext)) {
            ActivityLauncher.openFillInfoGuide(context);
            return false;
        }
        return true;
    }

    /**
     * Keeps the fixed helper account (IM id "0") in step with a new avatar URL, writing only when
     * it changed; an empty URL changes nothing.
     */
    public static void saveXiaotataAvatar(Context context, String avatarUrl) {
        if (EmptyChecks.isNotEmpty(avatarUrl)) {
            // 保存小嗒嗒头像地址
            String xiaotataAvatarUrl = UserPrefs.getXiaotataAvatarUrl(context);
            // Only a changed URL rewrites the preference and re-saves the helper user from
            // BasicUser.getTataUser.
            if (!avatarUrl.equals(xiaotataAvatarUrl)) {
                UserPrefs.setXiaotataAvatarUrl(context, avatarUrl);
                UserUtil.saveUser(BasicUser.getTataUser());
            }

            // 保存到本地缓存
            ImmUserBean immUser = ImmUserCache.getUser("0");
            if (immUser == null) {
                ImmUserCache.saveUser(new ImmUserBean("0", avatarUrl, "\u5c0f\u55d2\u55d2", ""));
            } else {
                String avaUrl = immUser.getAvatarUrl();
                if (!avatarUrl.equals(avaUrl)) {
                    ImmUserCache.saveUser(new ImmUserBean("0", avatarUrl, "\u5c0f\u55d2\u55d2", ""));
                }
            }
        }
    }

    /**
     * 获取链接参数（键值对）,用问号分隔
     */
    public static Map<String, String> parseQueryParams(String linkString) throws ArrayIndexOutOfBoundsException {
        // Splits on "?": "x?a=1&b=2" gives {a=1, b=2}; a string with no "?" is parsed whole as the
        // query, and with more than one "?" only the text before the first is used.
        Map<String, String> params = new HashMap<>();
        try {
            String row = "";
            String[] rowStr = linkString.split("\\?");
            if (rowStr.length == 2) {
                row = rowStr[1];
            } else {
                row = rowStr[0];
            }

            String[] pairs = row.split("&");
            for (int i = 0; i < pairs.length; i++) {
                // A pair without "=" or with an empty value ("a" or "a=") is skipped; "a=b=c"
                // keeps only "b"; a repeated key keeps its last value; nothing is URL-decoded.
                String[] arrayStr = pairs[i].split("=");
                if (arrayStr.length >= 2) {
                    params.put(arrayStr[0], arrayStr[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 获取链接参数（键值对）,用方括号分隔
     */
    public static Map<String, String> parseBracketParams(String link) throws ArrayIndexOutOfBoundsException {
        // Reads "[k1]v1[k2]v2" as {k1=v1, k2=v2}: splitting on "[" gives "", "k1]v1", "k2]v2", and
        // the leading empty piece is skipped.
        Map<String, String> parameters = new HashMap<>();
        String[] segments = link.split("\\[");
        for (int i = 0; i < segments.length; i++) {
            String row = segments[i];
            if (!TextUtils.isEmpty(row)) {
                // Each piece must contain "]" followed by a value; otherwise arrayStr[1] throws
                // the ArrayIndexOutOfBoundsException this method declares.
                String[] arrayStr = row.split("\\]");
                parameters.put(arrayStr[0], arrayStr[1]);
            }
        }
        return parameters;
    }

    /**
     * Type 0 means there is no alert to show; any other type opens the alert screen and reports
     * the push as handled.
     */
    public static boolean handleGlobalAlert(Context context, SystemProto.GlobalAlertPush.GlobalAlert du) {
        boolean isHandled = false;
        if (du != null && du.type != 0) {
            // 打开一个全局提示的窗口
            ActivityLauncher.openGlobalAlert(context, du);
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * 添加链接参数
     */
    public static String appendQueryParam(String srcString, String name, String value) {
        // Appends one name=value pair: "p" becomes "p?n=v" and "p?a=1" becomes "p?a=1&n=v"; any
        // null argument returns the source unchanged, and values are not encoded.
        StringBuilder builder = new StringBuilder();
        if (srcString == null || name == null || value == null) {
            return srcString;
        }

        builder.append(srcString);
        if (!srcString.contains("?")) {
            builder.append("?");
        } else {
            builder.append("&");
        }
        builder.append(name).append("=").append(value);
        return builder.toString();
    }

    public static int getDisplayWidth() {
        WindowManager wm = (WindowManager) Application.appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getDisplayHeight() {
        WindowManager wm = (WindowManager) Application.appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Checks only the active network: true when it is a mobile connection; no active network gives
     * false.
     */
    public static boolean isMobileConnected(Context context) {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            result = true;
        }
        return result;
    }

    // 将秒数转换为 时 : 分 : 秒 格式
    public static String formatDuration(int duration) {
        // Worked example: 3725 seconds gives min 62, sec 5, hour 1, minute 2, so "01 : 02 : 05";
        // hours of 100 or more print all their digits.
        int min = duration / 60;
        int sec = duration % 60;
        int hour = min / 60;
        int minute = min % 60;

        String tempSec = String.valueOf(sec);
        String tempHour = String.valueOf(hour);
        String tempMinute = String.valueOf(minute);
        String result = "";
        if (minute < 10) {
            tempMinute = "0" + tempMinute;
        }
        if (sec < 10) {
            tempSec = "0" + tempSec;
        }
        if (hour < 10) {
            tempHour = "0" + tempHour;
        }
        result = tempHour + " : " + tempMinute + " : " + tempSec;
        return result;
    }

    /**
     * Integer division truncates, so any time within the same second gives the same value.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Splits "year-month-day" on "-" into three ints; a part that is not a number stays 0, and
     * null input gives {0, 0, 0} because the three null parts all fail to parse.
     */
    public static int[] parseDate(String date) {
        int[] dateArray = new int[3];
        String[] temp = new String[3];
        if (date != null) {
            temp = date.split("-");
        }
        for (int i = 0; i < temp.length; ++i) {
            try {
                // Integer.valueOf(null) throws NumberFormatException, which is how the null-input
                // case ends at 0.
                dateArray[i] = Integer.valueOf(temp[i]);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        return dateArray;
    }

    /**
     * 返回年-月-日格式的日期，月和日补全为两位
     */
    public static String formatDate(int[] date) {
        // Null gives "", and a shorter array stops early: {y} gives "y", {y, 3} gives "y-03", {y,
        // 3, 7} gives "y-03-07".
        StringBuilder spinnerDisplay = new StringBuilder();
        if (date == null) {
            return spinnerDisplay.toString();
        }
        if (date.length >= 1) {
            spinnerDisplay.append(date[0]);
        }
        if (date.length >= 2) {
            spinnerDisplay.append("-").append(padTwoDigits(date[1]));
        }
        if (date.length >= 3) {
            spinnerDisplay.append("-").append(padTwoDigits(date[2]));
        }
        return spinnerDisplay.toString();
    }

    /**
     * An endYear of 0 means there is no range, so "" is returned; -1 means ongoing and appends the
     * up-to-now text, as in "year.03-" plus that text.
     */
    public static String formatDateRange(Context context, int startYear, int startMonth, int endYear, int endMonth) {
        StringBuilder spinnerDisplay = new StringBuilder();
        if (endYear != 0) {
            String startD = formatYearMonth(startYear, startMonth);
            spinnerDisplay.append(startD).append("-");
            if (endYear == -1) {
                String upToNow = context.getResources().getString(R.string.up_to_now);
                spinnerDisplay.append(upToNow);
            } else {
                String endD = formatYearMonth(endYear, endMonth);
                spinnerDisplay.append(endD);
            }
        }
        return spinnerDisplay.toString();
    }

    /**
     * The month is padded: (year, 3) gives "year.03", and (year, 11) gives "year.11".
     */
    public static String formatYearMonth(int year, int month) {
        return String.valueOf(year) + "." + padTwoDigits(month);
    }

    /**
     * 匹配卡片上的资料：家乡、学校、专业、年龄、身高、星座用 " | " 连接，匹配宣言另起一行。
     * 空的项和不大于 0 的年龄不显示；都为空时返回 ""。性别（DIY 预览传的是用户 id）不写进文字，卡片用图标显示它。
     */
    public static String buildMatchInfo(String hometown, String university, String major, int age,
                                        String height, String constellation, int gender, String monolog) {
        StringBuilder info = new StringBuilder();
        // Ages of 0 or less become "" and are skipped with the other empty items; age 20 becomes
        // "20岁".
        for (String item : new String[]{hometown, university, major, age > 0 ? age + "岁" : "", height, constellation}) {
            if (!TextUtils.isEmpty(item)) {
                if (info.length() > 0) {
                    info.append(" | ");
                }
                info.append(item);
            }
        }
        if (!TextUtils.isEmpty(monolog)) {
            if (info.length() > 0) {
                info.append("\n");
            }
            info.append(monolog);
        }
        return info.toString();
    }

    /**
     * 图像模糊处理
     */
    public static Bitmap blurBitmap(Context context, Bitmap originBitmap, int radius) {
        // Returns the original bitmap unchanged below API 17 or when radius is outside 1–25, the
        // radius range the blur intrinsic accepts.
        Bitmap newbitmap = originBitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && radius > 0 && radius <= 25) {
            newbitmap = blurWithRenderScript(context, originBitmap, radius);
        }
        return newbitmap;
    }

    private static Bitmap blurWithRenderScript(Context context, Bitmap bitmap, int radius) {
        // The intrinsic runs on U8_4 elements, so other configs are copied to ARGB_8888 first; the
        // caller's bitmap is never changed.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        Bitmap destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allOut = Allocation.createFromBitmap(renderScript, destBitmap);
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        allOut.copyTo(destBitmap);
        // Each call makes and destroys its own RenderScript context, so nothing carries over
        // between calls.
        renderScript.destroy();
        return destBitmap;
    }

    // 状态码转换，适应UI

    public static int mapStatus(int status) {
        int state = 0;
        switch (status) {
            case -1:
                state = 2;
                break;
            case 2:
                state = 1;
                break;
            default:
                break;
        }
        return state;
    }

    // 触摸非输入框的控件时隐藏软键盘
    public static void setupHideKeyboardOnTouch(final Activity activity, View view) {
        // Walks the whole view tree once: every non-EditText view, groups included, gets a
        // listener, and groups recurse into their children, so tapping a field keeps the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppHelper.hideSoftInputFromActivity(activity);
                    // Returning false leaves the touch unconsumed, so the view's own clicks and
                    // scrolling still work.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupHideKeyboardOnTouch(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Asks for location permission with request code 111 and reports through callback; a null
     * callback makes the request without reporting.
     */
    public static void requestPermission(final Activity activity, final ResultCallback callback) {
        com.yanzhenjie.permission.AndPermission.with(activity).requestCode(111).permission(com.yanzhenjie.permission.Permission.LOCATION).callback(new com.yanzhenjie.permission.PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // Success is passed on only when the permission check agrees, so a grant the
                // system does not report as held gives no callback.
                if (callback != null && com.yanzhenjie.permission.AndPermission.hasPermission(activity, com.yanzhenjie.permission.Permission.LOCATION)) {
                    callback.success();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (callback != null) {
                    // A failure callback still checks the real state, so permission granted
                    // earlier or elsewhere still reports success.
                    if (com.yanzhenjie.permission.AndPermission.hasPermission(activity, com.yanzhenjie.permission.Permission.LOCATION)) {
                        callback.success();
                    } else {
                        callback.failure();
                    }
                }
            }
        }).start();
    }

    // 定位一次，成功后保存经纬度并停止定位
    public static void requestLocation(final LocationCallback callback) {
        // A fresh client per request; the listener below stops it after the first report, so each
        // call yields one fix.
        final com.baidu.location.LocationClient client = new com.baidu.location.LocationClient(Application.appContext);
        client.setLocOption(buildLocationOption());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only location types 61 and 161 are stored as "lat,lng"; every other result, null
                // included, is still passed to the callback.
                if (location != null && (location.getLocType() == 61 || location.getLocType() == 161)) {
                    String latLng = location.getLatitude() + "," + location.getLongitude();
                    UserPrefs.setMyLocation(Application.appContext, latLng);
                }
                if (callback != null) {
                    callback.onReceiveLocation(location);
                }
                // Unregistering and stopping here ends the client after its first report, whatever
                // its type.
                client.unRegisterLocationListener(this);
                LogUtil.logDebug("util", "baidu location stop");
                client.stop();
            }
        });
        if (!client.isStarted()) {
            LogUtil.logDebug("util", "baidu location start");
            client.start();
        }
    }

    /**
     * Options for a single high-accuracy fix with address and POI list; "bd09ll" sets the
     * coordinate system of the reported latitude and longitude.
     */
    public static com.baidu.location.LocationClientOption buildLocationOption() {
        com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for no periodic updates, matching the stop-after-first-fix
        // listener in requestLocation.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(false);
        option.setIgnoreKillProcess(true);
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAltitude(false);
        option.setEnableSimulateGps(false);
        return option;
    }

    // 判断链接是否属于可信任的域名，优先使用配置下发的规则
    public static boolean isTrustedUrl(String url) {
        // Decides whether a URL's host matches a trusted host pattern; an empty URL, or one whose
        // host cannot be parsed (a relative path, for example), gives false.
        if (!TextUtils.isEmpty(url)) {
            byte[] data = getCommonCache().getBytes("config_info");
            // Built-in patterns, used when no server config is cached, when its list is null, or
            // when it fails to parse.
            String[] patterns = {"(.+\\.)?appsite\\.example", "(.+\\.)?partner\\.example", "share\\.appsite\\.example"};
            if (data != null) {
                try {
                    ConfigInfo.Data config = ConfigInfo.Data.parseFrom(data);
                    // A non-null pattern list from the cached config replaces the built-in ones
                    // completely.
                    if (config != null && config.trustedHostPatterns != null) {
                        patterns = config.trustedHostPatterns;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only the host is tested, so the path and query of the URL cannot make it match.
            String host = Uri.parse(url.trim()).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String pattern : patterns) {
                // matches() needs the whole host to fit, and the optional "(.+\.)?" prefix lets
                // any subdomain match while a host that only ends with the same letters, without a
                // dot, does not; case is ignored.
                if (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(host).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs an active network that is Wi-Fi and reports available; a missing connectivity service
     * gives false.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result;
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            result = info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The invite text puts the current user's login name in front of the formatted resource; the
     * removal text names only the removed member.
     */
    public static String buildGroupMemberText(Context context, String name, boolean invited) {
        return invited
                ? UserPrefs.getLoginName(context) + context.getString(R.string.string_id_invited_sb_to_group_chat, name)
                : context.getString(R.string.has_been_removed_from_group, name);
    }

    /**
     * Posted on EventBus's default bus, so only subscribers registered for StringPairEvent there
     * receive it.
     */
    public static void postStringEvent(String first, String second) {
        StringPairEvent event = new StringPairEvent();
        event.first = first;
        event.second = second;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    // 返回控件可见部分的高度百分比
    public static int getVisiblePercent(View view) {
        // Percent of the view's height on screen, from the local visible rect; a view with zero
        // height gives 0.
        int percent = 0;
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int height = view.getHeight();
        if (height != 0) {
            // Top clipped: with height 200 and rect.top 50, (200 - 50) * 100 / 200 = 75. Bottom
            // clipped: rect.bottom 120 gives 120 * 100 / 200 = 60.
            if (isTopClipped(rect)) {
                percent = (height - rect.top) * 100 / height;
            } else if (isBottomClipped(rect, height)) {
                percent = rect.bottom * 100 / height;
            } else if (!isOutOfView(rect)) {
                percent = 100;
            }
        }
        return percent;
    }

    private static boolean isBottomClipped(Rect rect, int height) {
        return rect.bottom > 0 && rect.bottom < height;
    }

    private static boolean isTopClipped(Rect rect) {
        return rect.top > 0;
    }

    /**
     * With neither edge clipped and the rect not collapsed at or above 0, the view counts as fully
     * visible.
     */
    private static boolean isOutOfView(Rect rect) {
        return rect.bottom <= 0 && rect.top <= 0;
    }

    /**
     * The mask and the compared value are the same bit (0x400 is 1024), so this is true exactly
     * when that window flag is set.
     */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & 0x400) == 1024;
    }

    // 第4次调用时显示通知引导，之后不再显示
    public static boolean showNotificationGuideIfNeeded(Context context, View anchor) {
        // Counter kept per user in the DiskCache: calls one to three raise it to 1, 2 and 3; the
        // fourth sees 3, stores 4 and shows the guide; later calls see 4 and change nothing.
        Object counter = getUserCache().get("ckey_noti_guide_counter");
        int count;
        if (counter instanceof Integer) {
            count = (Integer) counter;
        } else {
            count = 0;
        }
        boolean shown;
        // Only this branch shows the guide and returns true; it is reached once per user cache.
        if (count == 3) {
            DiskCache cache = getUserCache();
            count++;
            cache.put("ckey_noti_guide_counter", Integer.valueOf(count));
            showNotificationGuide(context, anchor);
            shown = true;
        } else {
            if (count < 3) {
                DiskCache cache = getUserCache();
                count++;
                cache.put("ckey_noti_guide_counter", Integer.valueOf(count));
            }
            shown = false;
        }
        return shown;
    }

    /**
     * Replaces the shared popupWindow; the settings button dismisses that popup and opens the
     * guide page.
     */
    private static void showNotificationGuide(final Context context, View anchor) {
        popupWindow = PopupUtils.showDualButtonPopupWithDismiss(context, null, null, context.getString(R.string.notification_guide), anchor, true, null, context.getString(R.string.cancel),
                null, context.getString(R.string.goto_setting), new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ActivityLauncher.openWebWithShare(context, ServerUrls.notificationGuideUrl, false);
            }
        });
    }

    /**
     * Turns server switch items into SettingSwitchModels and saves them in one saveAll; ids
     * without a case below are still saved, just without a note.
     */
    public static void saveSettingSwitches(Context context, SettingSwitches.Item[] items) {
        if (items != null) {
            List<SettingSwitchModel> list = new ArrayList<>();
            for (SettingSwitches.Item item : items) {
                SettingSwitchModel model = new SettingSwitchModel(item.switchId, item.value);
                switch (item.switchId) {
                    case 104:
                        model.setNote(context.getString(R.string.Util_commend_feed));
                        break;
                    case 105:
                        model.setNote(context.getString(R.string.Util_commend_flash_chat));
                        break;
                    case 303:
                        model.setNote(context.getString(R.string.Util_my_like_feed));
                        break;
                    case 304:
                        model.setNote(context.getString(R.string.Util_my_commend_feed));
                        break;
                    case 305:
                        model.setNote(context.getString(R.string.Util_my_upload_photo_feed));
                        break;
                    case 306:
                        model.setNote(context.getString(R.string.Util_private_init));
                        break;
                    case 401:
                        model.setNote(context.getString(R.string.Util_hot_content));
                        break;
                    case 402:
                        model.setNote(context.getString(R.string.Util_hot_content_chat));
                        break;
                    case 403:
                        model.setNote(context.getString(R.string.Util_hot_content_master));
                        break;
                    case 404:
                        model.setNote(context.getString(R.string.Util_hot_content_rader));
                        break;
                    case 501:
                        model.setNote(context.getString(R.string.Util_like_no_push));
                        break;
                    case 502:
                        model.setNote(context.getString(R.string.Util_commend_no_push));
                        break;
                    case 503:
                        model.setNote(context.getString(R.string.Util_bo_no_push));
                        break;
                    case 601:
                        model.setNote(context.getString(R.string.Util_phone_find_my));
                        break;
                    case 703:
                        model.setNote(context.getString(R.string.Util_show_share_botton));
                        // Switch 703 also updates the share-icon preference: value 1 shows it,
                        // anything else hides it.
                        UserPrefs.setDisplayShareIcon(context, item.value == 1);
                        break;
                    default:
                        break;
                }
                list.add(model);
            }
            SettingSwitchHelper.saveAll(list);
        }
    }

    // 按宽高比计算以屏幕宽度显示时的高度，limitRatio为true时宽高比最小取1.25
    public static int getScaledHeight(float width, float height, boolean limitRatio) {
        // Height for showing a width × height item at full display width.
        float ratio = width / height;
        // With limitRatio the ratio is raised to at least 1.25: a 1000 × 1000 image on a
        // 1080-pixel display gives 1080 / 1.25 = 864, or 1080 without the limit.
        float finalRatio = !limitRatio || !(ratio < 1.25F) ? ratio : 1.25F;
        return (int) (getDisplayWidth() / finalRatio);
    }

    // 资料修改成功后，把提交的字段写进本地缓存（空字段不覆盖）
    public static void saveProfileUpdate(Context context, AvatarRequest.AvatarBody profile) {
        // Copies each non-empty field into UserPrefs and into the cached profile; empty strings
        // and a loveState of 0 leave the stored values as they were.
        if (profile != null) {
            // the cached own profile (profile_info, as saveProfile stores it) too, which the own screens draw from
            byte[] cachedBytes = getUserCache().getBytes("profile_info");
            // Starts from an empty message so the field writes below run even with no cache; only
            // a cache that existed and parsed is written back.
            ProfileInfo.Data cached = new ProfileInfo.Data();
            try {
                if (cachedBytes != null) {
                    cached = ProfileInfo.Data.parseFrom(cachedBytes);
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // A corrupt cache is treated as missing, so it is not overwritten by a mostly
                // empty profile.
                cachedBytes = null;
            }
            if (!TextUtils.isEmpty(profile.username)) {
                UserPrefs.setLoginName(context, profile.username);
                cached.loginName = profile.username;
            }
            if (!TextUtils.isEmpty(profile.tataId)) {
                UserPrefs.setTataId(context, profile.tataId);
                cached.tataId = profile.tataId;
            }
            if (!TextUtils.isEmpty(profile.avatar)) {
                UserPrefs.setAvatarUrl(context, profile.avatar);
                cached.avatarUrl = profile.avatar;
            }
            if (!TextUtils.isEmpty(profile.birthday)) {
                UserPrefs.setBirthday(context, profile.birthday);
                cached.birthday = profile.birthday;
            }
            if (!TextUtils.isEmpty(profile.hometownProvince)) {
                UserPrefs.setProvince(context, profile.hometownProvince);
                cached.homeProvince = profile.hometownProvince;
                // The hometown province fills both province fields, matching saveProfile, which
                // reads them separately.
                cached.province = profile.hometownProvince;
            }
            if (!TextUtils.isEmpty(profile.hometownCity)) {
                UserPrefs.setCity(context, profile.hometownCity);
                cached.city = profile.hometownCity;
            }
            if (!TextUtils.isEmpty(profile.bodyLength)) {
                UserPrefs.setBodyLength(context, profile.bodyLength);
                cached.height = profile.bodyLength;
            }
            if (!TextUtils.isEmpty(profile.locationProvince)) {
                UserPrefs.setLocProvince(context, profile.locationProvince);
                cached.locProvince = profile.locationProvince;
            }
            if (!TextUtils.isEmpty(profile.intro)) {
                UserPrefs.setMonolog(context, profile.intro);
                cached.monolog = profile.intro;
            }
            // Location city, major and loveState go only to the cached profile; no UserPrefs field
            // is updated for them here.
            if (!TextUtils.isEmpty(profile.locationCity)) {
                cached.location = profile.locationCity;
            }
            if (!TextUtils.isEmpty(profile.major)) {
                cached.major = profile.major;
            }
            if (profile.loveState != 0) {
                cached.loveState = profile.loveState;
            }
            if (cachedBytes != null) {
                getUserCache().putBytes("profile_info", ProfileInfo.Data.toByteArray(cached));
            }
        }
    }

    /**
     * Looks up the icon path in FLASH_ROOM_ICONS and paints the color at the same index; an
     * unknown path leaves the background as it was.
     */
    public static void setFlashRoomIconBackground(View view, String iconPath) {
        for (int i = 0; i < FLASH_ROOM_ICONS.length; i++) {
            if (FLASH_ROOM_ICONS[i].equals(iconPath)) {
                view.setBackgroundColor(view.getResources().getColor(FLASH_ROOM_COLORS[i]));
                break;
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; -1 when the resource is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : -1;
    }

    public static void logout(Context context, int sourceType) {
        closeImClientAndLogout(context, sourceType);
    }

    // A reply header with a non-zero logout source means the server ended this session: log out
    // (on the main thread, replies arrive on worker threads) and tell the caller not to use the reply.
    public static boolean logoutWithSource(final Context context, final int logoutSource) {
        // A source of 0 means the session is still valid, so nothing is scheduled and the reply
        // can be used.
        if (logoutSource == 0) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logout(context, logoutSource);
            }
        });
        return true;
    }

    /**
     * Reads the user id and conversation id before UserPrefs.clear, because the push unbind and
     * the conversation cache removal need them and clearing would lose them.
     */
    public static void clearLoginData(Context context) {
        PushManager.getInstance().unBindAlias(context, UserPrefs.getUserIdString(context), false);
        AVIMConversationCacheUtils.removeCacheConversation(UserPrefs.getConversationId(context));
        UserPrefs.clear(context);
        UserPrefs.clearCache();
        ConvInfoDBUtil.clear();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Ends with the logged-in flag off, after preferences, caches, conversation data and all
        // notifications are cleared.
        ApiKeys.loggedIn = false;
    }

    /**
     * Waits for the IM client to close before restarting, so the restart happens in the close
     * callback; a close error is printed and the restart still runs.
     */
    private static void closeImClientAndLogout(final Context context, final int sourceType) {
        if (ChatManager.getInstance() != null && ChatManager.getInstance().getImClient() != null) {
            ChatManager.getInstance().getImClient().close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient client, AVIMException e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    AppHelper.restartFromFirstActivity(context, sourceType);
                }
            });
        } else {
            restartFromFirstActivity(context, sourceType);
        }
    }

    /**
     * Clears login data, finishes every tracked activity, then starts FirstActivity with the
     * logout source in "ikey_source_type".
     */
    private static void restartFromFirstActivity(Context context, int sourceType) {
        clearLoginData(context);
        Intent intent = new Intent(Application.appContext, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A logout that a server reply forces comes with the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // All activities are finished before the new start, so back cannot return to a screen of
        // the logged-out session.
        AppManager.getInstance().finishAllActivities();
        intent.putExtra("ikey_source_type", sourceType);
        context.startActivity(intent);
    }

    // 无网络时显示提示条，点击后隐藏
    public static void bindNetworkHint(final View hintView) {
        // Tapping the hint only hides it; the network listener below shows it again on the next
        // disconnect.
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        if (!DeviceUtils.isNetworkAvailable(Application.appContext)) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        // NetworkReceiver keeps a single listener, so binding another hint view replaces this one;
        // unbindNetworkHint clears it, otherwise the receiver keeps this view.
        NetworkReceiver.setListener(new NetworkReceiver.NetworkListener() {
            @Override
            public void onNetworkChanged(boolean connected) {
                if (!connected) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void unbindNetworkHint() {
        NetworkReceiver.setListener(null);
    }

    /**
     * Education entries are marked type 1 and career entries type 2, so one EduCompanyModel can
     * hold either; schoolCompany and majorPost take school/major or company/post.
     */
    public static void fillEducation(EducationInfo education, EduCompanyModel model) {
        if (education != null) {
            if (model == null) {
                model = new EduCompanyModel();
            }
            model.schoolCompany = education.school;
            model.majorPost = education.major;
            model.startYear = education.startYear;
            model.startMonth = education.startMonth;
            model.endYear = education.endYear;
            model.endMonth = education.endMonth;
            model.state = education.state;
            model.type = 1;
            model.uacId = education.uacId;
            model.degreeId = education.degreeId;
        }
    }

    public static void fillCareer(CareerInfo career, EduCompanyModel model) {
        if (career != null) {
            if (model == null) {
                model = new EduCompanyModel();
            }
            model.schoolCompany = career.company;
            model.majorPost = career.post;
            model.startYear = career.startYear;
            model.startMonth = career.startMonth;
            model.endYear = career.endYear;
            model.endMonth = career.endMonth;
            model.state = career.state;
            // Career entries set no degreeId, which only education has.
            model.type = 2;
            model.uacId = career.uacId;
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 给广播绑定点击、类型图标、@人和关键字高亮，内容超过3行时显示折叠按钮
     */
    public static void bindContentWithFold(final Context context, final TextView textView, FeedItem detail, final View btnFold, ArrayList<String> keywords) {
        // Order matters: bindLinkIcons sets the emoji text first, then mentions and keywords each
        // start from the TextView's current text, keeping the earlier spans.
        bindLinkIcons(context, textView, detail);
        // @人功能
        highlightMentions(context, textView, detail, false);
        // 处理关键字
        highlightKeywordsDefault(context, textView, detail, keywords);

        if (btnFold != null) {
            btnFold.setVisibility(View.GONE);
            // Line count is valid only after layout, so the check is posted; the button starts
            // hidden and appears for more than 3 lines.
            textView.post(new Runnable() {
                public void run() {
                    if (textView.getLineCount() > 3) {
                        btnFold.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public static void bindContent(final Context context, final TextView textView, FeedItem detail, final View btnFold) {
        bindContentWithFold(context, textView, detail, btnFold, null);
    }

    /**
     * 处理搜索结果关键字高亮
     */
    private static void highlightKeywordsDefault(final Context context, final TextView textView, final FeedItem detail, ArrayList<String> keywords) {
        boolean isWhiteTheme = false;
        highlightKeywords(context, textView, detail, keywords, isWhiteTheme);
    }

    /**
     * 处理搜索结果关键字高亮
     *
     * @param textView       微博正文
     * @param detail         微博内容详情
     * @param keywords       搜索关键词列表
     */
    private static void highlightKeywords(final Context context, final TextView textView, final FeedItem detail, ArrayList<String> keywords, boolean isWhiteTheme) {
        if (!EmptyChecks.isNotEmpty(keywords)) {
            return;
        }
        int kwColor = ContextCompat.getColor(Application.appContext, R.color.tataplus_blue);
        if (isWhiteTheme) {
            kwColor = ContextCompat.getColor(Application.appContext, R.color.tata_blue_45);
        }
        SpannableStringBuilder ssb;
        // Builds on the TextView's current text so the link and mention spans set earlier stay;
        // only an empty view falls back to the raw content.
        if (!TextUtils.isEmpty(textView.getText())) {
            ssb = new SpannableStringBuilder(textView.getText());
        } else {
            ssb = new SpannableStringBuilder(detail.content);
        }

        for (String keyword : keywords) {
            // Pattern.quote makes each keyword literal, and CASE_INSENSITIVE colors every
            // spelling; each later match starts where the last one ended.
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ssb);

            int lastStartIndex = 0;
            while (matcher.find(lastStartIndex)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(kwColor);
                ssb.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                lastStartIndex = matcher.end();
            }
        }
        textView.setText(ssb);
    }

    /**
     * 显示@人
     */
    private static void highlightMentions(final Context context, final TextView textView, FeedItem detail, boolean isWhiteTheme) {
        // 判断是否有提到一些人
        if (detail.mentions != null && detail.mentions.length > 0) {
            // Does nothing for a post without mentions; otherwise marks each mention as a
            // clickable, colored span and sets a touch listener with the mention and text colors.
            String originContent = detail.content;
            SpannableStringBuilder ssb;
            if (!TextUtils.isEmpty(textView.getText())) {
                ssb = new SpannableStringBuilder(textView.getText());
            } else {
                ssb = new SpannableStringBuilder(originContent);
            }

            int mentionColor = ContextCompat.getColor(Application.appContext, R.color.tataplus_blue);
            int textColor = ContextCompat.getColor(Application.appContext, R.color.title_color2);
            if (isWhiteTheme) {
                mentionColor = ContextCompat.getColor(Application.appContext, R.color.tata_blue_45);
                textColor = ContextCompat.getColor(Application.appContext, R.color.title_color2);
            }
            int lastStartIndex = 0;
            for (int i = 0; i < detail.mentions.length; ++i) {
                final Mention mentionInfo = detail.mentions[i];
                // A mention is written as "@" + name + U+2005 (four-per-em space), so only that
                // exact form matches.
                String mentionContent = "@" + mentionInfo.name + "\u2005";

                // 查找指定格式的字符串
                Pattern pattern = Pattern.compile(Pattern.quote(mentionContent));
                Matcher matcher = pattern.matcher(ssb);
                // Searching from the end of the previous match keeps mentions in array order: two
                // mentions of one name mark two places, and a mention not found after the previous
                // one gets no span.
                if (matcher.find(lastStartIndex)) {
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            ActivityLauncher.openProfileIfValid(context, mentionInfo.userId, 6, 0);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(mentionColor), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    lastStartIndex = matcher.end();
                }
            }
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(ssb);
            // The touch listener is set only when there are mentions; views without mentions keep
            // whatever touch listener they had.
            textView.setOnTouchListener(new SpanTouchListener(mentionColor, textColor));
        }
    }

    /**
     * 给微博增加链接类型图标，本站图片，Vine视频，音乐等
     */
    public static void bindLinkIcons(Context context, TextView tvContent, FeedItem detail) {
        // Empty content returns at once; content without links still gets its emoji text before
        // returning.
        if (detail == null || TextUtils.isEmpty(detail.content)) {
            return;
        }

        int textSize = EmojiManager.getDefaultSize(context);
        FeedItem.Link[] links = detail.links;
        String originContent = detail.content;

        com.telvara.tatalib.util.EmojiManager.setEmojiText(context, tvContent, originContent, textSize);

        if (!EmptyChecks.isNotEmpty(links) || links.length <= 0) { // 没有链接
            return;
        }

        // The link positions below are found in detail.content and applied to this text, so they
        // assume it keeps the same indexes as the content.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tvContent.getText());
        try {
            int iconSize = DimenUtil.dpToPx(context, 22.0F);
            int[] linkIcons = new int[]{
                    R.mipmap.link_pages, // 本站图片
                    R.mipmap.link_musics, // 音乐
                    R.mipmap.link_videos, // Vine视频
            };

            final String SEPARATOR = "   "; // 3个空格，绘制icon
            final String GUIDE_SEPARATOR = SEPARATOR + " "; // 4个空格，绘制icon和帮助图

            int length = originContent.length();

            int[] starts = new int[links.length];
            int[] ends = new int[links.length];
            int row = 0;

            for (int i = 0; i < links.length; i++) {
                FeedItem.Link link = links[i];
                String url = link.url;
                // Searching from the previous link's end maps a repeated URL to its next
                // occurrence; a URL that is not found gives start -1, which the check below skips.
                int startIndex = originContent.indexOf(url, row);
                starts[i] = startIndex;
                ends[i] = startIndex + url.length();
                row = ends[i];
            }

            // 需要从后面来替换绘制，否则替换前后的长度不同时会导致前面算好的位置错位
            for (int i = links.length - 1; i >= 0; i--) {
                FeedItem.Link link = links[i];
                String url = link.url;
                int type = link.type;
                int start = starts[i];
                int end = ends[i];

                // Works from the last link back: replacing a 20-char URL with 3 spaces shortens
                // the text by 17, which would shift every start to its right but none to its left.
                if (start >= 0 && end <= length && end > start && type >= 0) {
                    if (UserPrefs.isPostLinkGuide(Application.appContext) && i == 0) { // 显示引导语
                        // With the guide on, the first link gets 4 spaces: the link icon at start,
                        // the help icon at start + 2, and the other two stay as gaps.
                        ssb.replace(start, end, GUIDE_SEPARATOR);
                    } else {
                        ssb.replace(start, end, SEPARATOR);
                    }
                    // Types 0–2 get an icon and a click span; a larger type still has its URL
                    // replaced by spaces, with no icon and no click.
                    if (type < linkIcons.length) {
                        Drawable d = ContextCompat.getDrawable(context, linkIcons[type]);
                        int minimumHeight = d.getMinimumHeight();
                        // The icon is iconSize tall with its width scaled to keep its shape: a 30
                        // × 20 drawable at iconSize 66 becomes 99 × 66.
                        d.setBounds(0, 0, (int) (1f * iconSize * d.getMinimumWidth() / minimumHeight), iconSize);
                        ssb.setSpan(new DrawableSpan(d), start, start + 1, 1);
                        ssb.setSpan(new UrlClickSpan(context, url), start, start + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    if (UserPrefs.isPostLinkGuide(Application.appContext) && i == 0) { // 在图标后面显示帮助图标，并设置点击进入指引页面
                        Drawable d = ContextCompat.getDrawable(context, R.mipmap.link_grey_guide);
                        int minimumHeight = d.getMinimumHeight();
                        d.setBounds(0, 0, (int) (1f * iconSize * d.getMinimumWidth() / minimumHeight), iconSize);
                        ssb.setSpan(new DrawableSpan(d), start + 2, start + 3, 1);
                        ssb.setSpan(new UrlClickSpan(context, ServerUrls.tutorialUrl), start + 2, start + 3, 1);
                    }
                }
            }
            tvContent.setText(ssb);
            tvContent.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        } catch (Exception e) {
            e.printStackTrace();
            tvContent.setText(ssb);
        }
    }

    /**
     * 白色主题下给微博绑定链接图标、@人和关键字高亮
     */
    public static void bindContentHighlight(Context context, TextView textView, FeedItem detail, ArrayList<String> keywords) {
        // Dark-background variant: white link icons, then mentions and keywords in the white-theme
        // blue, in the same order as bindContentWithFold.
        boolean isWhiteTheme = true;
        bindLinkIconsWhite(context, textView, detail);
        highlightMentions(context, textView, detail, isWhiteTheme);
        highlightKeywords(context, textView, detail, keywords, isWhiteTheme);
    }

    /**
     * 给微博增加白色的链接类型图标，本站图片，Vine视频，音乐等
     */
    public static void bindLinkIconsWhite(Context context, TextView tvContent, FeedItem detail) {
        // Same steps as bindLinkIcons with white icons and the black help icon; the URL click span
        // here uses EXCLUSIVE_INCLUSIVE where bindLinkIcons uses INCLUSIVE_INCLUSIVE.
        if (detail == null || TextUtils.isEmpty(detail.content)) {
            return;
        }

        int textSize = EmojiManager.getDefaultSize(context);
        FeedItem.Link[] links = detail.links;
        String originContent = detail.content;

        EmojiManager.setEmojiText(context, tvContent, originContent, textSize); // Emoji解析必须在替换链接之前

        if (!EmptyChecks.isNotEmpty(links) || links.length <= 0) { // 没有链接
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(tvContent.getText());
        try {
            int iconSize = DimenUtil.dpToPx(context, 22.0F);
            int[] linkIcons = new int[]{
                    R.mipmap.link_pages_white, // 本站图片
                    R.mipmap.link_musics_white, // 音乐
                    R.mipmap.link_videos_white, // Vine视频
            };

            final String SEPARATOR = "   "; // 3个空格，绘制icon
            final String GUIDE_SEPARATOR = SEPARATOR + " "; // 4个空格，绘制icon和帮助图

            int length = originContent.length();

            int[] starts = new int[links.length];
            int[] ends = new int[links.length];
            int row = 0;

            for (int i = 0; i < links.length; i++) {
                FeedItem.Link link = links[i];
                String url = link.url;
                int startIndex = originContent.indexOf(url, row);
                starts[i] = startIndex;
                ends[i] = startIndex + url.length();
                row = ends[i];
            }

            // 需要从后面来替换绘制，否则替换前后的长度不同时会导致前面算好的位置错位
            for (int i = links.length - 1; i >= 0; i--) {
                FeedItem.Link link = links[i];
                String url = link.url;
                int type = link.type;
                int start = starts[i];
                int end = ends[i];

                if (start >= 0 && end <= length && end > start && type >= 0) {
                    if (UserPrefs.isPostLinkGuide(Application.appContext) && i == 0) { // 显示引导语
                        ssb.replace(start, end, GUIDE_SEPARATOR);
                    } else {
                        ssb.replace(start, end, SEPARATOR);
                    }
                    if (type < linkIcons.length) {
                        Drawable d = ContextCompat.getDrawable(context, linkIcons[type]);
                        int minimumHeight = d.getMinimumHeight();
                        d.setBounds(0, 0, (int) (1f * iconSize * d.getMinimumWidth() / minimumHeight), iconSize);
                        ssb.setSpan(new DrawableSpan(d), start, start + 1, 1);
                        ssb.setSpan(new UrlClickSpan(context, url), start, start + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                    if (UserPrefs.isPostLinkGuide(Application.appContext) && i == 0) { // 在图标后面显示帮助图标，并设置点击进入指引页面
                        Drawable d = ContextCompat.getDrawable(context, R.mipmap.link_black_guide);
                        int minimumHeight = d.getMinimumHeight();
                        d.setBounds(0, 0, (int) (1f * iconSize * d.getMinimumWidth() / minimumHeight), iconSize);
                        ssb.setSpan(new DrawableSpan(d), start + 2, start + 3, 1);
                        ssb.setSpan(new UrlClickSpan(context, ServerUrls.tutorialUrl), start + 2, start + 3, 1);
                    }
                }
            }
            tvContent.setText(ssb);
            tvContent.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        } catch (Exception e) {
            e.printStackTrace();
            tvContent.setText(ssb);
        }
    }

    /**
     * 处理搜索结果关键字高亮
     *
     * @param tvContent      微博正文
     * @param content        微博内容
     * @param keywords       搜索关键词列表
     * @param colorId        关键字标记颜色
     */
    public static void highlightKeywordsWithColor(final Context context, final TextView tvContent, final String content, ArrayList<String> keywords, int colorId) {
        // Starts from the given content rather than the view's text, so spans already on the view
        // are lost; no keywords sets the plain content.
        if (!EmptyChecks.isNotEmpty(keywords)) {
            tvContent.setText(content);
            return;
        }
        int kwColor = ContextCompat.getColor(Application.appContext, colorId);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        for (String keyword : keywords) {
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ssb);

            int lastStartIndex = 0;
            while (matcher.find(lastStartIndex)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(kwColor);
                ssb.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                lastStartIndex = matcher.end();
            }
        }
        tvContent.setText(ssb);
    }

    /**
     * 从startIndex起筛选类型为1或2的广播卡片
     */
    public static List<FeedItem> filterActiveItems(List<FeedItem> feedList, int startIndex) {
        List<FeedItem> activeFeeds = new ArrayList<>();
        // A negative start is treated as 0, and a start at or past the end gives an empty list;
        // the input list is not changed.
        if (startIndex < 0) startIndex = 0;
        if (feedList != null && startIndex < feedList.size()) {
            for (int i = startIndex; i < feedList.size(); i++) {
                FeedItem feed = feedList.get(i);
                if (feed.cardType == 1 || feed.cardType == 2) {
                    activeFeeds.add(feed);
                }
            }
        }
        return activeFeeds;
    }

    /**
     * 从startIndex起筛选类型为0且带图片的广播卡片
     */
    public static List<FeedItem> filterItemsWithPictures(List<FeedItem> feedList, int startIndex) {
        // Same bounds rules as filterActiveItems; keeps cardType 0 items that have at least one
        // picture.
        List<FeedItem> pictureFeeds = new ArrayList<>();
        if (startIndex < 0) startIndex = 0;
        if (feedList != null && startIndex < feedList.size()) {
            for (int i = startIndex; i < feedList.size(); i++) {
                FeedItem feed = feedList.get(i);
                if (feed.cardType == 0 && feed.pictures != null && feed.pictures.length > 0) {
                    pictureFeeds.add(feed);
                }
            }
        }
        return pictureFeeds;
    }

    /**
     * Fits each tab to its text plus dp10, with no left margin and a basicMargin right margin, and
     * shows the text bold.
     */
    public static void adjustTabPadding(final TabLayout tabLayout) { // 设置滑动tab指示器宽度 精简写法
        // Posted so the tabs exist and have been laid out before they are measured.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads private support-library fields by reflection; if a field is missing
                    // the exception is caught and the tabs keep their default layout.
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    LinearLayout mTabStripLayout = (LinearLayout) mTabStrip.get(tabLayout);

                    int dp_10 = DimenUtil.getDimenPx(Application.appContext, R.dimen.dp10); // 经验值
                    int dp_5 = ImageUtil.basicMargin;
                    for (int i = 0; i < mTabStripLayout.getChildCount(); i++) {
                        View tabView = mTabStripLayout.getChildAt(i);
                        Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView mTextViewLayout = (TextView) mTextView.get(tabView);
                        mTextViewLayout.getPaint().setFakeBoldText(true);
                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextViewLayout.getWidth();
                        // A text not yet laid out reports width 0, so it is measured unconstrained
                        // and that width used.
                        if (width == 0) { // 有可能width为0，所以看一下是否有值
                            mTextViewLayout.measure(0,0);
                            width = mTextViewLayout.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        params.width = width + dp_10;
                        params.leftMargin = 0;
                        params.rightMargin = dp_5;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any reflection or cast failure ends the loop early, leaving the tabs already
                    // adjusted as they are.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将通讯录匹配到的数据拼装成MaybeKnownModel的list
     */
    public static List<MaybeKnownModel> buildMaybeKnownFromContacts(ContactSearch.ContactSearchResponse.ContactItem[] contacts) {
        // Contact matches become type 0 entries; the display name prefers the contact's own text,
        // then the real name, then the login name.
        List<MaybeKnownModel> modelList = new ArrayList<>();
        if (contacts != null) {
            for (ContactSearch.ContactSearchResponse.ContactItem contact : contacts) {
                MaybeKnownModel model = new MaybeKnownModel();
                model.type = 0;
                if (!TextUtils.isEmpty(contact.contactInfo)) {
                    model.displayName = contact.contactInfo;
                } else if (!TextUtils.isEmpty(contact.user.realName)) {
                    model.displayName = contact.user.realName;
                } else {
                    model.displayName = contact.user.loginName;
                }
                // Relationship 1 or 3 gives state 2; every other relationship gives state 1.
                if (contact.user.relationship != 1 && contact.user.relationship != 3) {
                    model.state = 1;
                } else {
                    model.state = 2;
                }

                model.isContactNew = contact.isNew;
                model.telephone = contact.telephone;
                model.user = contact.user;
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * 将好友请求数据拼装成MaybeKnownModel的list
     */
    public static List<MaybeKnownModel> buildMaybeKnownFromRequests(FriendRequests.Response.Request[] requests) {
        // Friend requests become type 1 entries named by login name, carrying the request reason.
        List<MaybeKnownModel> modelList = new ArrayList<>();
        if (requests != null) {
            for (FriendRequests.Response.Request request : requests) {
                MaybeKnownModel model = new MaybeKnownModel();
                model.type = 1;
                model.displayName = request.user.loginName;
                if (request.user.relationship != 1 && request.user.relationship != 3) {
                    model.state = 1;
                } else {
                    model.state = 2;
                }

                model.reason = request.reason;
                model.user = request.user;
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * 将已邀请的手机号数据拼装成MaybeKnownModel的list
     */
    public static List<MaybeKnownModel> buildMaybeKnownFromPhones(InvitedPhones.Response.Phone[] invitedPhones) {
        List<MaybeKnownModel> modelList = new ArrayList<>();
        if (invitedPhones != null) {
            for (InvitedPhones.Response.Phone invitedPhone : invitedPhones) {
                // Null array entries are skipped; invited phones become type 2 entries whose state
                // comes from the server as is.
                if (invitedPhone == null) {
                    continue;
                }
                MaybeKnownModel model = new MaybeKnownModel();
                model.type = 2;
                model.displayName = invitedPhone.name;
                model.contactId = invitedPhone.contactId;
                model.state = invitedPhone.state;
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * 查看是否有联系人权限
     */
    public static boolean hasContactPermission(Context context, boolean hasAppealed) {
        // On custom ROMs the permission flag is not trusted, so only reading contacts successfully
        // counts, and only after the user has been asked (hasAppealed); otherwise the standard
        // permission check decides.
        boolean hasPermission = true;
        if (DeviceUtils.isCustomRom()) { // 定制的ROM系统以能否读到联系人为准
            hasPermission = hasAppealed ? ContactsHelper.readPhoneContacts(context) != null : false;
        } else {
            hasPermission = com.yanzhenjie.permission.AndPermission.hasPermission(context, "android.permission.READ_CONTACTS");
        }
        return hasPermission;
    }

    /**
     * 判断通知是否被系统禁用, V4包实现
     * @return true:开启 false:关闭
     */
    public static boolean isNotificationEnabled(Context context) {
        // Uses the compat check, so it works across API levels; the result is logged at debug
        // level.
        boolean hasEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        LogUtil.logDebug("Util", "notify permission:" + hasEnabled);
        return hasEnabled;
    }

    /**
     * Shows a notice row for card types 6 and 7 from the JSON in detail.extra; no extra,
     * unparsable extra, or another card type hides the row.
     */
    public static void bindSimpleInfo(RelativeLayout layout, FeedItem detail) {
        if (detail == null || TextUtils.isEmpty(detail.extra)) {
            return;
        }
        layout.setVisibility(View.VISIBLE);

        int cardType = detail.cardType;
        SimpleInfoExtra extra = null;
        try {
            extra = JSON.parseObject(detail.extra, SimpleInfoExtra.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extra == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        ImageView ivIcon = (ImageView) layout.findViewById(R.id.simple_info_img);
        TextView tvContent = (TextView) layout.findViewById(R.id.simple_info_content);
        String content = extra.getContent();

        // Type 6 picks the school or company icon from the extra's type (1 or 2); another extra
        // type sets nothing here and the row stays visible. Type 7 is the sign-up notice.
        if (cardType == 6) {
            if (extra.getType() == 1) {
                ivIcon.setImageResource(R.mipmap.school_info);
                if (TextUtils.isEmpty(content)) {
                    tvContent.setText(R.string.fill_school_info_suc);
                } else {
                    tvContent.setText(content);
                }
                tvContent.setBackground(ContextCompat.getDrawable(Application.appContext, R.drawable.round_rect_tata_pink_45));
            } else if (extra.getType() == 2) {
                ivIcon.setImageResource(R.mipmap.company_info);
                if (TextUtils.isEmpty(content)) {
                    tvContent.setText(R.string.fill_company_info_suc);
                } else {
                    tvContent.setText(content);
                }
                tvContent.setBackground(ContextCompat.getDrawable(Application.appContext, R.drawable.round_rect_tata_blue_45));
            }
        } else if (cardType == 7) {
            ivIcon.setImageResource(R.mipmap.regist_suc);
            if (TextUtils.isEmpty(content)) {
                tvContent.setText(R.string.welcome_join_telvara);
            } else {
                tvContent.setText(content);
            }
            tvContent.setBackground(ContextCompat.getDrawable(Application.appContext, R.drawable.round_rect_tata_yellow_45));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a post's preference options to a pager and restores the page the user last left on
     * this same array.
     */
    public static void bindPreferenceSlider(View preferenceSliderLayout, ViewPager viewPager, FeedItem detail) {
        if (detail == null || !EmptyChecks.isNotEmpty(detail.preferences)) {
            return;
        }
        preferenceSliderLayout.setVisibility(View.VISIBLE);
        final FeedItem.PreferenceInfo[] preferenceInfos = detail.preferences;
        final Map<Integer, Integer> slideStates = SLIDE_STATES;
        // Removing the listener from the previous bind keeps a reused pager from stacking
        // listeners that write positions for other posts.
        ViewPager.OnPageChangeListener oldListener = SLIDE_LISTENERS.get(viewPager);
        if (oldListener != null) {
            viewPager.removeOnPageChangeListener(oldListener);
        }
        ArrayList<FeedItem.PreferenceInfo> preferenceList = new ArrayList<>();
        Collections.addAll(preferenceList, preferenceInfos);
        final PreferenceAdapter adapter = new PreferenceAdapter(viewPager, preferenceList);
        viewPager.setAdapter(adapter);

        // The key is the array's hashCode, so a reparsed post with equal contents gets a new key
        // and starts at page 0.
        if (slideStates.get(preferenceInfos.hashCode()) != null) {
            viewPager.setCurrentItem(slideStates.get(preferenceInfos.hashCode()));
        }

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change is remembered, so scrolling the row away and back returns to
                // this page.
                slideStates.put(preferenceInfos.hashCode(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        SLIDE_LISTENERS.put(viewPager, pageListener);
    }

    /**
     * Text color follows the dominant color of the cached image: light images get black text, dark
     * ones white; without a cached bitmap the text is white.
     */
    public static void bindPaletteTextColors(FeedItem.PreferenceInfo i, TextView t1, TextView t2, TextView t3, String imageUrl) {
        Bitmap bitmap = loadCachedBitmap(imageUrl);

        final TextView finalt1 = t1, finalt2 = t2, finalt3 = t3;
        if (bitmap != null) {
            // Palette is generated asynchronously, so the colors change after this method returns
            // while the option texts below are set at once.
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    // When no dominant color is found, the fallback green gives luminance 150 and
                    // so white text.
                    int mutedColor = palette.getDominantColor(0xFF00ff00);
                    int red = (mutedColor >> 16) & 0xFF;
                    int green = (mutedColor >> 8) & 0xFF;
                    int blue = (mutedColor) & 0xFF;
                    LogUtil.logDebug("PreferenceAdapter", "dominantColor" + ", RED:" + red + ",GREEN:" + green + ",BLUE:" + blue);

                    // 黑色
                    int black = ContextCompat.getColor(Application.appContext, R.color.tataplus_black);
                    boolean isDetepBgColor = false;

                    // 计算灰度值
                    int luminance = (red * 299 + green * 587 + blue * 114 + 500) / 1000;
                    LogUtil.logDebug("PreferenceAdapter", "grayLevel:" + luminance);
                    // Luminance uses weights 299/587/114 with +500 for rounding: white (255, 255,
                    // 255) gives 255500 / 1000 = 255, so black text; black gives 0, so white text.
                    // The cut-off is 192.
                    if (luminance >= 192) {
                        isDetepBgColor = false;
                    } else {
                        isDetepBgColor = true;
                    }

                    //浅色背景
                    if (!isDetepBgColor) {
                        finalt1.setTextColor(black);
                        finalt2.setTextColor(black);
                        finalt3.setTextColor(black);
                    } else {
                        //深色背景
                        finalt1.setTextColor(Color.WHITE);
                        finalt2.setTextColor(Color.WHITE);
                        finalt3.setTextColor(Color.WHITE);
                    }
                }
            });
        } else {
            t1.setTextColor(Color.WHITE);
            t2.setTextColor(Color.WHITE);
            t3.setTextColor(Color.WHITE);
        }

        if (i != null) {
            // 选项
            t1.setText(i.firstOption);
            t2.setText(i.secondOption);
            t3.setText(i.thirdOption);
        }
    }

    /**
     * Decodes only from Glide's disk cache and never downloads; a missing file or an out-of-memory
     * error gives null.
     */
    private static Bitmap loadCachedBitmap(String formattedUrl) {
        Bitmap bitmap = null;
        try {
            File imageFile = GlideCacheUtil.getCacheFile(Application.appContext, formattedUrl);
            String url = "";
            if (imageFile != null && imageFile.exists()) {
                url =  imageFile.getPath();
            }
            bitmap = TextUtils.isEmpty(url) ? null : BitmapFactory.decodeFile(url);
        } catch (OutOfMemoryError e) {
            // Ignore
        }
        return bitmap;
    }

    public static void bindMoodIcon(ImageView moodView, FeedItem detail) {
        if (detail == null) {
            moodView.setVisibility(View.GONE);
            return;
        }
        int moodNum = detail.mood;
        int[] bgDrawables = new int[]{
                R.mipmap.mood_big_1,
                R.mipmap.mood_big_2,
                R.mipmap.mood_big_3,
                R.mipmap.mood_big_4,
                R.mipmap.mood_big_5,
        };
        // Mood 1–5 picks its icon; 0, negative or above 5 falls back to the first icon.
        int bgDrawable = (moodNum > 0 && moodNum <= bgDrawables.length) ? bgDrawables[moodNum - 1] : R.mipmap.mood_big_1;
        ImageLoader.loadObject(Application.appContext, bgDrawable, moodView);
        moodView.setVisibility(View.VISIBLE);
    }

    /**
     * A post's tags in a row of a list (the older post rows), one word each; hidden when there are
     * none.
     */
    public static void bindTags(Context context, com.telvara.tatalib.widget.FlowLayout tagLayout, String[] tags) {
        tagLayout.removeAllViews();
        for (String tag : tags) {
            tagLayout.addView(createTagView(context, tag));
        }
        // Old tag views are removed first so a reused row does not keep the previous post's tags;
        // tags must not be null.
        tagLayout.setVisibility(tags.length > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The topics a post belongs to, one word each; tapping one opens the topic's page.
     */
    public static void bindTags(final Context context, com.telvara.tatalib.widget.FlowLayout tagLayout,
                                TopicEntry[] topics) {
        tagLayout.removeAllViews();
        for (final TopicEntry topic : topics) {
            TextView tagView = createTagView(context, topic.name);
            // Each tag captures its own topic, so a tap opens that topic's page by id.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicHomepageById(context, topic.id);
                }
            });
            tagLayout.addView(tagView);
        }
        tagLayout.setVisibility(topics.length > 0 ? View.VISIBLE : View.GONE);
    }

    private static TextView createTagView(Context context, String tag) {
        TextView tagView = new TextView(context);
        tagView.setText("#" + tag);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.tataplus_blue));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Padding in dp turned to pixels: at density 3, 4dp gives 12px on top and bottom and 24px
        // on the right.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        tagView.setPadding(0, padding, padding * 2, padding);
        return tagView;
    }

    /**
     * A post's latest comments under its row, "name: text" each. Returns whether any was added.
     */
    public static boolean renderComments(Context context, com.telvara.proto.feed.api.model.CommentItem[] comments,
                                         LinearLayout commentsLayout) {
        for (com.telvara.proto.feed.api.model.CommentItem comment : comments) {
            TextView commentView = new TextView(context);
            // A comment without an author shows an empty name before the full-width colon.
            String name = comment.author != null ? comment.author.nickname : "";
            commentView.setText(name + "：" + comment.content);
            commentView.setTextColor(ContextCompat.getColor(context, R.color.notice_content));
            commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            commentsLayout.addView(commentView);
        }
        // True when the array is not empty; views are added after any already in the layout, so
        // callers clear it first when rebinding.
        return comments.length > 0;
    }

    /**
     * 生成分享用的用户id摘要：md5(md5前3位 + userId + md5其余部分)
     */
    public static String getShareUserIdHash(Context context) {
        // Builds step2 as the first 3 hex chars of md5(userId), then the user id, then the other
        // 29 chars, and returns md5(step2); for user id "42" step2 is 34 chars long.
        String md5UserId4Share = UserPrefs.getUserIdString(context);
        LogUtil.logDebug("Util", "md5UserId4Share:" + md5UserId4Share);
        String step3 = "";
        if (!TextUtils.isEmpty(md5UserId4Share)) {
            String step1 = md5(md5UserId4Share);
            StringBuilder buf2 = new StringBuilder();
            LogUtil.logDebug("Util", "step1:" + step1);
            // md5 gives "" only when MD5 is unavailable; then step2 stays empty and the result is
            // md5 of "".
            if (!TextUtils.isEmpty(step1) && step1.length() > 3) {
                buf2.append(step1, 0, 3);
                buf2.append(md5UserId4Share);
                buf2.append(step1, 3, step1.length());
            }
            LogUtil.logDebug("Util", "step2:" + buf2);
            // The trailing toLowerCase has no effect on md5's output, which is already lowercase.
            step3 = md5(buf2.toString()).toLowerCase();
            LogUtil.logDebug("Util", "step3:" + step3);
        }
        return step3;
    }

    /**
     * 向个推设置语言标签
     */
    public static void updatePushTags(){
        // Language type 0 tags the push client "zh-cn"; every other language tags it "en-us".
        if(LanguageHelper.getLanguageType(Application.appContext) == 0){
            // 中文：zh-cn，其它：en-us
            PushManager.getInstance().setTag(Application.appContext,null,"zh-cn");
        }else{
            PushManager.getInstance().setTag(Application.appContext,null,"en-us");
        }
    }

    /**
     * Enabled blue outline button with a plus icon, sized to its drawable's minimum size.
     */
    public static void setAddButtonStyle(TextView tvAdd, int labelId) {
        Drawable d = Application.appContext.getResources().getDrawable(R.mipmap.icon_blue_add);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tvAdd.setCompoundDrawables(d, null, null, null);
        tvAdd.setBackgroundResource(R.drawable.round_rect_tataplus_blue_border);
        tvAdd.setText(labelId);
        tvAdd.setTextColor(ContextCompat.getColor(Application.appContext, R.color.tataplus_blue));
        tvAdd.setClickable(true);
    }

    /**
     * Grey, icon-free and not clickable, marking an action that is already done or not available.
     */
    public static void setGreyStyle(TextView tvAdd, int labelId) {
        tvAdd.setBackgroundResource(R.drawable.big_round_rect_tataplus_grey);
        tvAdd.setCompoundDrawables(null, null, null, null);
        tvAdd.setText(labelId);
        tvAdd.setTextColor(ContextCompat.getColor(Application.appContext, R.color.tata_hint_45));
        tvAdd.setClickable(false);
    }

    /**
     * Same look as the grey style with a hint border, but clickability is left as the caller set
     * it.
     */
    public static void setHintStyle(TextView tvAdd, int labelId) {
        tvAdd.setBackgroundResource(R.drawable.big_round_rectangle_tata_hint_border);
        tvAdd.setCompoundDrawables(null, null, null, null);
        tvAdd.setText(labelId);
        tvAdd.setTextColor(ContextCompat.getColor(Application.appContext, R.color.tata_hint_45));
    }

    public static boolean isHttpUrl(String avatarUrl) {
        return !TextUtils.isEmpty(avatarUrl) && (avatarUrl.toLowerCase().startsWith("http://") || avatarUrl.toLowerCase().startsWith("https://"));
    }

    public static List<FriendModel> buildFriendModels(UserInfo[] friendProfiles) {
        List<FriendModel> modelList = new ArrayList<>();
        if (friendProfiles != null) {
            for (UserInfo friendProfile : friendProfiles) {
                // Only profiles with relationship 4 become FriendModels; the rest are dropped.
                if (friendProfile.relationship == 4) {
                    FriendModel model = new FriendModel();
                    model.setUser(UserUtil.toBasicUser(friendProfile));
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    /**
     * 将一条有多张照片的广播拆分为每条只含一张照片的多条广播
     */
    public static FeedItem[] splitFeedByPicture(FeedItem[] feeds) {
        // A post with n pictures becomes n posts of one picture each; posts with a null picture
        // array are dropped, and a post that fails to reparse loses only that copy.
        List<FeedItem> itemList = new ArrayList<FeedItem>();
        if (feeds != null) {
            for (FeedItem feed : feeds) {
                if (feed.pictures != null) { // 有图片
                    for (int i = 0; i < feed.pictures.length; i++) {
                        try {
                            // 先序列化再解析，得到独立的副本
                            byte[] serializedFeed = FeedItem.toByteArray(feed);
                            // Serializing and parsing again gives each copy its own nested
                            // objects, so setting pictures on one copy leaves the source and the
                            // other copies untouched.
                            FeedItem newItem = FeedItem.parseFrom(serializedFeed);
                            FeedItem.MediaResource[] mediaResources = new FeedItem.MediaResource[1];
                            newItem.pictures = mediaResources;
                            newItem.pictures[0] = new FeedItem.MediaResource();
                            newItem.pictures[0].url = feed.pictures[i].url;
                            newItem.pictures[0].width = feed.pictures[i].width;
                            newItem.pictures[0].height = feed.pictures[i].height;
                            itemList.add(newItem);
                        } catch (InvalidProtocolBufferNanoException ne) {
                            ne.printStackTrace();
                        }
                    }
                }
            }
        }
        return itemList.toArray(new FeedItem[itemList.size()]);
    }

    public static class UnfreezeEvent {
    }

    public static class ComplainFailedEvent {
    }

    public static class EmptyMarkerC {
    }

    public static class EmptyMarkerD {
    }

    /**
     * A feed item tagged with a time and a type; the two-argument form leaves feed null.
     */
    public static class TimestampedFeed {
        public long timestamp;
        public int type;
        public FeedItem feed;

        public TimestampedFeed(long timestamp, int type) {
            this.timestamp = timestamp;
            this.type = type;
        }

        public TimestampedFeed(long timestamp, int type, FeedItem feed) {
            this.timestamp = timestamp;
            this.type = type;
            this.feed = feed;
        }
    }

    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

    /**
     * Holds a switch state that can only be set at construction; the no-argument form is off.
     */
    public static class SwitchState {

        private boolean enabled = false;

        public SwitchState() {

        }

        public SwitchState(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

}
