package com.talsavan.telvara.utility;

import android.text.TextUtils;

/**
 * 敏感词过滤：the words of the config reply (cmd 19001, filterData); text that contains one of
 * them is not sent.
 */
public class ContentFilter {
    private static String[] words = new String[0];

    public static synchronized void setFilterData(String[] filterData) {
        words = filterData == null ? new String[0] : filterData;
    }

    public static synchronized boolean isIllegal(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (String word : words) {
            if (!TextUtils.isEmpty(word) && text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
