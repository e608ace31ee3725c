package com.telvara.tatalib.net;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.c.c.g;
import com.bumptech.glide.e_2;

import java.io.File;

public class GlideCacheUtil {

    public static File getCacheFile(Context context,String url){
        // Returns null for a null or empty url.
        if(TextUtils.isEmpty(url)){
            return null;
        }

        return com.bumptech.glide.c.b.b.e.a(e_2.a(context),250 * 1024 * 1024).a(new g(url));

    }

}
