/*
 * Opens the screen for a tapped notification from the fragment's shared notiInfos list, choosing
 * by whether the notification carries a content id.
 */
package com.talsavan.telvara.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 点击一条通知：有内容 id 的打开内容详情，否则打开发送者的主页。
 */
class NotiItemClickListener implements AdapterView.OnItemClickListener {
    private final NotifyMsgFrag frag;

    NotiItemClickListener(NotifyMsgFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside notiInfos are ignored, so a tap that arrives after the list shrank
        // does nothing instead of throwing.
        if (position < 0 || position >= frag.notiInfos.size()) {
            return;
        }
        NotiInfo info = frag.notiInfos.get(position);
        if (info.getContentId() > 0) {
            ActivityLauncher.openTopicDetailDefault(frag.activity, info.getContentId());
        } else {
            // Content ids of 0 or below fall here; the two zero arguments are passed through as
            // given.
            ActivityLauncher.openProfileIfValid(frag.activity, info.getSenderID(), 0, 0);
        }
    }
}
