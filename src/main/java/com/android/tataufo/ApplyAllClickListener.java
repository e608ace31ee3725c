package com.android.tataufo;

import android.widget.CheckBox;
import android.widget.Toast;
import android.view.View;

/**
 * A tap on "apply to all chats" tells what checking it means.
 */
class ApplyAllClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ApplyAllClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            Toast.makeText(this.activity, "确认后将应用到全部聊天", Toast.LENGTH_SHORT).show();
        }
    }
}
