package com.android.tataufo;

import android.widget.Toast;

import com.android.telvara.BaseActivity;

/**
 * Takes the answer of the pair request (submitPair): once sent, the add button says so and can't
 * be pressed again.
 */
class SearchHomepagePairCallback implements BaseActivity.RequestCallback<Object> {

    final SearchHomepageActivity activity;

    SearchHomepagePairCallback(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Object result) {
        if (result == null) {
            Toast.makeText(this.activity, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, "请求已发送", Toast.LENGTH_SHORT).show();
        this.activity.addFriendButton.setText("已发送");
        this.activity.addFriendButton.setEnabled(false);
    }
}
