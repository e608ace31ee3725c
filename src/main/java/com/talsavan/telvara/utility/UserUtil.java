/*
 * Maps between the protocol UserInfo and the stored BasicUser, and wraps BasicUser reads and
 * writes in the shared DbManager database. The database methods other than getRemarkName and
 * getRemoteUser are static synchronized and share one class lock. setAlias and
 * updateRelationFromNoti do their read-modify-write under that lock, while the conversion methods
 * take no lock.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.NotiInfo;
import com.telvara.proto.user.UserProtocol.UserInfo;

import java.util.ArrayList;
import java.util.List;
import com.litesuits.orm.db.assit.WhereBuilder;

public class UserUtil {

    public synchronized static BasicUser findUser(int userId) {
        return DbManager.getDb().queryById(userId, BasicUser.class);
    }

    public static BasicUser toBasicUser(UserInfo userInfo) {
        // A null userInfo yields a BasicUser with only default field values, never null.
        BasicUser basicUser = new BasicUser();
        if (userInfo != null) {
            basicUser.setUserid(userInfo.userId);
            basicUser.setAvatarurl(userInfo.avatarUrl);
            basicUser.setUniversity(userInfo.university);
            basicUser.setNickname(userInfo.nickname);
            basicUser.setRealname(userInfo.realName);
            basicUser.setSex(userInfo.sex);
            basicUser.setAlias(userInfo.alias);
            basicUser.setRelation(userInfo.relation);
        }
        return basicUser;
    }

    public static ArrayList<BasicUser> toBasicUsers(UserInfo[] userInfos) {
        // The array itself must not be null; null elements become default BasicUser objects.
        int len = userInfos.length;
        ArrayList<BasicUser> basicUsers = new ArrayList<BasicUser>();
        for (int i = 0; i < len; i++) {
            basicUsers.add(toBasicUser(userInfos[i]));
        }
        return basicUsers;
    }

    public static UserInfo toRemoteUser(BasicUser basicUser) {
        // Mirrors toBasicUser field for field; a null user, which findUser gives for unknown ids,
        // yields a default UserInfo.
        UserInfo userInfo = new UserInfo();
        if (basicUser != null) {
            userInfo.userId = basicUser.getUserid();
            userInfo.avatarUrl = basicUser.getAvatarurl();
            userInfo.university = basicUser.getUniversity();
            userInfo.nickname = basicUser.getNickname();
            userInfo.realName = basicUser.getRealname();
            userInfo.sex = basicUser.getSex();
            userInfo.alias = basicUser.getAlias();
            userInfo.relation = basicUser.getRelation();
        }
        return userInfo;
    }

    public static UserInfo getRemoteUser(int userId) {
        return toRemoteUser(findUser(userId));
    }

    // 备注名存在 BasicUser 的 alias 里，没有时返回 null
    public static String getRemarkName(int userId) {
        BasicUser user = findUser(userId);
        return user == null ? null : user.getAlias();
    }

    public synchronized static void saveUser(BasicUser basicUser) {
        DbManager.getDb().save(basicUser);
    }

    public synchronized static void deleteUser(int userId) {
        // Deletes by the userid column, with userId bound as the argument.
        DbManager.getDb().delete(new WhereBuilder(BasicUser.class).where("userid = ? ", userId));
    }

    public synchronized static void saveUsers(UserInfo[] userInfos) {
        int len = userInfos.length;
        List<BasicUser> basicUsers = new ArrayList<BasicUser>();
        // Clears the whole table before saving, so the list replaces all stored users; an empty
        // array leaves the table empty.
        DbManager.getDb().deleteAll(BasicUser.class);
        for (int i = 0; i < len; i++) {
            basicUsers.add(toBasicUser(userInfos[i]));
        }
        DbManager.getDb().save(basicUsers);
    }

    public synchronized static String getAlias(int userId) {
        BasicUser dbUser = findUser(userId);
        if (dbUser == null) {
            // Unlike getRemarkName, a missing user gives an empty string here rather than null.
            return "";
        }
        return dbUser.getAlias();
    }

    public synchronized static void setAlias(int userId, String alias) {
        BasicUser dbUser = findUser(userId);
        if (dbUser != null) {
            dbUser.setAlias(alias);
        } else {
            // With no stored row, a stub holding only the id and alias is saved.
            dbUser = new BasicUser();
            dbUser.setUserid(userId);
            dbUser.setAlias(alias);
        }
        saveUser(dbUser);
    }

    public synchronized static void updateRelationFromNoti(NotiInfo notifyInfo) {
        if (notifyInfo != null) {
            BasicUser dbUser = findUser(notifyInfo.getSenderID());
            if (dbUser != null) {
                // An existing row has only its relation updated; its other fields keep their
                // stored values.
                dbUser.setRelation(notifyInfo.getRelation());
            } else {
                // A new row is filled from the notification's sender fields, with empty strings
                // for fields the notification does not carry.
                dbUser = new BasicUser();
                dbUser.setUserid(notifyInfo.getSenderID());
                dbUser.setRelation(notifyInfo.getRelation());
                dbUser.setAvatarurl(notifyInfo.getSenderAvatarURL());
                dbUser.setNickname(notifyInfo.getSenderNickname());
                dbUser.setSex(notifyInfo.getSenderSex());
                dbUser.setUniversity("");
                dbUser.setRealname("");
                dbUser.setAlias("");
            }
            saveUser(dbUser);
        }
    }
}
