/*
 * Opens the installer for an APK after its system download finishes. It acts only when the
 * completed download id equals the one UserPrefs stored when the download was queued. It looks the
 * file up through DownloadManager and builds a view intent whose URI form depends on the SDK
 * level.
 */
package com.talsavan.telvara.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.talsavan.telvara.Application;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.LogUtil;

import java.io.File;

/**
 * 下载完成后跳转到安装程序
 */

public class DownloadManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // This id is stored by NotificationClickReceiver when it enqueues the APK, so other
            // apps' downloads are ignored.
            long id = UserPrefs.getNewApkId(Application.appContext);
            // A missing extra reads as 0, which only matches a stored id of 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (id == downloadId && manager != null) {
                query.setFilterById(downloadId);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    String filePath;
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // From Android N on, the path is taken from the local URI column and is null
                    // if that column is null; older versions read the local filename column
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (uriString != null) {
                            Uri uri = Uri.parse(uriString);
                            filePath = uri.getPath();
                        } else {
                            filePath = null;
                        }
                    } else {
                        filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    if (filePath != null) {
                        File file = new File(filePath);
                        Intent iInstall = new Intent(Intent.ACTION_VIEW);
                        //7.0以上
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // A receiver's context is not an Activity, so NEW_TASK is needed to
                            // start the installer.
                            iInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            iInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // From N on, file URIs cannot be shared, so the file is exposed
                            // through the app's FileProvider with a read grant. The authority is
                            // the package name plus ".fileprovider".
                            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                            iInstall.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            iInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            iInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        Application.appContext.startActivity(iInstall);
                    }
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            LogUtil.logInfo("通知栏点击");
        }
    }
}
