package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.AdSplashActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * The hot start: back from the background, the app shows the splash when it was away longer than
 * the splash duration (3.6 s), and the splash goes on to a new home when it was away longer than
 * the stand-in's home duration (60 s) too. Time passes on Robolectric's clock.
 */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.lorvevia.ergedd.ActivityLifecycleTracker") // its clock: Robolectric's
public class HotStartTest {

    @Test
    public void backFromTheBackgroundShowsTheSplashByTimeAway() {
        Application app = RuntimeEnvironment.getApplication();
        // The device lists the app's task while the app is in the background.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, MainNewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        ActivityController<MainNewActivity> main = TestKit.launch(true);
        AppTestRunner.waitFor(() -> AppPreferences.getInstance(app).getBackAppShowHomeDuration() == 60f);
        shadowOf(main.get()).clearNextStartedActivities();

        assertNull(awayFor(main, 2));

        Intent splash = awayFor(main, 10);
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        AdSplashActivity shown = Robolectric.buildActivity(AdSplashActivity.class, splash).create().get();
        assertTrue(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity()); // back where the user was

        shown = Robolectric.buildActivity(AdSplashActivity.class, awayFor(main, 120)).create().get();
        Intent home = shadowOf(shown).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("intent_hot_start", false));
    }

    /** Home in the background for the given seconds, then back: the screen it started on its return. */
    private static Intent awayFor(ActivityController<MainNewActivity> main, int seconds) {
        main.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        main.restart().resume();
        return shadowOf(main.get()).getNextStartedActivity();
    }
}
