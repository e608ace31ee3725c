/*
 * Extra names shared by the picker and preview screens for the raw-image flag, start index and
 * finish flag.
 */
package com.jalviza.util;

public class IntentKeys {
    public static String rawImageKey = "intent_raw_image";
    public static String indexKey = "intent_index";
    public static String finishKey = "intent_finish";
}
