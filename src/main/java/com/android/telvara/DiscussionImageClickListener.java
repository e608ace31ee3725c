package com.android.telvara;

import android.content.Intent;
import android.view.View;
import com.android.tataufo.ImagePagerActivity;

class DiscussionImageClickListener implements View.OnClickListener {
    final DiscussionImageLoadCallback this$2;
    private final /* synthetic */ int val$index;
    private final /* synthetic */ String[] val$realUrl;

    DiscussionImageClickListener(DiscussionImageLoadCallback this$2, String[] strArr, int i) {
        this.this$2 = this$2;
        this.val$realUrl = strArr;
        this.val$index = i;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.this$2.this$1.this$0, ImagePagerActivity.class);
        intent.putExtra("com.telvara.IMAGES", this.val$realUrl);
        intent.putExtra("com.telvara.IMAGE_POSITION", this.val$index);
        this.this$2.this$1.this$0.startActivity(intent);
    }
}
