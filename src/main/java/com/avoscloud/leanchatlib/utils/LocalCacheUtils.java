/*
 * Downloads a remote file to a local path, either on a two-thread background pool or directly on
 * the calling thread. The async entry skips the work when the file already exists or the path is
 * already claimed in a shared set. It releases the claim in a finally block whether the download
 * succeeds or not, so a failed path can be retried. The blocking method streams into a sibling
 * .tmp file and renames it onto the target only after the whole body is written.
 */
package com.avoscloud.leanchatlib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把网络文件下载到本地缓存路径。同一路径同一时间只下载一次，先写临时文件，完成后改名。
 */
public class LocalCacheUtils {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Guarded by its own monitor; holds the local paths whose download is queued or running.
     */
    private static final Set<String> downloading = new HashSet<>();

    public static void downloadFileAsync(final String url, final String localPath) {
        if (url == null || localPath == null || new File(localPath).exists()) {
            return;
        }
        synchronized (downloading) {
            if (!downloading.add(localPath)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadFile(url, localPath);
                } finally {
                    synchronized (downloading) {
                        downloading.remove(localPath);
                    }
                }
            }
        });
    }

    public static boolean downloadFile(String url, String localPath) {
        File target = new File(localPath);
        File temp = new File(localPath + ".tmp");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only 2xx codes go on; for example 404 / 100 is 4, so the method returns false.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The rename makes the file appear only once it is complete, so an exists() check
            // never sees a partial download.
            return temp.renameTo(target);
        } catch (Exception e) {
            LogUtils.logException(e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
