package com.lorvevia.ergedd.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app as a user starts it: the launcher entry, then home with the privacy agreement accepted. */
final class AdsApp {
    private AdsApp() {
    }

    static ActivityController<MainNewActivity> startHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup();
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry.get()).getNextStartedActivity()).setup();
        entry.pause().stop().destroy(); // the entry finishes once home is up
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.btn_confirm).performClick();
        idle(2);
        AppTestRunner.waitFor(() -> count("top/nav") > 0);
        idle(2);
        return main;
    }

    /**
     * Each test starts the app anew in the same JVM, where Glide's static "a view target was used"
     * flag survives from the test before; a real start has it clear, so App's setTagId call runs.
     */
    static void endProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static long count(String path) {
        return BackendServer.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** Starts the activity the last startActivity asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle(1);
        return activity;
    }
}
