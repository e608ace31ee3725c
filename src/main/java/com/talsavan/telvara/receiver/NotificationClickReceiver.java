/*
 * Starts the download of a new APK when its update notification is tapped. The URL, title and
 * description come from the broadcast's extras, and the file goes to the public Downloads folder.
 * The download id is saved in UserPrefs so that DownloadManagerReceiver can match it on completion
 * and open the installer.
 */
package com.talsavan.telvara.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.util.UserPrefs;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String apkUrl = intent.getStringExtra("download_apk_url");
        String apkVersionName = intent.getStringExtra("download_apk_version_name");
        String apkContent = intent.getStringExtra("download_apk_content");


        DownloadManager downloadManager = (DownloadManager) Application.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Uri.parse is given the URL extra as is.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        // A fixed name, so each new download targets the same file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "telvara.apk");
        request.setTitle(apkVersionName);
        request.setDescription(apkContent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The download runs only over Wi-Fi and waits while on mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // The later visibility setting, VISIBILITY_HIDDEN, is the one the request keeps.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setShowRunningNotification(true);

        // DownloadManagerReceiver installs the download whose id is kept here
        UserPrefs.setNewApkId(Application.appContext, downloadManager.enqueue(request));
        // Tells the user that the download has been queued.
        ToastUtil.showShort(Application.appContext.getString(R.string.download_new_apk));

    }
}
