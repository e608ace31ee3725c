package com.talsavan.telvara.utils;

import com.talsavan.telvara.utility.ContentFilter;

/**
 * Checks a comment before it is sent against the filter words the server configured.
 */
public class TextFilter {

    public static boolean hasIllegalChars(String content) {
        return ContentFilter.isIllegal(content);
    }
}
