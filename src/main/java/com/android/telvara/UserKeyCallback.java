package com.android.telvara;

/**
 * Reads the signed-in user's key off the UI thread and then loads the page with the user's
 * parameters (appendUserParams adds them only for a signed-in user).
 */
class UserKeyCallback implements Runnable {

    final WebViewActivity activity;

    UserKeyCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String key = this.activity.getSharedPreferences("userinfo", android.content.Context.MODE_PRIVATE).getString("userkey", "");
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                UserKeyCallback.this.activity.userKey = key;
                UserKeyCallback.this.activity.appendUserParams(key);
            }
        });
    }
}
