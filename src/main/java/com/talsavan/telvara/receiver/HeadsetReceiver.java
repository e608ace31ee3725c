/*
 * Watches headset plug broadcasts and pauses audio through EventBus when a headset is pulled out;
 * plugging one in is only logged.
 */
package com.talsavan.telvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收耳机插拔消息广播的接收器
 */
public class HeadsetReceiver extends BroadcastReceiver {
    private final String tag = "HeadsetReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The state extra is 0 when unplugged and 1 when plugged; a missing extra reads as -1
            // and is ignored.
            switch (intent.getIntExtra("state", -1)) {
                case 0:
                    LogUtil.logInfoTagged(tag, "拔出耳机");
                    EventBus.getDefault().post(new AudioEvent(AudioEvent.PAUSE));
                    break;
                case 1:
                    LogUtil.logInfoTagged(tag, "插入耳机");
                    break;
            }
        }
    }
}
