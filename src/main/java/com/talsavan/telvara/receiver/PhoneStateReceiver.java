/*
 * Relays phone call state to a static list of CallStateListener objects and pauses audio when a
 * call rings. An outgoing call is reported as CALL_STATE_RINGING. Any other broadcast registers
 * phoneStateListener with TelephonyManager and maps the state extra to a TelephonyManager
 * constant. That listener then posts an AudioEvent pause on ringing and a ValueHolder for every
 * state.
 */
package com.talsavan.telvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talsavan.telvara.event.ValueHolder;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction is read without a null check, so a broadcast with no action would throw here.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

            //如果是去电(拨出)
            LogUtil.logInfo("phoneNumber: " + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

            /////////////通知CallStateListener////////////////
            for (CallStateListener l : listeners) {
                // Outgoing calls reuse the ringing code so listeners treat them the same as
                // incoming ones.
                l.onCallState(TelephonyManager.CALL_STATE_RINGING);
            }

        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This registration runs on every non-outgoing broadcast.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // RINGING and OFFHOOK map to their constants; any other string, or none, counts as
            // IDLE.
            int callState = TelephonyManager.EXTRA_STATE_RINGING.equals(extraState) ? TelephonyManager.CALL_STATE_RINGING
                    : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState) ? TelephonyManager.CALL_STATE_OFFHOOK
                    : TelephonyManager.CALL_STATE_IDLE;
            /////////////通知CallStateListener////////////////
            for (CallStateListener l : listeners) {
                l.onCallState(callState);
            }
        }

    }

    /**
     * Fires through TelephonyManager rather than through a broadcast, so a ringing call can reach
     * the listeners both here and from onReceive.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.logInfo("挂断");
                    //这里可以做一些恢复视频，声音的操作
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.logInfo("接听");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //这里可以做一些关闭视频关闭声音的操作
                    LogUtil.logInfo("响铃");
                    // Pauses audio before the listeners are told, whatever they do.
                    EventBus.getDefault().post(new AudioEvent(AudioEvent.PAUSE));

                    /////////////通知CallStateListener////////////////
                    for (CallStateListener l : listeners) {
                        l.onCallState(TelephonyManager.CALL_STATE_RINGING);
                    }
                    break;
                default:
                    break;
            }
            // Posted for every state, including ones the switch ignores.
            EventBus.getDefault().post(new ValueHolder(state));
        }
    };


    /**
     * 外部设置监听器，接收来电相关回调事件
     */
    public interface CallStateListener {
        /**
         * 来电状态监听
         */
        void onCallState(int state);
    }

    /**
     * 来电状态监听器列表
     */
    public static List<CallStateListener> listeners = new ArrayList<>();
    /**
     * Duplicates are allowed, and remove drops only the first match, so a listener added twice is
     * called twice.
     */
    public static void addListener(CallStateListener l) {
        listeners.add(l);
    }
    public static void removeListener(CallStateListener l) {
        listeners.remove(l);
    }
}
