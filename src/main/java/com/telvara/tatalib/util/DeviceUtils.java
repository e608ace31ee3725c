/*
 * Static helpers shared by screens: array and index checks, spannable builders, a two-unit width
 * measure for mixed-script text with truncation, screen and bar measurements, a network check,
 * runtime permission requests and settings shortcuts. Width truncation rests on
 * getStringDisplayWidth, which rests on isAsciiChar. getNavigationBarHeight combines
 * getScreenHeightPixels and getStatusBarHeight and keeps its largest result in UserPrefs across
 * calls. The AndPermission requests report back through an optional ResultCallback, while the
 * contacts request is answered through the activity's own permission result.
 */
package com.telvara.tatalib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.telvara.tatalib.callback.ResultCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * The array must not be null; null slots are skipped, so {a, null, b} gives 2.
     */
    public static int countNonNull(Object[] objects) {
        int count = 0;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null)
                count++;
        }
        return count;
    }

    public static int[] toIntArray(ArrayList<Integer> array) {
        int[] tmp = null;
        if (array != null && !EmptyChecks.isEmpty(array)) {
            tmp = new int[array.size()];
            for (int i = 0; i < array.size(); i++) {
                // Each element must be non-null, since intValue is called on it.
                tmp[i] = array.get(i).intValue();
            }
        } else {
            // A null or empty list yields a one-element array holding 0 rather than an empty
            // array, so the result has length of at least 1.
            tmp = new int[1];
        }
        return tmp;
    }

    public static boolean isValidIndex(int i, long[] objects) {
        return i >= 0 && i < objects.length;
    }

    public static boolean isValidIndex(int i, Object[] objects) {
        return i >= 0 && i < objects.length;
    }

    /**
     * Unlike the array versions, the list must also pass EmptyChecks.isNotEmpty before the bounds
     * are checked.
     */
    public static boolean isValidIndex(int i, ArrayList objects) {
        return EmptyChecks.isNotEmpty(objects) && i >= 0 && i < objects.size();
    }

    /**
     * The span covers the last length characters, e.g. text "Read the terms" with length 5 spans
     * "terms"; length must lie between 0 and the text length, or setSpan rejects the range.
     */
    public static SpannableString applyClickSpanToSuffix(String text, int length, ClickableSpan clickableSpan) {

        SpannableString msp = new SpannableString(text);
        msp.setSpan(clickableSpan, msp.length() - length, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;

    }

    /**
     * False for a null map, a missing key, or a key mapped to null.
     */
    public static boolean containsNonNullValue(Map map, Object key) {
        return map != null && map.containsKey(key) && map.get(key) != null;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * Returns {0, 0} for a null view; otherwise the view's x and y inside its window, not on the
     * screen.
     */
    public static int[] getViewLocation(View view) {

        int[] l = new int[]{0, 0};

        if (view != null)
            view.getLocationInWindow(l);

        return l;

    }

    /**
     * Same measurement as the two methods above, returned together as {width, height} from one
     * Point.
     */
    public static int[] getScreenSize(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        return new int[]{point.x, point.y};

    }

    /**
     * Counts 1 per character accepted by isAsciiChar and 2 for anything else, e.g. two Latin
     * letters and one CJK ideograph give 1 + 1 + 2 = 4; null or empty gives 0.
     */
    public static int getStringDisplayWidth(String string) {

        if (!TextUtils.isEmpty(string)) {

            int len = 0;
            char[] chars = string.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                len += isAsciiChar(String.valueOf(chars[i])) ? 1 : 2;
            }

            return len;
        } else {
            return 0;
        }

    }

    /**
     * The limit is width * 2 units, so width counts wide characters: width 3 allows 6 units,
     * cutting "abcdefgh" to "abcdef" and four CJK ideographs (8 units) to three. Characters are
     * dropped one at a time from the end and the string is measured again each time; empty input
     * or a width of 0 or less returns the string unchanged.
     */
    public static String truncateToWidth(String string, int width) {

        if (!TextUtils.isEmpty(string) && width > 0) {

            while (getStringDisplayWidth(string) > width * 2 && string.length() > 0) {
                string = string.substring(0, string.length() - 1);
            }

        }

        return string;
    }

    public static boolean isAsciiChar(String value) {

        // The pattern is anchored and holds one character class, so only single-character strings
        // can match; it is compiled anew on each call.
        String expression = "^[a-zA-Z0-9`~!@#$%^&*()-_+=|{}':;,\\[\\].<>/]$";

        Pattern p = Pattern.compile(expression);

        Matcher m = p.matcher(value);

        return m.matches();

    }

    /**
     * Colors only the appended part, e.g. text "Total: " with append "12" gives "Total: 12" with
     * its last 2 characters colored; colorId is a color resource id.
     */
    public static SpannableString createColoredSuffix(Context context, String text, String append, int colorId) {
        String description = text + append;
        SpannableString msp = new SpannableString(description);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), msp.length() - append.length(), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Strips suffix only when text ends with it: "file.txt" with ".txt" gives "file", equal
     * strings give "", and a shorter text or one not ending in the suffix comes back unchanged;
     * neither argument may be null.
     */
    public static String removeSuffix(String text, String suffix) {
        if (text.equals(suffix)) {
            text = "";
        } else if (text.length() > suffix.length()) {
            int removePosition = text.length() - suffix.length();
            if (text.substring(removePosition, text.length()).equals(suffix)) {
                text = text.substring(0, removePosition);
            }
        }
        return text;

    }

    /**
     * 檢查網路是否連通
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (manager != null)
            info = manager.getActiveNetworkInfo();
        // Reports only whether an active network exists and is available, not whether it is
        // connected; a missing ConnectivityManager also yields false.
        if (info == null || !info.isAvailable()) return false;
        return true;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeightPixels(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; -1 is returned when that
        // resource is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = -1;
        if (resId > 0) {
            height = context.getResources().getDimensionPixelSize(resId);
        }
        return height;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int rectHeight = rect.bottom - rect.top;
        // Display height minus the visible frame minus the status bar gives the height covered
        // below the frame, e.g. 1920 − 1100 − 60 = 760.
        int screenHeight = getScreenHeightPixels(activity) - rectHeight - getStatusBarHeight(activity);
        int pulloutHeight = UserPrefs.getKeyboardHeight(activity);
        // The stored height is a floor that only grows: a larger value is saved and returned, a
        // smaller one is replaced by the stored value, so with 760 saved a later 120 still returns
        // 760.
        if (screenHeight < pulloutHeight) {
            screenHeight = pulloutHeight;
        } else {
            UserPrefs.setKeyboardHeight(activity, screenHeight);
        }
        return screenHeight;
    }


    public static boolean isCustomRom() {
        // Compares Build.MANUFACTURER with three fixed names, ignoring case; equalsIgnoreCase is
        // called on the literals, so a null manufacturer gives false.
        return "oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "jinli".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static void requestContactsPermission(Activity activity, final ResultCallback resultCallback, int requestCode) {
        // Requests only READ_CONTACTS through the platform API, so requestCode must match the code
        // the activity checks in its result handler.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
    }

    public static boolean hasAudioAndStoragePermission(Context act) {
        // True only when both microphone and external-storage write permissions are already
        // granted, as AndPermission checks them.
        return AndPermission.hasPermission(act, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestAudioAndStoragePermission(Context act, final ResultCallback resultCallback, int requestCode) {
        // AndPermission asks for both permissions in one request and reports through onSucceed or
        // onFailed with requestCode; a null callback is simply skipped.
        AndPermission.with(act)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCode(requestCode)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (resultCallback != null) {
                            resultCallback.success();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (resultCallback != null) {
                            resultCallback.failure();
                        }
                    }
                })
                .start();
    }

    public static void requestCameraPermission(Context act, final ResultCallback resultCallback) {
        // Same flow as the audio request, but for the camera alone and without a request code.
        AndPermission.with(act)
                .permission(Manifest.permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (resultCallback != null) {
                            resultCallback.success();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (resultCallback != null) {
                            resultCallback.failure();
                        }
                    }
                })
                .start();

    }

    public static void requestCameraAndStoragePermission(Context act, final ResultCallback resultCallback) {
        // Camera plus storage read and write, granted or denied as one request.
        AndPermission.with(act)
                .permission(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (resultCallback != null) {
                            resultCallback.success();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (resultCallback != null) {
                            resultCallback.failure();
                        }
                    }
                })
                .start();
    }

    public static void requestCameraAudioStoragePermission(Context act, final ResultCallback resultCallback) {
        // Camera, microphone and storage read and write in one request; onSucceed reports through
        // success, onFailed through failure.
        AndPermission.with(act)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (resultCallback != null) {
                            resultCallback.success();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (resultCallback != null) {
                            resultCallback.failure();
                        }
                    }
                })
                .start();
    }

    public static void requestSinglePermission(Context act, final ResultCallback resultCallback) {
        // Requests AndPermission's STORAGE group; requestStoragePermission forwards here.
        AndPermission.with(act)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (resultCallback != null) {
                            resultCallback.success();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (resultCallback != null) {
                            resultCallback.failure();
                        }
                    }
                })
                .start();

    }

    /** Asks for the contacts permission; the answer comes to onRequestPermissionsResult. */
    public static void requestPermission(Activity activity, final ResultCallback resultCallback, int requestCode) {
        requestContactsPermission(activity, resultCallback, requestCode);
    }

    /** Storage (read and write), answered through the optional callback. */
    public static void requestStoragePermission(Context act, final ResultCallback resultCallback) {
        requestSinglePermission(act, resultCallback);
    }

    /** Microphone and storage, answered through the optional callback. */
    public static void requestRecordPermission(Context act, final ResultCallback resultCallback, int requestCode) {
        requestAudioAndStoragePermission(act, resultCallback, requestCode);
    }

    public static void openAppDetailsSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openAppSettingsCompat(Activity activity) {
        Intent intent = new Intent();
        // Picks the settings target by API level: the app details page from 8.0 on and below 5.0,
        // and the app's notification settings in between, addressed by package name and uid extras
        // instead of a data URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    /**
     * One shared listener for EditTexts: on focus the hint is parked in the view's tag and
     * cleared, and on losing focus it is restored from the tag. The view must be an EditText with
     * a non-null hint, its tag must not be used for anything else, and it must gain focus before
     * it loses it, or the cast or toString calls throw.
     */
    public static View.OnFocusChangeListener focusHintListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText edittext = (EditText) view;
            if (hasFocus) {
                edittext.setTag(edittext.getHint().toString());
                edittext.setHint("");
            } else {
                edittext.setHint(edittext.getTag().toString());
            }
        }
    };

}
