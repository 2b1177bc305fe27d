package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.util.PresetTimeUtil;
import com.lorvevia.ergedd.util.RestUtil;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The rest and bedtime screen that RestUtil starts (the player checks it while playing), and
 * the rules it starts it by: the play-time limit and the bedtime window. RestUtil reads
 * the wall clock, so the bedtime windows are set around the time the test runs.
 */
@RunWith(AppTestRunner.class)
public class RestTest {
    private static final long DAY = 24 * 3600000L;
    private static final long MIN = 60000L;

    private final AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    /** The screen that checks (the player does, while playing). */
    private Activity app;

    @Before
    public void start() {
        app = TestKit.launch(false).get();
    }

    @After
    public void clear() throws ReflectiveOperationException {
        PresetTimeUtil.getInstance().reset();
        StartTest.newProcess();
    }

    /** The mode of the rest screen that the check started (0: none); the screen is then closed again. */
    private int check() {
        boolean stop = RestUtil.getInstance().check(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(stop, next != null);
        if (next == null) return 0;
        assertEquals(RestActivity.class.getName(), next.getComponent().getClassName());
        PresetTimeUtil.getInstance().reset();
        return next.getIntExtra("mode", 0);
    }

    /** Bedtime on from now + from to now + to (minutes; ms after midnight as Settings store them). */
    private void bedtime(long from, long to) {
        Calendar now = Calendar.getInstance();
        long timeOfDay = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND)) * 1000;
        prefs.setSleepTime(Math.floorMod(timeOfDay + from * MIN, DAY));
        prefs.setGetupTime(Math.floorMod(timeOfDay + to * MIN, DAY));
        prefs.setSleepControl(true);
    }

    /** At bedtime the bedtime screen comes; Back stays, the parent's right answer unlocks it for the rest of the night. */
    @Test
    public void bedtimeScreenUntilTheParentUnlocks() {
        bedtime(-30, 30);
        assertTrue(RestUtil.getInstance().check(app));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(2, start.getIntExtra("mode", 0));
        assertFalse(RestUtil.getInstance().check(app)); // not twice while it is up

        RestActivity rest = Robolectric.buildActivity(RestActivity.class, start).setup().get();
        rest.onBackPressed();
        assertFalse(rest.isFinishing());
        TestKit.tap(rest.findViewById(R.id.button));
        TestKit.answer((UnlockDialog) ShadowDialog.getLatestDialog(), true);
        assertTrue(rest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rest).getResultCode());
        assertFalse(PresetTimeUtil.getInstance().isGoToRest());
        assertEquals(0, check());
    }

    /** The limit counts from the last reset (a new limit, an unlock); no limit never stops. */
    @Test
    public void limitCountsFromTheLastReset() throws InterruptedException {
        prefs.setSleepControl(false);
        prefs.setRestDuration(300);
        RestUtil.getInstance().reset();
        assertEquals(0, check());
        Thread.sleep(400);
        RestUtil.getInstance().reset();
        assertEquals(0, check());
        Thread.sleep(400);
        assertEquals(1, check());
        prefs.setRestDuration(0);
        assertEquals(0, check());
    }

    /** Bedtime windows, within one day or across midnight, checked before the limit; off when switched off. */
    @Test
    public void bedtimeWindows() {
        prefs.setRestDuration(1);
        prefs.setLastSleepCheck(0); // not unlocked yet
        bedtime(-1, 1);      // now is inside
        assertEquals(2, check());
        bedtime(2, 1);       // across midnight: after the sleep time or before the wake-up time
        assertEquals(2, check());
        bedtime(-1, -2);
        assertEquals(2, check());
        bedtime(1, 2);       // before it
        assertEquals(1, check());
        bedtime(-2, -1);     // after it
        assertEquals(1, check());
        bedtime(-1, 1);
        prefs.setSleepControl(false);
        assertEquals(1, check());
    }
}
