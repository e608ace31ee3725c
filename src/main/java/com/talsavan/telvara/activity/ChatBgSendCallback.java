/*
 * Completion handler for sending the background picture. On success it stores the picture path as
 * this chat's background; on either outcome it shows a toast and then notifies the caller's
 * callback, if there is one.
 */
package com.talsavan.telvara.activity;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.talsavan.telvara.R;
import com.talsavan.telvara.util.ChatBgSettings;
import com.talsavan.telvara.util.ToastHelper;
import com.telvara.tatalib.callback.ActionCallback;

/**
 * The background picture was sent (or not): once sent it is the chat's background. The caller's
 * callback, if any, hears the outcome.
 */
class ChatBgSendCallback extends AVIMConversationCallback {

    final ChangeChatBgActivity activity;
    private final ActionCallback callback;

    ChatBgSendCallback(ChangeChatBgActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void done(AVIMException e) {
        // The path is saved only on success, so a failed send leaves the stored background
        // unchanged.
        if (e == null) {
            // selectedBgPath is read when the send completes, not when it started, so a change
            // made in between is what gets saved.
            ChatBgSettings.setBgPath(this.activity, this.activity.targetId, this.activity.selectedBgPath);
            ToastHelper.show(R.string.chat_bg_changed);
            // callback may be null; the toast is shown regardless.
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        } else {
            ToastHelper.show(R.string.chat_bg_change_failed);
            if (this.callback != null) {
                this.callback.onFailure();
            }
        }
    }
}
