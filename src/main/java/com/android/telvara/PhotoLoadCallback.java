/*
 * Finishes loading one numbered photo view: hides its progress bar, shows the bitmap or the
 * default head when it is null, and wires up a PhotoClickListener.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;

public class PhotoLoadCallback implements AsyncBitmapLoader.ImageCallBack {

    final SlefInfoEditActivity activity;
    /**
     * Fixed at construction, unlike CurrentPhotoLoadCallback, which reads bmp_flag when the load
     * completes. It indexes pbs and is passed on to the click listener, which subtracts 1.
     */
    private final int flag;

    public PhotoLoadCallback(final SlefInfoEditActivity activity, final int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        activity.pbs[flag].setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new PhotoClickListener(this, flag));

        if (bitmap == null)

            imageView.setImageResource(R.drawable.default_head);
        else
            imageView.setImageBitmap(bitmap);

    }
}
