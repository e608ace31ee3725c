/*
 * Process-wide application class that keeps static globals (the instance, the app context, the
 * latest resumed activity and a shared spring) and sets up libraries at startup. attachBaseContext
 * first wraps the context for language and installs MultiDex, then onCreate refreshes time
 * formats, resolves the process name, and only in the process named like the package installs
 * LeakCanary and runs initSdks. Other processes skip SDK setup. Static helpers tell whether the
 * app's process is in the foreground, which the push service uses to decide on notifications.
 */
package com.talsavan.telvara;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.magicwindow.Session;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.mob.MobSDK;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.talsavan.telvara.config.ApiKeys;
import com.talsavan.telvara.receiver.NetworkReceiver;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.NotificationAlerter;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.TimeFormatter;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Application extends com.android.tataufo.Application {

    /**
     * Shared spring system and one spring from it; both stay null in processes other than the main
     * one.
     */
    public static BaseSpringSystem springSystem;
    public static Spring springConfig;
    public static Context appContext;
    /**
     * Written and cleared only by the lifecycle callbacks registered in registerNetworkReceiver,
     * so it stays null outside the main process.
     */
    public static Activity currentActivity;
    private RefWatcher refWatcher;

    private static Application instance;

    /**
     * The constructor sets instance, so this works even before onCreate; it throws
     * IllegalStateException only if no Application has been constructed yet.
     */
    public static Application getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context; refWatcher is null in non-main processes and in
        // LeakCanary's analyzer process.
        Application application = (Application) context.getApplicationContext();
        return application.refWatcher;
    }

    public Application() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initSdks, which reads it.
        appContext = getApplicationContext();

        TimeFormatter.updateFormats(appContext);

        String processName = getProcessName(this, android.os.Process.myPid());
        // An unresolved name returns here, which also skips Session.setAutoSession below.
        if(TextUtils.isEmpty(processName)) {
            return;
        }
        // The main process carries the package name; the remote and pushservice processes get no
        // SDK setup and go straight to the session call.
        if(processName.equals(getPackageName())) {
            installLeakCanary();
            initSdks();
        } else if(processName.equals("com.android.telvara:remote")) {

        } else if(processName.equals("com.android.telvara:pushservice")) {
        }

        Session.setAutoSession(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super receives the language-wrapped context, and MultiDex.install runs here, before
        // onCreate, so classes in secondary dex files can load.
        super.attachBaseContext(LanguageHelper.wrapContext(base));
        MultiDex.install(this);
    }

    protected void installLeakCanary() {
        // LeakCanary's heap analysis runs in its own process, where installing again is skipped
        // and refWatcher stays null.
        if(LeakCanary.isInAnalyzerProcess((Context) this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
    }


    private void initSdks() {
        initCrashlytics(appContext);
        initLeanCloud(appContext);
        NotificationAlerter.init();
        // Raises the priority of the thread running onCreate, the main thread, for the rest of its
        // life.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        springSystem = SpringSystem.create();
        springConfig = springSystem.createSpring();

        registerNetworkReceiver();

        // Default corner radius for ImageLoader: 3 dp converted to this device's pixels.
        ImageLoader.setDefaultRadius(DimenUtil.dpToPx(this, 3.0F));

        //初始化mobSDK
        MobSDK.init(appContext);

        Observable.create(
                new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Scans running processes for the pid; returns null when the list is unavailable or the pid is
     * absent.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null)
            return null;

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid)
                return procInfo.processName;
        }
        return null;
    }

    private void registerNetworkReceiver() {
        IntentFilter netReceiverFilter = new IntentFilter();
        netReceiverFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netReceiverFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        BroadcastReceiver mReceiver = new NetworkReceiver();
        // Registered on the application context with no unregister, so it listens for Wi-Fi state,
        // network state and connectivity changes while the process lives.
        registerReceiver(mReceiver, netReceiverFilter);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Holds the most recently resumed activity. It is cleared when that activity is
                // destroyed, so it still refers to that activity after it pauses.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares identity so only the tracked activity clears it: if A resumes, then B,
                // then A is destroyed, currentActivity stays B.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }


    /**
     * Initialize Crashlytics with context.
     *
     * @param context The context used for Crashlytics.
     */
    public static void initCrashlytics(Context context) {
        // Builds Crashlytics with its core explicitly not disabled and registers it with Fabric.
        Fabric.with(context,
                new Crashlytics.Builder()
                        .core(new CrashlyticsCore.Builder()
                                .disabled(false)
                                .build())
                        .build());
    }

    public static void initLeanCloud(Context context) {
        String appKey = ApiKeys.getAppKey();
        String appSecret = ApiKeys.getAppSecret();

        // The LeanchatUser subclass is registered before initialize, and the chat and cloud debug
        // logging flags both follow MediaConstants.enabled.
        AVUser.alwaysUseSubUserClass(LeanchatUser.class);
        AVOSCloud.initialize(context, appKey, appSecret);
        ChatManager.setDebugEnabled(MediaConstants.enabled);
        AVOSCloud.setDebugLogEnabled(MediaConstants.enabled);
        ChatManager.getInstance().init(context);

        // Analytics channel comes from the manifest meta-data UMENG_CHANNEL.
        String channel = AppHelper.getManifestMetaData(context, "UMENG_CHANNEL");
        AVAnalytics.setAppChannel(channel);
        AVAnalytics.enableCrashReport(context, true);

        // 消息缓存
        AVIMClient.setMessageQueryCacheEnable(true);
    }

    public static boolean isAppInBackground() {
        // Hard-coded process name; true unless that exact process is listed as foreground.
        return !isProcessForeground(appContext, "com.android.telvara");
    }

    public static boolean isProcessForeground(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

        if(appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                // Needs both foreground importance and an exact name match; a null process list
                // yields false.
                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals(processName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
