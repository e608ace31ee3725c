/*
 * Fetches an image by URL through Glide into a local file and reports the result to a callback,
 * all on the thread that calls run().
 */
package com.talsavan.telvara.widget;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageFileLoadTask implements Runnable{

    private String imageUrl;
    private FileLoadCallback callback;
    private Context context;

    public ImageFileLoadTask(Context context, String url, FileLoadCallback callback) {
        this.imageUrl = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        File file = null;
        try {
            // Integer.MIN_VALUE requests the original image size
            file = Glide.with(context).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any exception leaves file null, so each run ends in exactly one callback.
            if(file != null){
                callback.onLoadSuccess(file);
            }else {
                callback.onLoadFailed();
            }
        }
    }
}
