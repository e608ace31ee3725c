package com.android.tataufo;

import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.tataufo.parser.PairRequestBody;

/**
 * Takes the answer of the like (pair) request: once sent, the like button can't be pressed again.
 */
class PairSubmitCallback implements BaseActivity.RequestCallback<PairRequestBody> {

    final HisHomepageEditActivity activity;

    PairSubmitCallback(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(PairRequestBody result) {
        if (result == null) {
            Toast.makeText(this.activity, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, "已发送喜欢", Toast.LENGTH_SHORT).show();
        this.activity.likeButton.setEnabled(false);
    }
}
