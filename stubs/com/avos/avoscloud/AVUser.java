// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVUser: the user service runs in-process.
// Signing up stores the name and password under a new object id; logging in checks them and
// returns a user of the registered subclass. Nothing is kept across runs.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVUser {
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    private static Class<? extends AVUser> subUserClass;
    private static AVUser currentUser;
    private static int nextId = 1;

    private String objectId;
    private String username;
    private String password;

    public static void alwaysUseSubUserClass(Class<? extends AVUser> clazz) {
        subUserClass = clazz;
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getObjectId() {
        return objectId;
    }

    public void signUpInBackground(SignUpCallback callback) {
        AVException error = null;
        synchronized (ACCOUNTS) {
            if (username == null || username.isEmpty()) {
                error = new AVException(200, "Username is missing or empty");
            } else if (ACCOUNTS.containsKey(username)) {
                error = new AVException(AVException.USERNAME_TAKEN, "Username has already been taken");
            } else {
                // Object ids here count up from "1" for each run, unlike the 24-character ids
                // LeanCloud hands out.
                objectId = String.valueOf(nextId++);
                ACCOUNTS.put(username, new String[]{password, objectId});
                currentUser = this;
            }
        }
        // The callback runs on the calling thread before this method returns, unlike LeanCloud,
        // where sign-up goes to the server in the background and the callback comes later;
        // logInInBackground below behaves the same way.
        if (callback != null) {
            callback.done(error);
        }
    }

    public static <T extends AVUser> void logInInBackground(String username, String password, LogInCallback<T> callback, Class<T> clazz) {
        T user = null;
        AVException error = null;
        synchronized (ACCOUNTS) {
            String[] account = ACCOUNTS.get(username);
            if (account == null) {
                error = new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
            } else if (account[0] == null ? password != null : !account[0].equals(password)) {
                error = new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch");
            } else {
                try {
                    Class<? extends AVUser> type = clazz != null ? clazz : subUserClass;
                    user = (T) (type != null ? type.newInstance() : new AVUser());
                } catch (Exception e) {
                    user = (T) new AVUser();
                }
                ((AVUser) user).username = username;
                ((AVUser) user).objectId = account[1];
                currentUser = user;
            }
        }
        if (callback != null) {
            callback.done(user, error);
        }
    }
}
