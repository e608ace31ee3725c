/*
 * Opens the profile of the notification's sender through ActivityLauncher.openProfileIfValid,
 * using the context of the adapter it was created with and zero for both trailing arguments.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 点击通知里发送者的头像：打开他的主页。
 */
class NotiAvatarClickListener implements View.OnClickListener {
    private final NotiCenterListAdapter adapter;
    private final NotiInfo info;

    NotiAvatarClickListener(NotiCenterListAdapter adapter, NotiInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openProfileIfValid(adapter.context, info.getSenderID(), 0, 0);
    }
}
