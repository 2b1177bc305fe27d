/*
 * Keeps a static stack of activities in the order they were added, used to find the top one, look
 * one up by class, or finish them all. addActivity pushes and removeActivity removes entries.
 * addActivity, pauseActivity and removeActivity also reset UiUtils whenever a
 * VideoPlayerActivityV5 passes through. The stack is created lazily on the first addActivity, and
 * isActivity and getActivity treat a null stack as empty.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.letsview.DlnaController;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
    /**
     * Static, so every caller shares it whichever instance they hold; it stays null until the
     * first addActivity.
     */
    private static Stack<Activity> activityStack;

    // 单例模式
    public static class SingleHolder {
        /**
         * The holder class creates the instance when getInstance first touches it.
         */
        private static AppManager instance = new AppManager();

        private SingleHolder() {
        }
    }

    private AppManager() {
    }

    public static AppManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
        if (activity instanceof VideoPlayerActivityV5) {
            UiUtils.getInstance(App.getInstance()).resetUtils();
        }
    }

    public void pauseActivity(Activity activity) {
        if (activity != null) {
            if (activity instanceof VideoPlayerActivityV5) {
                UiUtils.getInstance(App.getInstance()).resetUtils();
            }
        }
    }

    public void checkHomeAction(Activity activity) {
        // Releases the DLNA controller before starting MainNewActivity through startHot.
        DlnaController.release();
        MainNewActivity.startHot(activity);
    }

    /**
     * 判断是否有Activity
     */
    public boolean isActivity() {
        if (activityStack != null) {
            return !activityStack.isEmpty();
        }
        return false;
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */

    public Activity currentActivity() {
        try {
            // Returns the last added entry, or null when the stack is empty or null.
            if (isActivity()) {
                return activityStack.lastElement();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 获取当前的Activity，排除启动页
     */
    public Activity getActivityRemoveSplash() {
        // Returns the top entry if it is neither EntryActivity nor a MainNewActivity showing its
        // splash; otherwise the loop scans from top to bottom for the first entry that is neither.
        // With [A, MainNewActivity showing splash, EntryActivity] the result is A; if every entry
        // is skipped, the result is null.
        if (isActivity()) {
            Activity current = activityStack.lastElement();
            if (current != null && !(current instanceof EntryActivity) && (!(current instanceof MainNewActivity)
                    || !((MainNewActivity) current).isSplashVisible())) {
                return current;
            }
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                // && binds tighter than ||, so an EntryActivity is always skipped, and a
                // MainNewActivity only while its splash is visible.
                if (activity instanceof EntryActivity || activity instanceof MainNewActivity
                        && ((MainNewActivity) activity).isSplashVisible()) {
                    continue;
                }
                return activity;
            }
        }
        return null;
    }

    /**
     * 查找堆栈中指定类的Activity
     */
    public Activity getActivity(Class<?> cls) {
        // Matches the exact runtime class, not subclasses, and returns the oldest match.
        if (activityStack != null)
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        return null;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        if (isActivity()) {
            Activity activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        // Skips null and already finishing activities, so repeated calls do not call finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Finishes only the first match, oldest first.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (!isActivity()) {
            return;
        }
        // Walks a copy: UIBaseActivity.finish removes the activity from the stack at once.
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            if (activity != null) {
                finishActivity(activity);
            }
        }
        // Clears any entries still present after the finish calls.
        activityStack.clear();
    }

    public boolean isActivityExist(Class<?> cls) {
        try {

            // Any throwable, including the one from a null stack before the first addActivity, is
            // treated as not found.
            for (Activity activity : activityStack) {

                if (activity.getClass().equals(cls)) {
                    return true;
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 退出应用程序
     */
    public void AppExit() {
        if (!isActivity()) {
            return;
        }
        try {
            finishAllActivity();
        } catch (Exception e) {
            // If finishing fails part way, the stack is still emptied.
            activityStack.clear();
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            try {
                if (activityStack != null) {
                    if (activityStack.contains(activity)) {
                        activityStack.remove(activity);
                    }
                    // The UiUtils reset needs only a non-null stack; the activity does not have to
                    // be in it.
                    if (activity instanceof VideoPlayerActivityV5) {
                        UiUtils.getInstance(App.getInstance()).resetUtils();
                    }
                }
            } catch (Exception e) {

            }

        }
    }

}
