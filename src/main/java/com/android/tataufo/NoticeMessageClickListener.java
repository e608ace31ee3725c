/*
 * On a click, hides the unread notice indicator, stores a notificationCount of 0 in the "userinfo"
 * preferences, and then opens the notice screen.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.android.telvara.NoticeActivity;

/**
 * Clears the unread notification count and opens the notices.
 */
class NoticeMessageClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    NoticeMessageClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.noticeIndicator.setVisibility(View.GONE);
        SharedPreferences sp = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("notificationCount", 0);
        // commit writes synchronously, so the count is already reset when the notice screen
        // starts.
        editor.commit();
        this.activity.startActivity(new Intent(this.activity, NoticeActivity.class));
    }
}
