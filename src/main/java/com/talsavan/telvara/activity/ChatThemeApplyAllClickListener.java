/*
 * Click handler on the "apply to all chats" checkbox; it shows a hint when the box is checked.
 */
package com.talsavan.telvara.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.talsavan.telvara.R;

/**
 * A tap on "apply to all chats" tells what checking it means.
 */
class ChatThemeApplyAllClickListener implements View.OnClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeApplyAllClickListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view is cast to CheckBox, so this listener must only be attached to one; the hint
        // appears only when the click leaves the box checked.
        if (((CheckBox) v).isChecked()) {
            Toast.makeText(this.activity, R.string.chat_theme_apply_all_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
