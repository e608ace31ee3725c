/*
 * The task keeps no counter. Each run sends an empty message whose what is the type given at
 * construction, and scheduling and cancelling belong to the Timer it is given to.
 */
package com.talsavan.telvara.activity;

import java.util.TimerTask;

/**
 * 验证码倒计时的每秒一次：在计时线程上只发消息，界面由 SmsHandler 在主线程更新（what 为倒计时类型，
 * 0 短信、1 语音）。
 */
class CountdownTask extends TimerTask {
    private final LoginRegistActivity activity;
    private final int type;

    CountdownTask(LoginRegistActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        activity.smsHandler.sendEmptyMessage(type);
    }
}
