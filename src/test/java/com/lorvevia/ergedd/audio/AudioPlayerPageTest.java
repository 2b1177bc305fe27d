/*
 * Drives the full player page, LrcActivity, which setUp opens on the first track of album 201, and
 * checks what it shows against the static state of AudioPlayerService and the saved
 * AppPreferences. Private parts of the page, such as the disc fragment, the lyric view's
 * currentIndex and displayLrc, are reached through ReflectionHelpers, so renaming them breaks
 * these tests without a compile error. Time moves by idling Robolectric's main looper, and tests
 * that need a track to end idle 61 seconds. AppTestRunner.waitFor polls for results that arrive
 * later, and the sleep-timer tests swap the service's static playReporter directly.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.helper.CountdownTimeLimiter;
import com.lorvevia.ergedd.helper.NoOpTimeLimiter;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioDiscFragment;
import com.lorvevia.ergedd.view.lrc.LrcRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The full player page, its lyrics, its recommended albums, the play mode and the sleep timer. */
@RunWith(AppTestRunner.class)
public class AudioPlayerPageTest {
    /**
     * Controller of the player page built in setUp. Most tests only use its activity, and one
     * takes it through pause, stop and destroy.
     */
    private ActivityController<LrcActivity> page;

    @Before
    public void setUp() {
        AudioApp.start();
        // setup() takes the page through create, start and resume, using the intent that
        // playFromAlbum(201, 0) returns for the first track of album 201.
        page = Robolectric.buildActivity(LrcActivity.class, AudioApp.playFromAlbum(201, 0)).setup();
    }

    @Test
    public void playerPageShowsTheTrackAndItsLyricsInStepWithThePlayer() {
        // discFragment is private to LrcActivity, so it is read by reflection. Its lrcRows list
        // fills only after the lyrics load, which is why the test waits for it to be non-empty.
        AudioDiscFragment lyrics = ReflectionHelpers.getField(page.get(), "discFragment");
        AppTestRunner.waitFor(() -> !lyrics.lrcRows.isEmpty());

        assertEquals("小星星", ((TextView) page.get().findViewById(R.id.title)).getText().toString());
        // Row times are in milliseconds, so the line sung at 0:05 is expected at 5000.
        assertTrue(lyrics.lrcRows.stream().anyMatch(r -> r.content.equals("一闪一闪亮晶晶") && r.time == 5000));
        // Ten seconds in, the line sung at 0:10 is the current one.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AudioApp.idle(300);
        // currentIndex is the lyric view's private index into lrcRows. The 10-second idle must
        // move it from the 5000 ms row to the row sung at 0:10.
        int current = ReflectionHelpers.getField(lyrics.lrcView, "currentIndex");
        assertEquals("满天都是小星星", lyrics.lrcRows.get(current).content);
    }

