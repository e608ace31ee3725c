// Stand-in for the LeanCloud SDK's com.avos.avoscloud.SignUpCallback: result of AVUser.signUpInBackground.
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
