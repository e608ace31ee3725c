/*
 * Shows the liked or not-liked icon on an image view through ImageUtil; a null view is skipped.
 */
package com.talsavan.telvara.utility;

import android.widget.ImageView;

/**
 * 点赞图标：liked or not.
 */
public class LikeIconUtil {

    public static void setLiked(ImageView imageView, boolean liked) {
        if (imageView != null) {
            ImageUtil.setLikeIcon(imageView.getContext(), imageView, liked);
        }
    }
}
