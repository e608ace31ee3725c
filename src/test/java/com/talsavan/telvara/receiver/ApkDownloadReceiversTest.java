/*
 * Drives the upgrade-apk flow as the system would, through real broadcasts to the two receivers,
 * and checks what the download manager and activity shadows recorded. setUp clears the cached
 * preferences and makes the Download folder's parent the external storage directory, so both tests
 * see the same storage layout. The notification-click receiver stores the id of the download it
 * enqueues in UserPrefs. The tests read that id back to find the enqueued request and to send
 * matching and non-matching completion broadcasts.
 */
package com.talsavan.telvara.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The new version's apk: a tap on the upgrade notification (NotificationClickReceiver) starts its download with
 * DownloadManager; when the system reports that download finished (DownloadManagerReceiver, from the manifest) the
 * installer opens on it. A finished download of anything else opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadReceiversTest {
    private Context context;
    private DownloadManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Runs before each test, so a download id cached by an earlier test is not read back as
        // this one's.
        UserPrefs.clearCache();
        // on a device the public Download folder lies in the external storage; Robolectric keeps the two apart
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    private void tapUpgradeNotification() {
        // An explicit intent to the receiver class, carrying the three extras the upgrade
        // notification puts on its tap.
        context.sendBroadcast(new Intent(context, NotificationClickReceiver.class)
                .putExtra("download_apk_url", "https://www.service.example/download/telvara-2.0.apk")
                .putExtra("download_apk_version_name", "Telvara 2.0")
                .putExtra("download_apk_content", "修复了一些问题"));
        // Robolectric queues the broadcast on the main looper, so without idling the receiver
        // would not yet have run when the assertions read its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void downloadFinished(long id) {
        // Sent implicitly with only the action, as the system sends it, so it reaches
        // DownloadManagerReceiver through its manifest filter.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationTapStartsTheDownload() {
        tapUpgradeNotification();

        // Exactly one enqueue per tap; a second request would mean the receiver started the
        // download twice.
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The request is looked up by the id the receiver saved, which also checks that the saved
        // id is the one DownloadManager returned.
        DownloadManager.Request request = shadowOf(manager).getRequest(UserPrefs.getNewApkId(context));
        assertEquals("https://www.service.example/download/telvara-2.0.apk", shadowOf(request).getUri().toString());
        assertEquals("Telvara 2.0", shadowOf(request).getTitle().toString());
        assertEquals(context.getString(R.string.download_new_apk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedDownloadOpensTheInstaller() {
        tapUpgradeNotification();
        long id = UserPrefs.getNewApkId(context);

        // An id one past the apk's stands for some other finished download; the receiver compares
        // ids and starts nothing.
        downloadFinished(id + 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        downloadFinished(id);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's file provider rather than a file path,
        // naming telvara.apk under the provider's download root.
        assertEquals("content://com.talsavan.telvara.fileprovider/download/telvara.apk", install.getData().toString());
    }
}
