/*
 * Maps the language setting stored through DeviceSettings onto Android locales: -1 follows the
 * system, 0 is simplified Chinese, 1 is English, and most other values use the current default
 * locale. applyLanguage writes the chosen locale into the app's Resources configuration, refreshes
 * TimeFormatter, and then recomputes the cached value that getLanguageType returns. getLocale
 * answers the same question without touching resources, and wrapContext builds a context with the
 * locale in it on API 24 and up. For the system choice, a LocaleList captured at class load or set
 * through setLocaleList wins over Locale.getDefault().
 */
package com.telvara.tatalib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageHelper {

    private static String tag="LanguageUtil";

    /**
     * -2 marks the cache as empty. Once filled, it holds 0 for simplified Chinese or 1 for
     * anything else, and only resetLanguageCache empties it.
     */
    private static int cachedLanguageType=-2;

    private static LocaleList localeList;
    static {
        // Taken once when the class loads, and only on API 24 and up; below that it stays null.
        // Each reader checks both the API level and null before using it.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
            localeList = LocaleList.getDefault();
        }
    }

    public static void applyLanguage(Context context) {
        int languageId = DeviceSettings.getLanguageId(context);
        LogUtil.logDebug(tag, "languageId is " + languageId);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        switch (languageId) {
            case -1: {
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
                    if(localeList!=null){
                        config.setLocale(localeList.get(0));
                        LogUtil.logDebug(tag, "LANGUAGE_AUTO: " + localeList.get(0).getCountry());
                        // This break leaves the whole switch, so when a LocaleList is present the
                        // Locale.getDefault() steps below are skipped.
                        break;
                    }
                }
                // setLocale exists from API 17; older versions assign the public locale field
                // directly.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.getDefault());
                    LogUtil.logDebug(tag, "LANGUAGE_AUTO: " + Locale.getDefault().getCountry());
                }else{
                    config.locale=Locale.getDefault();
                }
            }
            break;
            case 0: {

                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.SIMPLIFIED_CHINESE);
                }else{
                    config.locale=Locale.SIMPLIFIED_CHINESE;
                }
            }
            break;
            case 1: {
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.ENGLISH);
                }else{
                    config.locale=Locale.ENGLISH;
                }
            }
            break;
            // An unknown id keeps the current default locale and, unlike -1, ignores localeList.
            default: {
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.getDefault());
                }else{
                    config.locale=Locale.getDefault();
                }
            }
        }
        // TimeFormatter and the language cache are refreshed only after this configuration update.
        resources.updateConfiguration(config, dm);
        TimeFormatter.updateFormats(context);
        resetLanguageCache(context);
    }

    private static void resetLanguageCache(Context context){
        cachedLanguageType=-2;
        // Recomputes at once, so later getLanguageType calls return the cached value.
        getLanguageType(context);
    }

    public static void setLocaleList(LocaleList localeList){
        // The cache is not reset here, so getLanguageType keeps its old value until applyLanguage
        // runs.
        LanguageHelper.localeList =localeList;
    }

    public static int getLanguageType(Context context) {

        if(cachedLanguageType==-2) {
            int languageId = DeviceSettings.getLanguageId(context);
            // Ids 0 and 1 become the type directly; -1 and any other id go to the locale test.
            if (languageId == 0 || languageId == 1) {
                return cachedLanguageType = languageId;
            } else {
                Locale locale = Locale.getDefault();
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
                    if(localeList != null){
                        locale = localeList.get(0);
                    }
                }
                // For example, with setting -1 and a zh_CN locale the type is 0. zh_TW and en_US
                // both give 1, because the country must be CN and the language zh.
                if (locale.equals(Locale.SIMPLIFIED_CHINESE) || (locale.getCountry().equalsIgnoreCase("CN") && locale.getLanguage().equalsIgnoreCase("zh"))) {
                    return cachedLanguageType = 0;
                } else {
                    return cachedLanguageType = 1;
                }
            }
        }
        return cachedLanguageType;
    }

    public static Locale getLocale(Context context) {
        Locale locale;
        // Not cached, unlike getLanguageType; the setting is read on every call.
        int languageId = DeviceSettings.getLanguageId(context);
        switch (languageId) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.ENGLISH;
                break;
            case -1: {
                locale = Locale.getDefault();
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
                    if(localeList != null)
                        locale = localeList.get(0);
                }
            }
            break;
            default:
                locale = Locale.getDefault();
        }
        return locale;
    }


    public static Context wrapContext(Context context) {
        // Below API 24 the context comes back unchanged.
        return (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N)?createLocaleContext(context):context;
    }

    @TargetApi(24)
    private static Context createLocaleContext(Context context) {
        int languageId = DeviceSettings.getLanguageId(context);
        // -1 returns the original context, which keeps the system locale. Ids other than 0 and 1
        // still build a new context, from the configuration left unchanged.
        if (languageId != -1) {
            Configuration configuration = context.getResources().getConfiguration();
            switch (languageId) {
                case 0:
                    configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                    break;
                case 1:
                    configuration.setLocale(Locale.ENGLISH);
                    break;
            }
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }
}
