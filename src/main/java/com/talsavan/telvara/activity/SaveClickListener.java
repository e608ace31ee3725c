/*
 * Saves the selected card style: a progress dialog opens first, then RemoteRequests.saveCardStyle
 * sends the page's selections and reports to its handler.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏保存：把选中的资料项和模板存为自己的匹配卡片样式，结果（559 或失败）回到页面的 handler
 */
class SaveClickListener implements MyCustomTitleWidget.RightClickListener {
    private final DIYMatchCardStyleActivity activity;

    SaveClickListener(DIYMatchCardStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDefaultOperatingDialog();
        // infoFields and templateStyle are static fields, read at the moment of the tap.
        RemoteRequests.saveCardStyle(activity, DIYMatchCardStyleActivity.infoFields,
                DIYMatchCardStyleActivity.templateStyle, activity.handler);
    }
}
