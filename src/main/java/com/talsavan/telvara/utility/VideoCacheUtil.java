/*
 * Holds one lazily created HttpProxyCacheServer for video playback, and clears a video-cache
 * folder under the app's external cache directory.
 */
package com.talsavan.telvara.utility;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talsavan.telvara.Application;

import java.io.File;

public class VideoCacheUtil {

    private static HttpProxyCacheServer cache;
    private static String cacheDir;

    static {
        // cacheDir stays null when no external cache directory is available at class load.
        File cacheFile = Application.getInstance().appContext.getExternalCacheDir();
        if(cacheFile != null) {
            cacheDir = cacheFile.getAbsolutePath();
        }
    }

    private static HttpProxyCacheServer createCache() {
        return new HttpProxyCacheServer.Builder(Application.appContext).build();
    }

    public static HttpProxyCacheServer getCache() {
        // Created on the first call and reused afterwards; the builder is given only the
        // application context.
        if(cache == null) {
            cache = createCache();
        }
        return cache;
    }

    //清空视频缓存
    public static void clearCache() {
        File cacheDirFile = new File(cacheDir+"/video-cache/");
        if(cacheDirFile.isDirectory()) {
            File[] files = cacheDirFile.listFiles();
            if(files != null) {
                for(int i=0;i < files.length;i++) {
                    // Deletes only direct children; a subdirectory that still holds files is not
                    // removed by delete.
                    files[i].delete();
                }
            }
        }
    }
}
