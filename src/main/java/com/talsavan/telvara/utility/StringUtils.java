/*
 * Builds styled text for views: bolding a middle part, coloring the first keyword match, coloring
 * a user name and topic, and appending colored text, plus count and number formatting. Most
 * methods turn null or empty input into an empty string first, so they still return a usable
 * object.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;

public class StringUtils {

    public static CharSequence concatBold(CharSequence content1, CharSequence content2, CharSequence content3) {
        if (content1 == null) {
            content1 = "";
        }
        if (content2 == null) {
            content2 = "";
        }
        if (content3 == null) {
            content3 = "";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
        ssb.append(content2);
        ssb.append(content3);
        // The bold range covers exactly content2; e.g. "a", "bc", "d" gives "abcd" with bold on
        // offsets 1 to 3, and an empty content2 gives a zero-length span.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), content1.length(), content1.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Example: ("Photos", 10, 3) gives "Photos (3/10)"; current comes before total.
     */
    public static String formatCountText(CharSequence prefix, int total, int current) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(" (");
        sb.append(current);
        sb.append("/");
        sb.append(total);
        sb.append(")");
        return sb.toString();
    }

    /**
     * 对搜索关键字进行高亮展示
     * 
     * @param content
     *            要搜索的内容
     * @param keyword
     *            关键字
     * 
     * @return 处理过的字符串
     */
    public static SpannableString highlightText(Context context, String content, String keyword, int colorId) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        SpannableString span = null;
        if (TextUtils.isEmpty(keyword)) {
            span = new SpannableString(content);
        } else if (content.contains(keyword)) {
            span = new SpannableString(content);
            int location = content.indexOf(keyword);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), location, location + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            span = new SpannableString(content);
        }
        return span;
    }

    public static SpannableString highlightTextIgnoreCase(Context context, String content, String keyword, int colorId) {
        SpannableString span = null;
        if (content == null) {
            span = new SpannableString("");
        } else if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            span = new SpannableString(content);
        } else {
            // Both are lowercased only for the search; the found offset is applied to the original
            // content.
            String lowerCase = content.toLowerCase();
            String keywordTemp = keyword.toLowerCase();
            int keywordLength = keyword.length();
            int location = lowerCase.indexOf(keywordTemp);
            if (location != -1) {
                span = new SpannableString(content);
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), location,
                        location + keywordLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span = new SpannableString(content);
            }
        }
        return span;
    }

    public static class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            // Removes the underline and uses a fixed color from the application context, whatever
            // view draws it.
            ds.setColor(ContextCompat.getColor(Application.appContext, R.color.tata_note_45));
        }
    }

    /**
     * 合并两个字符串 username + 前缀 + topicname
     */
    public static SpannableString appendTopicSpan(Context context, String username, String topicname, NoUnderlineClickableSpan clickableSpan) {
        String prefix = context.getString(R.string.string_id_post_to_topic);
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(username)) {
            username = "";
        }
        sb.append(username);
        if (TextUtils.isEmpty(topicname)) {
            topicname = "";
        }
        //如果topicname不为空，则加上前缀
        if (!TextUtils.isEmpty(topicname)) {
            sb.append(prefix).append(topicname);
        }
        SpannableString span = new SpannableString(sb.toString());
        int colorName = context.getResources().getColor(R.color.tata_black_45);
        int colorTopic = context.getResources().getColor(R.color.tata_note_45);

        int startUsername = 0;
        // Example: username "Ann", a prefix of 4 chars and topic "Cats" give name 0–3, prefix 3–7
        // and topic 7–11. Prefix offsets matter only when a topic exists, since the prefix is
        // appended only then.
        int endUsername = 0 + username.length();
        int startPrefix = endUsername;
        int endPrefix = endUsername + prefix.length();
        int startTopic = endPrefix;
        int endTopic = span.length();
        span.setSpan(new ForegroundColorSpan(colorName), startUsername, endUsername, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), startUsername, endUsername, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(topicname)) {
            // Color covers prefix and topic; bold and the click span cover only the topic.
            span.setSpan(new ForegroundColorSpan(colorTopic), startPrefix, endTopic, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), endPrefix, endTopic, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (clickableSpan != null && !TextUtils.isEmpty(topicname))
            span.setSpan(clickableSpan, endPrefix, endTopic, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        LogUtil.logDebug("StringUtils", "username:" + username.length() + ", prefix:" + prefix.length() + ", total:" + span.length());
        return span;
    }

    /**
     * 格式化数值，超过1000用k，不足用原值
     */
    public static String formatNumber(int number) {
        // Examples: 999 gives "999", 2000 gives "2k", 2500 gives "2k+" (integer division drops the
        // rest); negative numbers are below 1000 and print as they are.
        return number < 1000 ? String.valueOf(number) : number % 1000 == 0 ? (number / 1000 + "k") : number / 1000
                + "k+";
    }

    /**
     * 格式化发帖子数量和话题数
     */
    public static String formatTopicCount(int postCount, int topicCount) {
        // The attender_topic_count format gets the formatted post count first, then the topic
        // count.
        return String.format(Application.appContext.getString(R.string.attender_topic_count), formatNumber(postCount),
                formatNumber(topicCount));
    }

    public static SpannableStringBuilder appendColoredText(Context context, String normalText, String coloredText,
            int colorId) {

        // Null or empty parts are skipped, so two empty inputs give an empty builder; colorId is
        // resolved with the application context, not with the context parameter.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(normalText)) {
            builder.append(normalText);
        }
        if (!TextUtils.isEmpty(coloredText)) {
            SpannableString span = new SpannableString(coloredText);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Application.appContext, colorId)), 0,
                    coloredText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(span);
        }

        return builder;
    }

}
