/*
 * Drives the sleep-scene lyric page opened from a scene link. The first test builds the activity
 * in stages so that a drag on the seek bar can happen between create and start. It then waits for
 * the album to load, runs the player service's pending command and checks that track 2001 plays
 * and that the lyric view reaches a given line. The second test checks that the page sets the
 * service's static interceptCallback while it is open and clears it once destroyed.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.SeekBar;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.LrcSleepActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioLrcFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The night-light scene player, opened by its link, with lyrics that follow the song. */
@RunWith(AppTestRunner.class)
public class SleepScenePlayerTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @Test
    public void scenePlaysItsFirstAlbumWithLyricsThatFollowTheSong() {
        // Only create() runs here; start, postCreate, resume and visible follow after the drag.
        ActivityController<LrcSleepActivity> opened = Robolectric.buildActivity(LrcSleepActivity.class,
                TestKit.open("ergedd://audio/scene/1?extra_show_lrc=true")).create();
        LrcSleepActivity page = opened.get();
        // A drag on the bar before the album has loaded does not hold the bar and lyrics after it.
        SeekBar.OnSeekBarChangeListener bar = Shadows.shadowOf(page.seekBar).getOnSeekBarChangeListener();
        bar.onStartTrackingTouch(page.seekBar);
        bar.onStopTrackingTouch(page.seekBar);
        opened.start().postCreate(null).resume().visible();
        AppTestRunner.waitFor(() -> ReflectionHelpers.getField(page, "albumLoaded"));
        // The play request issued by the page waits in the service until this runs it, so playback
        // is checked only afterwards.
        AudioApp.runServiceCommand();
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        assertEquals(2001, AudioPlayerService.getCurrentAudio().getId());

        AudioLrcFragment lyrics = ReflectionHelpers.getField(page, "lrcFragment");
        AppTestRunner.waitFor(() -> !lyrics.lrcRows.isEmpty());
        // Moves the main looper ten seconds on, so the song's position can pass the first lyric
        // rows before the current line is checked.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppTestRunner.waitFor(() -> {
            // currentIndex is read by reflection; the check for a value of at least zero keeps
            // get() from being called with a negative index before any row is selected.
            int current = ReflectionHelpers.getField(lyrics.lrcView, "currentIndex");
            return current >= 0 && lyrics.lrcRows.get(current).content.equals("满天都是小星星");
        });
    }

    @Test
    public void closedScenePageNoLongerTakesTheSpentTimer() {
        ActivityController<LrcSleepActivity> page = Robolectric.buildActivity(LrcSleepActivity.class,
                TestKit.open("ergedd://audio/scene/1")).setup();
        assertNotNull(AudioPlayerService.interceptCallback);
        page.pause().stop().destroy();
        assertNull(AudioPlayerService.interceptCallback);
    }
}
