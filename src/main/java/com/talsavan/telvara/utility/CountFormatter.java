package com.talsavan.telvara.utility;

/**
 * Count and keyword formatting (formatTopicCount, highlightTextIgnoreCase, formatNumber) under the
 * name the search and topic lists call it by; the work is done by StringUtils.
 */
public class CountFormatter extends StringUtils {
}
