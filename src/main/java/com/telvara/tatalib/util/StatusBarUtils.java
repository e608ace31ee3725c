/*
 * Colors the status bar and switches its icon shade. setTranslucentStatusBar skips windows whose
 * flags have bit 1024 set; otherwise it makes the window draw its own bar background and hands off
 * to applyStatusBarColor. That method tries two reflection-based hooks in turn and falls back to
 * the standard light-status-bar flag on API 23 and up; below that, the color is replaced by a
 * resource color.
 */
package com.telvara.tatalib.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvara.tatalib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关工具类
 */
public class StatusBarUtils {
    private static boolean darkModeApplied;
    private static boolean translucentApplied;

    /**
     * 让窗口绘制状态栏背景并取消透明状态栏，然后设置状态栏颜色（5.0+）
     */
    public static void setTranslucentStatusBar(Activity activity, int color, boolean lightMode) {
        // Returns before touching any flag, so such a window keeps its current bar.
        if (isTranslucent(activity)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 使用 5.0(SDK 21) 以上特性
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor has an effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on and
            // translucent status off, so both flags change first.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            translucentApplied = true;
            applyStatusBarColor(activity, color, lightMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    /**
     * 此处用于设置顶部状态栏的背景色和字体颜色
     *
     * color 设置状态栏背景颜色
     * lightMode 状态栏字体颜色， false 亮色   true 暗色
     */
    public static void applyStatusBarColor(Activity activity, int color, boolean lightMode) {
        // The first hook that succeeds wins; where both reflection lookups throw, control reaches
        // the API 23 check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 使用 5.0(SDK 21) 以上特性
            if (setMiuiDarkMode(activity, lightMode)) {
                // Xiaomi
                darkModeApplied = true;
            } else if (setMeizuDarkMode(activity, lightMode)) {
                // Meizu
                darkModeApplied = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0+
                darkModeApplied = true;
                View decorView = activity.getWindow().getDecorView();
                int visibility = decorView.getSystemUiVisibility();
                // Only the light-status-bar bit changes and other visibility flags are kept;
                // lightMode true sets it, giving dark icons.
                decorView.setSystemUiVisibility(lightMode ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // 其他情况
                color = activity.getResources().getColor(R.color.tata_hint_45);
            }

            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 小米状态栏黑色字体
     */
    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            // Any failure in the lookups below, such as ClassNotFoundException or
            // NoSuchFieldException, lands in the catch and returns false.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so getInt ignores the object passed to it.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and then a mask: the flag as both sets that bit, and
                // 0 with the flag clears only that bit.
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);

                }
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * 魅族状态栏黑色字体
     */
    private static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static field, hence null; meizuFlags is read from this window's own
                // params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only once passed back through setAttributes.
                window.setAttributes(lp);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static boolean isTranslucent(Activity activity) {
        // Tests whether the bit with value 1024 is set in the window's layout flags.
        int flagTranslucentStatus = 1024;
        int flag;
        flag = activity.getWindow().getAttributes().flags;
        return (flag & flagTranslucentStatus) == flagTranslucentStatus;
    }

    public static void setColor(Activity activity, int color, boolean lightMode) {
        applyStatusBarColor(activity, color, lightMode);
    }
}
