/*
 * Application entry point that sets up process-wide state and, in one branch, SDK
 * pre-initialisation and activity tracking. onCreate sets the static instance, points AppContext
 * at this object, and configures the WebView data directory, routes and an RxJava error logger. It
 * then runs the conditional setup and creates the main-thread Handler last. The branch runs only
 * when privacy is not yet accepted or the process is the lite process, so the after-privacy init
 * inside it is reached only in the lite process with privacy accepted.
 */
package com.lorvevia.ergedd;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.Initialization;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.util.Utility;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.Objects;

public class App extends Application {
    /**
     * Assigned in onCreate; before that, getInstance throws a NullPointerException carrying its
     * message.
     */
    public static App instance;
    public static boolean appCreated = false;
    /**
     * Null until the last step of onCreate, so getHandler returns null to anything that runs
     * earlier.
     */
    public Handler mainHandler;
    /**
     * Set only when the conditional branch in onCreate runs; otherwise it stays null unless
     * setStartTime is called.
     */
    public Long startTime;

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null if the service or list is unavailable or no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static App getInstance() {
        return Objects.requireNonNull(App.instance, "App Instance is null ");
    }

    public final boolean isPrivacyAccepted() {
        return AppPreferences.getInstance(this).isPrivacyStatus();
    }

    public final boolean isLiteProcess(Context context) {
        String pName = getProcessName(context);
        return "com.lorvevia.ergeddlite".equals(pName);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public Handler getHandler() {
        return this.mainHandler;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        //标记App启动
        appCreated = true;
        instance = this;
        // Runs before AppContext is set, which is fine because it uses this object directly.
        initWebViewDataDirectory();
        // Must come before the tracker is built at registration, because the tracker's constructor
        // reads the application from AppContext.
        AppContext.setApplication(this);
        Utility.registerRoutes();
        // With a global handler installed, RxJava passes errors it cannot deliver here instead of
        // rethrowing them; the handler only logs the message, or an empty string if there is none.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Log.d("error->", e != null && e.getMessage() != null ? e.getMessage() : "");
            }
        });
        if (!isPrivacyAccepted() || isLiteProcess(this)) {
            AppUrls.flagT = true;
            // 加载so库
            try {
                // A load failure is ignored and startup continues.
                System.loadLibrary("msaoaidsec");
            } catch (RuntimeException | UnsatisfiedLinkError e) {
            }
            try {
                if (BuildFlags.logEnabled) {
                    UMConfigure.setLogEnabled(true);
                }
                UMConfigure.preInit(this, ChannelUtil.getUmengAppKey(), ChannelUtil.getChannel());
            } catch (Exception e) {
            }
            AppPreferences.getInstance(AppContext.getApplication()).setAdShowNum(1L);
            Initialization.preInit(this);
            // Inside this branch, privacy can only be accepted when the process is the lite
            // process.
            if (isPrivacyAccepted()) {
                SdkInitManagerUtil.getInstance().afterPrivacyInit(this);
            }
            // The lifecycle tracker is registered only in this branch, so background detection is
            // off whenever the branch is skipped.
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance(this));
            AppPreferences.getInstance(App.this).setVideoPlayModeOption(12);
            AppPreferences.getInstance(App.this).setAudioPlayControlStrategy(21);
            startTime = System.currentTimeMillis();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing until privacy is accepted; on API 28 and later, every process except the lite
     * one gets a WebView data directory suffixed with its process name. Any exception is
     * swallowed, including the one Android throws if a WebView was already used in the process.
     */
    public final void initWebViewDataDirectory() {
        try {
            if (!isPrivacyAccepted()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                if ("com.lorvevia.ergeddlite".equals(processName)) {
                    return;
                }
                WebView.setDataDirectorySuffix(processName);
            }
        } catch (Exception e) {

        }
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onTerminate() {
        try {
            // Push unregistration errors are ignored so super.onTerminate always runs.
            MiPushClient.unregisterPush(this);
        } catch (Exception e) {

        }
        super.onTerminate();
    }

}
