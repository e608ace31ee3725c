/*
 * Small stateless helpers for the chat screens. Event-bus posts ask voice playback to pause or
 * resume, and those event classes carry no data, so subscribers act on the type alone. The other
 * helpers read the sender's name and avatar from a typed message's attributes, format a duration
 * as minutes:seconds, and read a QR code from an image file.
 */
package com.avoscloud.leanchatlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天库的小工具：消息里的发送者信息、时长格式、语音暂停/继续的通知、图片中的二维码
 */
public class Utils {

    /** 别处要放声音时发出，正在播放的语音暂停 */
    public static class PauseAudioEvent {
    }

    /** 别处的声音结束时发出，暂停的语音可以继续 */
    public static class GoOnAudioEvent {
    }

    public static void notifyAudioPause() {
        // Delivered to each subscriber registered for this event type on the default bus.
        EventBus.getDefault().post(new PauseAudioEvent());
    }

    public static void notifyAudioGoOn() {
        EventBus.getDefault().post(new GoOnAudioEvent());
    }

    /** 消息属性里的发送者昵称，没有时是空串 */
    public static String notifyMessageFromName(AVIMTypedMessage message) {
        Object name = message.getAttrs().get(LeanCloudMsgAttrs.USER_NAME_KEY);
        return name == null ? "" : name.toString();
    }

    /** 消息属性里的发送者头像地址，没有时是空串 */
    public static String notifyMessageUrl(AVIMTypedMessage message) {
        Object url = message.getAttrs().get(LeanCloudMsgAttrs.AVATAR_URL_KEY);
        return url == null ? "" : url.toString();
    }

    /** 毫秒数写成 分:秒，例如 65000 是 "01:05" */
    public static String fromMMss(int millis) {
        if (millis < 0) {
            millis = 0;
        }
        // Keeps whole seconds only and does not cap the minutes: 999 gives 00:00, 3725000 gives
        // 62:05, and a negative value is clamped to 00:00.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 读出图片文件里的二维码文字，读不出时返回 null */
    public static String getQRCodeString(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass reads the width and height without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size until both sides are at most 1024. A 3000 by 2000 image
            // gives sample 4 and decodes near 750 by 500. An unreadable file leaves sample at 1,
            // and the next decode returns null.
            while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // QRCodeReader throws when it finds no code, and the catch below turns that into null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }
}
