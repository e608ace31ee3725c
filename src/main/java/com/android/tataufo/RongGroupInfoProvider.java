package com.android.tataufo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

/**
 * Gives the chat library the name and cover of an association's group chat.
 */
class RongGroupInfoProvider implements RongIM.GroupInfoProvider {

    final Application application;

    RongGroupInfoProvider(Application application) {
        this.application = application;
    }

    @Override
    public Group getGroupInfo(String groupId) {
        return this.application.getGroupInfo(groupId);
    }
}
