package com.talsavan.telvara.utility;

import com.talsavan.telvara.model.BasicUser;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * Reads users from the local BasicUser table (kept by UserUtil) for screens that must show a name
 * and avatar before the server answers.
 */
public class UserCache {

    /**
     * The stored user as a UserInfo, or null when the user has no stored row.
     */
    public static UserInfo getRemoteUser(int userId) {
        if (DbManager.getDb() == null) {
            return null;
        }
        BasicUser basicUser = UserUtil.findUser(userId);
        if (basicUser == null) {
            return null;
        }
        return UserUtil.toRemoteUser(basicUser);
    }
}
