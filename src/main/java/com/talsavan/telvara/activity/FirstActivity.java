/*
 * Runs the splash screen: it records a session id and sets the environment badge, sends startup
 * reports, and once the window first changes focus sends two requests whose replies arrive in
 * MessageHandler. The static flags isStarted and isConfigReady gate proceedToMain. proceedToMain
 * reconciles the stored environment, then either opens the home screen or plays the intro video
 * and music, where the enter button leads to home or login. A config reply carrying upgrade info
 * first shows an optional or forced upgrade popup, and dismissing that popup continues to
 * proceedToMain.
 */
package com.talsavan.telvara.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ApiKeys;
import com.talsavan.telvara.config.AppConfig;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ContentFilter;
import com.talsavan.telvara.utility.GuideOverlay;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.FullScreenVideoView;
import com.talsavan.telvara.view.SlidePositionLinearLayout;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 首屏页面
 */
public class FirstActivity extends BaseActivity {

    /**
     * Static switch checked in onCreate; while true, the startup gate there is skipped, so
     * isStarted is not set by this screen.
     */
    private static boolean isDebugMode = false;

    @BindView(R.id.enter_app)
    Button enterApp;
    @BindView(R.id.ll_slide_position)
    SlidePositionLinearLayout ll_slide_position;
    @BindView(R.id.dev_tag)
    TextView devTag;
    @BindView(R.id.giv_gif)
    ImageView giv_gif;
    @BindView(R.id.guideVideoView)
    FullScreenVideoView videoView;
    @BindView(R.id.tv_telvara_slogan)
    TextView telvaraSlogan;
    /**
     * Created by playBackgroundMusic; paused in onPause, restarted in onResume and released in
     * onDestroy.
     */
    private MediaPlayer bgMusicPlayer;
    /**
     * Video position in milliseconds, captured in onPause before stopPlayback and sought back to
     * in onResume.
     */
    private int savedVideoPosition;
    /**
     * Static, so it outlives this instance within the process: once set by the first onCreate,
     * later instances skip the checkReadyAndProceed call there.
     */
    private static boolean isStarted;
    /**
     * Set by MessageHandler when a config reply comes without an upgrade to show, or on message
     * 1002; static like isStarted.
     */
    private static boolean isConfigReady;
    /**
     * UserPrefs key holding the ApiKeys.environment value from the previous start, compared in
     * proceedToMain.
     */
    private final String envKey = "key_cur_env";
    /**
     * Shared by the upgrade popups and the other-device login popup; each show method overwrites
     * it, and its listeners dismiss whatever it currently holds.
     */
    private PopupWindow upgradePopup;
    /**
     * Receives the replies of every request here that is given messageHandler; it holds this
     * activity only weakly.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the saved language before setContentView so the layout is inflated with it.
        LanguageHelper.applyLanguage(activity);
        setContentView(R.layout.activity_first);

        // Fills the @BindView fields; every view access below depends on this.
        ButterKnife.bind(this);

        enterApp.getPaint().setFakeBoldText(true);

        // A fresh session id is the MD5 of the current time in milliseconds as a string;
        // proceedToMain and the config reply may replace it.
        UserPrefs.setLogSessionId(activity, AppHelper.md5(System.currentTimeMillis() + ""));

        // Only the first creation in the process, outside debug mode, marks the start;
        // checkReadyAndProceed then proceeds only if a config reply already set isConfigReady,
        // otherwise the handler triggers it later.
        if (!isDebugMode && !isStarted) {
            isStarted = true;
            checkReadyAndProceed();
        }

        String versionName = AppHelper.getVersionName(appContext);
        // Environments 1, 2 and 3 show the version name in devTag, and only 1 sets
        // MediaConstants.enabled; any other value hides the tag and clears the flag.
        switch (ApiKeys.environment) {
            case 1:
                MediaConstants.enabled = true;
                devTag.setVisibility(View.VISIBLE);
                devTag.setText(versionName);
                break;
            case 2:
                MediaConstants.enabled = false;
                devTag.setVisibility(View.VISIBLE);
                devTag.setText(versionName);
                break;
            case 3:
                MediaConstants.enabled = false;
                devTag.setVisibility(View.VISIBLE);
                devTag.setText(versionName);
                break;
            default:
                MediaConstants.enabled = false;
                devTag.setVisibility(View.GONE);
                break;
        }

        // For a logged-in user the profile is refreshed and a rateItem request with zeros is sent,
        // its reply going to messageHandler.
        if (UserPrefs.isLoggedIn(activity)) {
            RemoteRequests.fetchUserInfo(activity, null);
            RemoteRequests.rateItem(activity, 0, 0, messageHandler);
        }

        AppHelper.requestLocation(null);

        // Source type 1 in the launching intent shows the notice that the account is signed in on
        // another device; an absent extra reads as 0 and shows nothing.
        int tag = getIntent().getIntExtra("ikey_source_type", 0);
        if (tag == 1) showOtherDeviceLoginDialog();

        ScreenSize.getScreenHeight();

        AppHelper.requestImeiIfMissing(activity);
        reportWifiBssid();
        uploadUserInfo();
        EmojiManager.getInstance().loadEmojis(activity);
    }

    private void uploadUserInfo() {
        // The flag is stored before submitting, so the report is attempted at most once per stored
        // preferences, even if the request fails.
        if (!UserPrefs.hasUploadedDeviceInfo(activity)) {
            UserPrefs.setHasUploadedDeviceInfo(activity, true);
            com.telvara.proto.system.api.SystemProtocol.ReportRequest.ReportItem req = new com.telvara.proto.system.api.SystemProtocol.ReportRequest.ReportItem();
            com.telvara.proto.account.api.model.DeviceInfo deviceInfo = AppHelper.buildDeviceInfo(activity);
            // Only brand, model, OS version and screen size are copied; if buildDeviceInfo returns
            // null, an empty DeviceInfo is sent.
            com.telvara.proto.account.api.model.DeviceInfo requestDeviceInfo = new com.telvara.proto.account.api.model.DeviceInfo();
            if (deviceInfo != null) {
                requestDeviceInfo.brand = deviceInfo.brand;
                requestDeviceInfo.model = deviceInfo.model;
                requestDeviceInfo.osVersion = deviceInfo.osVersion;
                requestDeviceInfo.screenSize = deviceInfo.screenSize;
            }
            req.deviceInfo = requestDeviceInfo;
            RemoteRequests.submitReport(activity, req, null);
        }
    }

    private void reportWifiBssid() {
        // The BSSID is sent only when the Wi-Fi manager, the connection info and a non-empty BSSID
        // are all present.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String bssid = wifiInfo.getBSSID();
                if (!TextUtils.isEmpty(bssid)) {
                    RemoteRequests.updateNote(activity, bssid, null);
                }
            }
        }
    }

    /**
     * Per-instance guard so the two startup requests go out on the first focus change only.
     */
    private boolean hasFocused;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first call whatever hasFocus is, so the requests are sent the first time the
        // window gains or loses focus.
        if (!hasFocused) {
            hasFocused = true;
            fetchSplashAd();
            fetchAppConfig();
        }
    }

    /**
     * Called from onCreate and from MessageHandler; it continues only when both static flags are
     * true.
     */
    private void checkReadyAndProceed() {
        if (isStarted && isConfigReady) proceedToMain();
    }

    private void proceedToMain() {
        // A missing key reads as 0. Switching between environments 0 and 3 keeps login data; any
        // other change, e.g. stored 2 and current 0, clears login data and starts a new session
        // id. A first run with environment 1 counts as a change from 0.
        int oldEnv = UserPrefs.getInt2(activity, envKey, 0);
        if (oldEnv == 3 && ApiKeys.environment == 0 ||
                oldEnv == 0 && ApiKeys.environment == 3) {
            UserPrefs.putInt(activity, envKey, ApiKeys.environment);
        } else if (oldEnv != ApiKeys.environment) {
            AppHelper.clearLoginData(activity);
            UserPrefs.putInt(activity, envKey, ApiKeys.environment);
            UserPrefs.setLogSessionId(activity, AppHelper.md5(System.currentTimeMillis() + ""));
        }

        // The version name itself is the preference key, so the flag defaults to true once for
        // each new version.
        String versionName = AppHelper.getVersionName(appContext);
        boolean isFirstVersion = UserPrefs.getBoolean2(activity, versionName, true);
        // Only a logged-in user on an already seen version skips the intro; e.g. a logged-in user
        // right after an update still sees it once.
        if (!isFirstVersion && UserPrefs.isLoggedIn(activity)) {
            ActivityLauncher.openHomeOrRegister(activity);
        } else {
            boolean isShowGuide = (isFirstVersion && UserPrefs.isLoggedIn(activity)) ? true : false;
            startIntroPlayback(isShowGuide);
            // Marks this version as seen, so the next start takes the direct path when logged in.
            UserPrefs.putBoolean(activity, versionName, false);
        }
    }

    private void fetchAppConfig() {
        // Sends changeStatus with 0; the reply is posted to messageHandler.
        RemoteRequests.changeStatus(this, 0, messageHandler);
    }

    private void fetchSplashAd() {
        // Passes the app's version code with zeros; the reply is posted to messageHandler.
        RemoteRequests.fetchConfig(this, AppHelper.getVersionCode(activity), 0, 0, messageHandler);
    }

    private void handleUpgradeInfo(final com.telvara.proto.api.nano.messages.config.UpgradeInfo upgradeInfo) {
        // Type 0 shows the optional dialog and type 1 the forced one; other values show no popup.
        switch (upgradeInfo.upgradeType) {
            case 0:
                showOptionalUpgradeDialog(upgradeInfo);
                break;
            case 1:
                showForceUpgradeDialog(upgradeInfo);
                break;
            default: break;
        }
    }

    /**
     * Set when the forced dialog's button is pressed, before dismissing, so the dismiss listener
     * can tell that press apart from any other dismissal.
     */
    private boolean upgradeClicked;

    private void showForceUpgradeDialog(final com.telvara.proto.api.nano.messages.config.UpgradeInfo upgradeInfo) {
        upgradePopup = PopupUtils.showConfirmPopupWithTitle(this, null,
                getString(R.string.string_id_telvara_has_new_version),
                upgradeInfo.description, getString(R.string.string_id_upgrade_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        upgradeClicked = true;
                        upgradePopup.dismiss();
                        downloadNewApk(upgradeInfo);
                    }
                },
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Any dismissal without the button shows the same popup again, centred on
                        // giv_gif, so the user cannot pass it without starting the download.
                        if (!upgradeClicked) {
                            upgradePopup.showAtLocation(giv_gif, Gravity.CENTER, 0, 0);
                        } else {
                            // After the download has been started, startup continues as usual.
                            proceedToMain();
                        }
                    }
                }, giv_gif, false);
    }

    private void showOptionalUpgradeDialog(final com.telvara.proto.api.nano.messages.config.UpgradeInfo upgradeInfo) {
        upgradePopup = PopupUtils.showDualButtonPopupSimple(this, null,
                getString(R.string.string_id_find_new_version_upgrade_now),
                upgradeInfo.description, giv_gif, false,
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Both the cancel and the upgrade buttons dismiss the popup, so startup
                        // continues whichever is pressed.
                        proceedToMain();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradePopup.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        upgradePopup.dismiss();
                        downloadNewApk(upgradeInfo);
                    }
                });
    }

    /**
     * Queues the APK in the system DownloadManager; if anything throws, it falls back to opening
     * the download URL through a view intent. A null upgradeInfo does nothing, and a null
     * DownloadManager neither queues nor falls back.
     */
    private void downloadNewApk(com.telvara.proto.api.nano.messages.config.UpgradeInfo upgradeInfo) {
        if (upgradeInfo != null) {
            try {
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                if (manager != null) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgradeInfo.downloadUrl));
                    // Saved as telvara.apk in the public Downloads directory, with a notification
                    // shown while the download runs.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "telvara.apk");
                    request.setTitle(upgradeInfo.title);
                    request.setDescription(upgradeInfo.description);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setShowRunningNotification(true);
                    UserPrefs.setNewApkId(this, manager.enqueue(request));
                    ToastUtil.showShort(getString(R.string.download_new_apk));
                }
            } catch (Exception e) {
                e.printStackTrace();
                String downloadUrl = upgradeInfo.downloadUrl;
                // A download URL that is not an http URL is replaced by ServerUrls.downloadUrl
                // before it is opened.
                if (!AppHelper.isHttpUrl(upgradeInfo.downloadUrl)) {
                    downloadUrl = ServerUrls.downloadUrl;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        }
    }

    private void startIntroPlayback(boolean isShowGuide) {
        // Starts the looping background track, then the intro video.
        playBackgroundMusic();
        playIntroVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only once startup has been marked; the video needs seekTo because
        // onPause stopped it.
        if (isStarted) {
            if (bgMusicPlayer != null) bgMusicPlayer.start();
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                // The placeholder image is hidden again since the restarted video takes its place.
                if (giv_gif.getVisibility() != View.GONE) giv_gif.setVisibility(View.GONE);
                videoView.seekTo(savedVideoPosition);
                videoView.start();
                telvaraSlogan.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bgMusicPlayer != null) bgMusicPlayer.pause();
        // The position is read before stopPlayback, which releases the player and with it the
        // position.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            savedVideoPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the music player's native resources; the video is stopped whether or not it is
        // visible, unlike in onPause.
        if (bgMusicPlayer != null) bgMusicPlayer.release();
        if (videoView != null) videoView.stopPlayback();
    }

    private void playBackgroundMusic() {
        bgMusicPlayer = new MediaPlayer();
        // The raw resource lies inside the APK, so the player reads it through this descriptor
        // using its start offset and length.
        AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.bg);
        try {
            bgMusicPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // prepare blocks until the track is ready; the descriptor is closed afterwards, and an
            // IOException is only logged.
            bgMusicPlayer.prepare();
            assetFileDescriptor.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Plays at 20% volume on both channels, looping until paused, stopped or released.
        bgMusicPlayer.setVolume(0.2f, 0.2f);
        bgMusicPlayer.setLooping(true);
        bgMusicPlayer.start();
    }

    /**
     * Shows the enter button, video and slogan, then plays the intro through an android.resource
     * URI built from the package name and resource id.
     */
    private void playIntroVideo() {
        enterApp.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        telvaraSlogan.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_video);
        videoView.setVideoURI(uri);
        videoView.start();
        // Restarting on completion makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                              @Override
                                              public void onCompletion(MediaPlayer mp) {
                                                  videoView.start();
                                              }
                                          }
        );
        // The GIF image stays visible as a placeholder until the video is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                giv_gif.setVisibility(View.GONE);
                                            }
                                        }
        );
        // On a playback error the GIF replaces the video and slogan and the music stops; returning
        // true marks the error as handled, so the completion listener does not restart the video.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                         @Override
                                         public boolean onError(MediaPlayer mp, int what, int extra) {
                                             videoView.setVisibility(View.GONE);
                                             telvaraSlogan.setVisibility(View.GONE);
                                             giv_gif.setVisibility(View.VISIBLE);
                                             if (bgMusicPlayer != null && bgMusicPlayer.isPlaying())
                                                 bgMusicPlayer.stop();
                                             return true;
                                         }
                                     }
        );
    }

    @OnClick(R.id.enter_app)
    void userLoginOrRegist() {
        if (UserPrefs.isLoggedIn(activity)) {
            ActivityLauncher.openHomeOrRegister(activity);
        } else {
            ActivityLauncher.openLoginStepOne(activity, 4);
        }
        MarkRecorder.getInstance(activity).recordAndSend(500, 13, messageHandler);
    }

    private void showOtherDeviceLoginDialog() {
        // Passes the current upgradePopup in, stores the result back, and anchors the popup at
        // devTag; the confirm button only dismisses, and no dismiss listener is set.
        upgradePopup = PopupUtils.showConfirmPopup(activity, upgradePopup,
                getString(R.string.string_id_account_already_login_in_other_device),
                getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        upgradePopup.dismiss();
                    }
                }, null,
                devTag, false);
    }

    /**
     * Handles the responses of the startup requests.
     */
    private static class MessageHandler extends Handler {

        public com.telvara.proto.conv.nano.ConvProtos.GroupConversation config = new com.telvara.proto.conv.nano.ConvProtos.GroupConversation();
        boolean isHandled = false;
        /**
         * Held weakly so a pending reply does not keep a destroyed activity alive; handleMessage
         * drops any message once the reference is cleared.
         */
        WeakReference<FirstActivity> activityRef;

        public MessageHandler(FirstActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FirstActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 1003 replaces the GuideOverlay contents with the items of the GuideResponse; a
                // null response or item array leaves it empty.
                case 1003: {
                    GuideOverlay.getInstance().clear();
                    com.telvara.proto.api.nano.messages.guide.GuideResponse res = (com.telvara.proto.api.nano.messages.guide.GuideResponse) msg.obj;
                    if (res != null) {
                        com.telvara.proto.api.nano.messages.GuideItem[] items = res.items;
                        if (items != null) {
                            for (int i = 0; i < items.length; i++) {
                                GuideOverlay.getInstance().add(items[i]);
                            }
                        }
                    }
                    break;
                }
                // 1001 carries an AppConfigResponse; any other object leaves updater null and goes
                // straight to the branch without an upgrade.
                case 1001:
                    com.telvara.proto.api.nano.messages.config.UpgradeInfo updater = null;
                    if (msg.obj instanceof com.telvara.proto.api.nano.messages.config.AppConfigResponse) {
                        com.telvara.proto.api.nano.messages.config.AppConfigResponse res = (com.telvara.proto.api.nano.messages.config.AppConfigResponse) msg.obj;
                        updater = res.upgradeInfo;

                        // message filter
                        ContentFilter.setFilterData(res.filterData);

                        // The config also supplies the expression text and a session id, which
                        // replaces the one set in onCreate.
                        UserPrefs.setExpressionMoreText(activity.activity, res.expressionMoreText);
                        UserPrefs.setLogSessionId(activity.activity, res.logSessionId);

                        // Bubble settings go into static AppConfig fields for use elsewhere in the
                        // app.
                        AppConfig.postBubble = res.postBubble;
                        LogUtil.logDebug("get;", "post_bubble" + res.postBubble);
                        AppConfig.bubbleConfig = res.bubbleConfig;
                        // Config items of types 1 to 4 fill the matching AppConfig value; other
                        // types are ignored, and a later item of the same type overwrites an
                        // earlier one.
                        if (res.configItems != null) {
                            for (com.telvara.proto.api.nano.messages.config.AppConfigResponse.ConfigItem config : res.configItems) {
                                switch (config.type) {
                                    case 1:
                                        AppConfig.typeOneValue = config.value;
                                        break;
                                    case 2:
                                        AppConfig.typeTwoValue = config.value;
                                        break;
                                    case 3:
                                        AppConfig.typeThreeValue = config.value;
                                        break;
                                    case 4:
                                        AppConfig.typeFourValue = config.value;
                                        break;
                                }
                            }
                        }
                    }

                    // An upgrade is shown only while the activity is not finishing; startup then
                    // continues from the popup's dismiss listener instead of here, so
                    // isConfigReady stays unset.
                    if (updater != null && !activity.isFinishing()) {
                        activity.handleUpgradeInfo(updater);
                    } else {
                        // With no upgrade to show, filter data is loaded from the cached
                        // "config_info" bytes when present, replacing what was set from this
                        // reply; a parse failure is only logged.
                        byte[] bytes = AppHelper.getCommonCache().getBytes("config_info");
                        if (bytes != null) {
                            try {
                                com.telvara.proto.api.nano.messages.config.AppConfigResponse res = com.telvara.proto.api.nano.messages.config.AppConfigResponse.parseFrom(bytes);
                                if (res != null) {
                                    ContentFilter.setFilterData(res.filterData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Marks the config as ready and tries to proceed; this continues only if
                        // onCreate already set isStarted.
                        isConfigReady = true;
                        activity.checkReadyAndProceed();
                    }
                    break;
                case 1002:
                    // 1002 also opens the gate, but applies no config.
                    isConfigReady = true;
                    activity.checkReadyAndProceed();
                    break;
                default:
                    break;
            }
        }
    }
}
