/*
 * Thin wrappers over android.util.Log. logInfo always writes at info level under a fixed tag,
 * while the tagged methods write only when MediaConstants.enabled is true. A null message is
 * dropped.
 */
package com.telvara.tatalib.util;

import android.util.Log;

import com.telvara.tatalib.MediaConstants;

public class LogUtil {

    public static void logInfo(String info) {
        if(info!=null)
            Log.i("Log.i", info);
    }

    /**
     * "" + tag turns a null tag into the text null instead of passing null to Log.
     */
    public static void logDebug(String tag, String msg) {
        if(MediaConstants.enabled){
            if(msg!=null)
            Log.d("" + tag, msg);
        }
    }

    public static void logInfoTagged(String tag, String msg) {
        if(MediaConstants.enabled){
            if(msg!=null)
            Log.i("" + tag, msg);
        }
    }

    /**
     * 写入 Error 日志信息的方法
     */
    public static void logError(String tag, String msg) {
        if(MediaConstants.enabled){
            if(msg!=null)
            Log.e("" + tag, msg);
        }
    }


    public static void logArray(String tag, String[] array){
        if(array==null || array.length==0)
            return;
        // For example, {"a","b"} builds ",a,b", and substring(1) drops the leading comma to log
        // "a,b". The early return for an empty array stops substring(1) from running on an empty
        // string; a null element prints as null.
        StringBuilder stringBuilder=new StringBuilder();
        for(String string:array){
            stringBuilder.append(",").append(string);
        }
        if(MediaConstants.enabled)
            Log.d(tag,stringBuilder.toString().substring(1));
    }

    /**
     * Goes to logInfo, so it logs even when MediaConstants.enabled is false.
     */
    public static void log(String info) {
        logInfo(info);
    }

    public static void log(String tag, String msg) {
        logInfoTagged(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        logInfoTagged(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }
}
