/*
 * Tracks activity lifecycle callbacks to tell when the app goes to the background and comes back,
 * and opens the splash screen after a long enough absence. A counter of started activities drives
 * this: the stop that brings it to zero marks the background moment, and the start that brings it
 * back to one marks the return. The two callbacks share state through public fields: the counter,
 * two flags, the background timestamp and per-class start times. The background and return
 * handling runs only once the stored privacy status is true, while AppManager bookkeeping on
 * create, pause and destroy always runs.
 */
package com.lorvevia.ergedd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.base.AdSplashCancelInterface;
import com.lorvevia.ergedd.event.AppBackgroundEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.AdSplashActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.IconSwitcher;
import com.dalnotra.attribution.AttributionSdk;

import java.util.HashMap;
import java.util.List;

/**
 * 监听Activity声明周期，用于判断App是否退到后台
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * tracker.
     */
    public static volatile ActivityLifecycleTracker instance;
    public final Application application;
    /**
     * Started minus stopped activities, so 0 means none is visible; both sides update it before
     * the privacy check, which keeps the count balanced.
     */
    public int startedActivityCount = 0;
    /**
     * Set when the app goes to the background with a task still present, and cleared by the next
     * first start, so each absence is checked at most once.
     */
    public boolean needsSplashCheck = false;
    /**
     * Set on a background stop when hasAppTask finds a task; nothing in this class clears it.
     */
    public boolean taskSeenOnStop = false;
    /**
     * Wall-clock milliseconds of the stop that set needsSplashCheck; read only while that flag is
     * true.
     */
    public long backgroundTimeMillis = 0;
    /**
     * Last start time per activity simple name; two classes with the same simple name share one
     * entry, and this class never removes entries.
     */
    public final HashMap<String, Long> activityStartTimes = new HashMap<>();
    public boolean inBackground = false;
    public boolean privacyAccepted;

    /**
     * Reads the privacy status through AppContext rather than the argument, so AppContext must
     * already hold the application; App.onCreate sets it before it registers this tracker.
     */
    public ActivityLifecycleTracker(Application application) {
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        this.application = application;
        privacyAccepted = AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus();
    }

    /**
     * The application from the first call is kept; arguments on later calls are ignored.
     */
    public static ActivityLifecycleTracker getInstance(Application application) {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker(application);
                }
            }
        }
        return instance;
    }

    /**
     * Once true, the value is cached and preferences are not read again; while false it is reread
     * on each call, so privacy accepted mid-session takes effect at the next callback.
     */
    public final boolean isPrivacyAccepted() {
        if (privacyAccepted) return privacyAccepted;
        privacyAccepted = AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus();
        return privacyAccepted;
    }

    /**
     * True if any of up to 100 running tasks has this package as its top or base activity. An
     * exception inside the loop can only happen before a match, so it makes the method return
     * false.
     */
    public boolean hasAppTask(@NonNull Context context) {
        ActivityManager taskManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> listOfRunningTasks = taskManager.getRunningTasks(100);
        boolean hasAppTasks = false;
        try {
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningTaskInfo task : listOfRunningTasks) {

                if (task.topActivity.getPackageName().equals(packageName) ||
                        task.baseActivity.getPackageName().equals(packageName)) {
                    hasAppTasks = true;
                    break;
                }
            }
        } catch (Exception ignored) {

        }
        return hasAppTasks;
    }


    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isTaskSeenOnStop() {
        return taskSeenOnStop;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The start time is recorded for every activity, before and regardless of the privacy
        // check.
        startedActivityCount++;
        activityStartTimes.put(activity.getClass().getSimpleName(), System.currentTimeMillis());

        if (isPrivacyAccepted()) {
            // First activity started again after the app went to the background
            if (startedActivityCount == 1 && needsSplashCheck) {
                // Cleared before the activity type checks, so returning onto a splash-cancel
                // activity or a MainNewActivity that shows its splash uses up the check without
                // launching anything.
                needsSplashCheck = false;
                // See how long app was in background
                long secondsInBackground = (System.currentTimeMillis() - backgroundTimeMillis) / 1000;
                if (!(activity instanceof AdSplashCancelInterface)
                        && !(activity instanceof MainNewActivity && ((MainNewActivity) activity).isSplashVisible())) {
                    float backAppShowHomeDuration = AppPreferences.getInstance(AppContext.getApplication()).getBackAppShowHomeDuration();
                    // Integer division truncates, so 45,999 ms away counts as 45 s here and as
                    // 45,000 ms in the splash test.
                    boolean overHomeDuration = secondsInBackground > backAppShowHomeDuration;
                    // Back after longer than the splash duration (ms): the splash screen, which
                    // goes on to the home page when the home duration is over too.
                    if (secondsInBackground * 1000 > ADUtil.getBackAppShowSplashDuration()) {
                        // Example: away 45,000 ms, splash duration 30,000 and home duration 60
                        // gives 45,000 > 30,000, so the splash opens with
                        // intent_navigation_main_page false; 90 s away would make it true.
                        Intent intent = new Intent(activity, AdSplashActivity.class);
                        intent.putExtra("intent_navigation_main_page", overHomeDuration);
                        activity.startActivity(intent);
                    }
                }
            }

            // Runs on every first start once privacy is accepted, including the very first launch,
            // and makes the attribution call each time.
            if (startedActivityCount == 1) {
                inBackground = false;
                AttributionSdk.getAttributionManger().trackOnce("next_day_open_callback");
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        AppManager.getInstance().pauseActivity(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Runs on every stop of MainNewActivity, whatever the privacy status, and switches only
        // when a personal icon name is stored and the current icon does not already contain it.
        if(activity instanceof MainNewActivity){
            String personalIconFileName = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartIcon();
            if (!TextUtils.isEmpty(personalIconFileName) && !IconSwitcher.getCurrentIcon(activity).contains(personalIconFileName)){
                IconSwitcher.switchIcon(activity,personalIconFileName);
            }
        }
        // Decremented before the privacy check to mirror the increment in onActivityStarted.
        startedActivityCount--;
        if (isPrivacyAccepted()) {
            if (startedActivityCount == 0) {
                inBackground = true;
                if (activity instanceof UIBaseActivity) {
                    ((UIBaseActivity) activity).getDataName();
                }
                // The background event and last-background time are recorded only if this
                // activity's class name has a recorded start time.
                Long activityStartTime = activityStartTimes.get(activity.getClass().getSimpleName());
                if (activityStartTime != null) {
                    long now = System.currentTimeMillis();
                    de.greenrobot.event.EventBus.getDefault().post(new AppBackgroundEvent());
                    AppPreferences.getInstance(application).setLastGoBackgroundTime(now);
                }
                // Only the first background stop since the last return stamps the time, so the
                // measured absence runs from the earliest stop; if no task is found, no splash
                // check is armed.
                if (!needsSplashCheck && hasAppTask(activity)) {
                    needsSplashCheck = true;
                    backgroundTimeMillis = System.currentTimeMillis();
                }
                // hasAppTask is queried again here, separately from the check above.
                if (hasAppTask(activity)) {
                    taskSeenOnStop = true;
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppManager.getInstance().removeActivity(activity);
    }
}
