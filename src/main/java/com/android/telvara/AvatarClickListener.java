package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.SearchHomepageActivity;

/**
 * The avatar of a contact who uses the app opens that user's page (source 22, the address book).
 */
class AvatarClickListener implements View.OnClickListener {

    final PhonebookActivity.FriendAdapter adapter;
    private final long userId;
    private final String avatarPath;
    private final int sex;

    AvatarClickListener(PhonebookActivity.FriendAdapter adapter, long userId, String avatarPath, int sex) {
        this.adapter = adapter;
        this.userId = userId;
        this.avatarPath = avatarPath;
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SearchHomepageActivity.class);
        intent.putExtra("his_id", this.userId);
        intent.putExtra("source", 22);
        intent.putExtra("avatar_url", this.avatarPath);
        intent.putExtra("intent_user_sex", this.sex);
        v.getContext().startActivity(intent);
    }
}
