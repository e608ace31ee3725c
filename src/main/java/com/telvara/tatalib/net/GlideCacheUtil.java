package com.telvara.tatalib.net;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;

public class GlideCacheUtil {

    public static File getCacheFile(Context context,String url){
        // Returns null for a null or empty url.
        if(TextUtils.isEmpty(url)){
            return null;
        }

        // The image library's own cache keeps a finished entry as "<safe key>.0"; looking the file
        // up opens no second cache on its directory and sees what was stored since.
        File file = new File(Glide.getPhotoCacheDir(context), new SafeKeyGenerator().getSafeKey(new GlideUrl(url)) + ".0");
        return file.exists() ? file : null;

    }

}
