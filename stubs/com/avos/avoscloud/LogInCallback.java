// Stand-in for the LeanCloud SDK's com.avos.avoscloud.LogInCallback: result of AVUser.logInInBackground.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