    /** An album recommended under the player opens that album. */
    @Test
    public void recommendedAlbumOpensThatAlbum() {
        // A second page is built for album 202 instead of reusing the setUp page, because its
        // recommendations are expected to list 睡前儿歌, which opens album 201.
        LrcActivity other = Robolectric.buildActivity(LrcActivity.class, AudioApp.playFromAlbum(202, 0)).setup().get();
        View recommended = other.findViewById(R.id.recommend_container);
        // Each poll idles the main looper so that posted work can run before the container's
        // visibility and texts are checked again.
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return recommended.getVisibility() == View.VISIBLE && TestKit.texts(recommended).contains("睡前儿歌");
        });
        TestKit.tap(TestKit.withText(recommended, "睡前儿歌"));
        // follow returns the activity that the tap started. Its playlistId holds the album id as a
        // string.
        AudioPlayListActivity album = TestKit.follow(other, AudioPlayListActivity.class);
        assertEquals("201", album.playlistId);
    }

    @Test
    public void lyricsAreRowsByTimeTagAndPlainTextKeepsItsLines() {
        AudioDiscFragment lyrics = ReflectionHelpers.getField(page.get(), "discFragment");
        AppTestRunner.waitFor(() -> !lyrics.lrcRows.isEmpty());
        // Worked parse: [00:05.125] gives 5*1000+125 = 5125 ms, [00:12.00] gives 12000 ms and
        // [01:30.5] gives 90*1000+500 = 90500 ms. A line with two tags becomes two rows, rows come
        // out sorted by time, and the untagged line brings no row with text into a file that has
        // tags.
        showLyrics("[ti:歌名]\n[00:12.00][01:30.5]副歌\n[00:05.125]第一句\n没有时间的行");
        List<String> rows = new ArrayList<>();
        // Only rows with text are compared, so any empty rows the parser adds do not affect the
        // check.
        for (LrcRow row : lyrics.lrcRows) if (!row.content.isEmpty()) rows.add(row.time + " " + row.content);
        assertEquals(List.of("5125 第一句", "12000 副歌", "90500 副歌"), rows);
        // Seeking to 13000 ms lands between the rows at 12000 and 90500. The current row is
        // therefore the one at 12000, the last row that starts at or before the position.
        lyrics.seekLrc(13000);
        int current = ReflectionHelpers.getField(lyrics.lrcView, "currentIndex");
        assertEquals(12000, lyrics.lrcRows.get(current).time);

        // Text with no time tags keeps every line, each as its own row at time 0.
        showLyrics("第一行\n第二行");
        rows.clear();
        for (LrcRow row : lyrics.lrcRows) rows.add(row.time + " " + row.content);
        assertEquals(List.of("0 第一行", "0 第二行"), rows);
    }

    /**
     * Calls the page's private displayLrc by reflection. The String parameter type is named so
     * that the method can be found.
     */
    private void showLyrics(String lrc) {
        ReflectionHelpers.callInstanceMethod(page.get(), "displayLrc", ReflectionHelpers.ClassParameter.from(String.class, lrc));
    }

    @Test
    public void modeButtonSetsTheModeTheServiceStartsWithNextTime() {
        // One click moves the mode to 13. The idle lets the click's work finish before the static
        // mode is read.
        page.get().findViewById(R.id.audio_player_mode).performClick();
        AudioApp.idle(200);
        assertEquals(13, AudioPlayerService.getPlayMode());

        // The app's next process: the service starts over and reads the saved mode back.
        AudioPlayerService.playMode = 12;
        AudioApp.start();
        // The static playMode was set to 12 just above, so creating a fresh service only gives 13
        // if the saved value is read back on create.
        Robolectric.buildService(AudioPlayerService.class).create();
        assertEquals(13, AudioPlayerService.getPlayMode());

        // The page's button goes on single -> random -> order.
        page.get().findViewById(R.id.audio_player_mode).performClick();
        // The button goes from 13 to 14, and from 14 back to 12, which closes the cycle.
        assertEquals(14, AudioPlayerService.getPlayMode());
        page.get().findViewById(R.id.audio_player_mode).performClick();
        assertEquals(12, AudioPlayerService.getPlayMode());
    }

    @Test
    public void trackEndFollowsThePlayMode() {
        // Posting this event over the bus sets mode 13. When the track ends in that mode, the same
        // first track, 2001, plays again.
        EventBus.getDefault().post(new AudioChangeEvent2(10, 13));
        AudioApp.idle(200);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        assertEquals(2001, AudioPlayerService.getCurrentAudio().getId());

        // Under mode 12, the same track end moves on to 2002, the album's second track.
        EventBus.getDefault().post(new AudioChangeEvent2(10, 12));
        AudioApp.idle(200);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        assertEquals(2002, AudioPlayerService.getCurrentAudio().getId());
    }

    @Test
    public void sleepTimerPanelArmsTheServiceForTheChosenTime() {
        page.get().findViewById(R.id.audio_player_limit).performClick();
        ((SeekBar) page.get().findViewById(R.id.alarm_seek_bar)).setProgress(25);
        page.get().findViewById(R.id.audio_btn_confirm).performClick();

        AppPreferences prefs = AppPreferences.getInstance(page.get());
        assertEquals(23, prefs.getAudioPlayControlStrategy());
        assertEquals(15 * 60 * 1000L, prefs.getAudioControlTimeLong());
        // Confirming also replaces the service's static playReporter with a CountdownTimeLimiter.
        // Some time may already have run, so its remaining time is checked as a range just under
        // 900000 ms.
        CountdownTimeLimiter limiter = (CountdownTimeLimiter) AudioPlayerService.playReporter;
        assertTrue(limiter.remainingMillis > 14 * 60 * 1000L && limiter.remainingMillis <= 15 * 60 * 1000L);
    }

    @Test
    public void sleepTimerLetsTracksOnUntilSpentThenThePageSetsNoLimit() {
        // One hour (3600000 ms) outlasts a track end, so playback must go on to 2002 while the
        // countdown drops below the hour.
        CountdownTimeLimiter limiter = new CountdownTimeLimiter();
        limiter.setRemaining(null, 60 * 60 * 1000L);
        AudioPlayerService.setPlayReporter(limiter, 23);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2002);
        assertTrue(limiter.remainingMillis < 60 * 60 * 1000L);

        // With 1 ms left, the next track end spends the timer. Playback stops with 2001 current,
        // the strategy falls back to 21, and the reporter becomes a NoOpTimeLimiter.
        limiter.setRemaining(null, 1);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AudioApp.idle(200);
        assertFalse(AudioPlayerService.isPlayingNow());
        assertEquals(2001, AudioPlayerService.getCurrentAudio().getId());
        assertEquals(21, AppPreferences.getInstance(page.get()).getAudioPlayControlStrategy());
        assertTrue(AudioPlayerService.playReporter instanceof NoOpTimeLimiter);
    }

    @Test
    public void spentSleepTimerStopsTheNextTrackThenLetsPlayAgain() {
        // The player page is left with a timer that is about to run out.
        page.pause().stop().destroy();
        // The page is destroyed first, so the spent timer is handled with no player page open.
        CountdownTimeLimiter limiter = new CountdownTimeLimiter();
        limiter.setRemaining(null, 1);
        AudioPlayerService.setPlayReporter(limiter, 23);
        // The preference is set to 23 by hand because no panel armed this limiter. This lets the
        // later reset to 21 be seen.
        AppPreferences.getInstance(AppContext.getApplication()).setAudioPlayControlStrategy(23);

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AudioApp.idle(200);
        assertFalse(AudioPlayerService.isPlayingNow());
        assertEquals(21, AppPreferences.getInstance(AppContext.getApplication()).getAudioPlayControlStrategy());

        // Play again from the mini player: the spent timer no longer holds it back.
        EventBus.getDefault().post(new AudioChangeEvent2(1, 0));
        // A fresh play request must not be blocked by the spent limiter.
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
    }
}
