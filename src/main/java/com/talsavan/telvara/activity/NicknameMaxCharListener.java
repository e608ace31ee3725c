/*
 * Shows a toast when the nickname field on the avatar registration page reaches its character
 * limit. The page is held only to serve as the toast's context.
 */
package com.talsavan.telvara.activity;

import android.widget.Toast;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.MaxCharEdit;

/**
 * 昵称超过长度时提示
 */
class NicknameMaxCharListener implements MaxCharEdit.LimitListener {
    private final FullRegInfoAvatarActivity activity;

    NicknameMaxCharListener(FullRegInfoAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLimitReached() {
        Toast.makeText(activity, R.string.reg_nickname_too_long, Toast.LENGTH_SHORT).show();
    }
}
