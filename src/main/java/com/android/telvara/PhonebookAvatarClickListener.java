/*
 * Holds one contact's user id, avatar path and sex. On a tap it opens the search homepage screen
 * by class name with those values and source 22.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

/** A phone book contact's avatar opens the user's page (source 22, the address book). */
class PhonebookAvatarClickListener implements View.OnClickListener {

    private final long userId;
    private final String avatarPath;
    private final int sex;

    PhonebookAvatarClickListener(long userId, String avatarPath, int sex) {
        this.userId = userId;
        this.avatarPath = avatarPath;
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The target is named by a string, so a renamed or missing class fails only when tapped,
        // not at build time.
        intent.setClassName(v.getContext(), "com.android.tataufo.SearchHomepageActivity");
        intent.putExtra("his_id", this.userId);
        intent.putExtra("source", 22);
        intent.putExtra("avatar_url", this.avatarPath);
        intent.putExtra("intent_user_sex", this.sex);
        v.getContext().startActivity(intent);
    }
}
