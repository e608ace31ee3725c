package com.telvara.tatalib.net;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;

public class GlideCacheUtil {

    public static File getCacheFile(Context context,String url){
        // Returns null for a null or empty url.
        if(TextUtils.isEmpty(url)){
            return null;
        }

        return DiskLruCacheWrapper.create(Glide.getPhotoCacheDir(context),250 * 1024 * 1024).get(new GlideUrl(url));

    }

}
