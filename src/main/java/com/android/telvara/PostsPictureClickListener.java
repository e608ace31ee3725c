/*
 * Opens ImageActivity for the picture at the given index among the holder's imageUrls, building
 * the full url from AppConfig.IMAGE_BASE_URL and the stored path.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.ImageActivity;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;

/**
 * A picture of a feed item opens it full size.
 */
class PostsPictureClickListener implements View.OnClickListener {

    final TrendsDetailActivity.PostsLikeViewHolder holder;
    private final int index;

    PostsPictureClickListener(TrendsDetailActivity.PostsLikeViewHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The list is read at tap time and can be shorter than the index; index 3 with 2 urls
        // returns without opening anything.
        if (this.index >= this.holder.imageUrls.size()) {
            return;
        }
        Intent intent = new Intent(v.getContext(), ImageActivity.class);
        intent.putExtra("ImageUrl", AppConfig.IMAGE_BASE_URL + CommonUtils.toImagePath(this.holder.imageUrls.get(this.index)));
        v.getContext().startActivity(intent);
    }
}
