package com.android.tataufo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Gives the chat library the name and avatar of a user, from the application's local data.
 */
class RongUserInfoProvider implements RongIM.UserInfoProvider {

    final Application application;

    RongUserInfoProvider(Application application) {
        this.application = application;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        return this.application.getUserInfo(userId);
    }
}
