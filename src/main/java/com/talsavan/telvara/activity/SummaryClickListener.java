package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.util.EventLogger;

/**
 * A tap on the flash room's summary field is counted, as a tap on its name is.
 */
class SummaryClickListener implements View.OnClickListener {

    final CreateFlashroomActivity activity;

    SummaryClickListener(CreateFlashroomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventLogger.getInstance(this.activity).onEvent("发现-闪聊-创建闪聊-输入闪聊简介");
    }
}
