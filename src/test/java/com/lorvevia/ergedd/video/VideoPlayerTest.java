/*
 * Player tests. VideoApp.play opens the named episode and follows to VideoPlayerActivityV5, and
 * TestKit.playShown gives its VideoViewProxy so playback can be read. TestKit.idle counts are
 * matched to the timings the tests check, such as 9 for an icon that hides after 8 s. The tests
 * cover the sources request, the total-time label and seek bar, the play button's icon, the
 * watch-history page, and a floating icon driven by an activity request.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.library.player.VideoViewProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
public class VideoPlayerTest {


    /** The player asks the backend for the episode's play sources and shows its name. */
    @Test
    public void playerLoadsTheEpisodesSourcesAndShowsItsName() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "2. 两只老虎");
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1002/sources"));
        assertTrue(TestKit.texts(player.getWindow().getDecorView()).contains("两只老虎"));
    }

    /** While the 95-s episode (the stand-in's) plays the total reads 01:35, and a tap at ¾ of the seek bar plays on from about 71 s. */
    @Test
    public void seekBarShowsTheTotalAndSeeksWhereTapped() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");
        VideoViewProxy video = TestKit.playShown(player);
        TestKit.idle(2);
        assertEquals("01:35", ((TextView) player.findViewById(R.id.player_total_time)).getText().toString());
        SeekBar bar = player.findViewById(R.id.player_seek_bar);
        Rect shown = new Rect();
        assertTrue(bar.isShown() && bar.getGlobalVisibleRect(shown));
        // Places x three quarters along the track inside the bar's padding, in window coordinates.
        // For the 95 000 ms episode that is 95 000 × 0.75 = 71 250 ms, which getProgress must
        // match within 100.
        float x = shown.left + bar.getPaddingLeft() + (shown.width() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, dispatched from the root view so the touch
        // is routed as a real tap would be.
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, shown.exactCenterY(), 0));
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, shown.exactCenterY(), 0));
        assertEquals(71_250, bar.getProgress(), 100);
        // Idling inside the wait lets playback advance until it passes the seek point.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.getCurrentPosition() > 71_500; // played on from there
        });
        // The position must be within 2 s of 73 s, so playback went on from the seek point rather
        // than from the start.
        assertEquals(73_000, video.getCurrentPosition(), 2000);
    }

    /** While the episode plays its button shows pause; a tap pauses it and shows play, another tap plays on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playButtonShowsPauseWhilePlayingAndToggles() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");
        VideoViewProxy video = TestKit.playShown(player);
        ImageView button = player.findViewById(R.id.player_play_pause);
        TestKit.idle(2);
        assertTrue(video.isPlaying());
        assertTrue(shows(button, android.R.drawable.ic_media_pause));
        TestKit.tap(button);
        assertFalse(video.isPlaying());
        assertTrue(shows(button, android.R.drawable.ic_media_play));
        TestKit.tap(button);
        assertTrue(video.isPlaying());
    }

    /**
     * Compares the pixels of the button's current drawable with the platform icon, using
     * getCurrent to get the state shown now. Both drawables must be BitmapDrawables or the cast
     * throws. The pixel comparison relies on the native graphics mode set on the calling test.
     */
    private static boolean shows(ImageView button, int icon) {
        return ((BitmapDrawable) button.getDrawable().getCurrent()).getBitmap().sameAs(((BitmapDrawable) button.getContext().getDrawable(icon)).getBitmap());
    }

    /** A watched episode shows up in the watch history, and tapping it plays that episode again. */
    @Test
    public void watchHistoryResumesTheLastEpisode() {
        MainNewActivity main = TestKit.startHome();
        // Playing episode 1003 adds it to the watch history listed below.
        VideoApp.play(main, "3. 小兔子乖乖");
        VideoPocketMoreActivity.Companion.launch(main, 33, false);
        VideoPocketMoreActivity history = TestKit.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = history.findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() > 0);
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        VideoPlayerActivityV5 again = TestKit.follow(history, VideoPlayerActivityV5.class);
        // Two requests for episode 1003's sources are expected: the first play and the replay from
        // history.
        AppTestRunner.waitFor(() -> TestKit.count("videos/1003/sources") >= 2);
        assertTrue(TestKit.texts(again.getWindow().getDecorView()).contains("小兔子乖乖"));
    }

    /** The player asks for the episode's floating icon; its config arrives and the icon shows, then hides after 8 s. */
    @Test
    public void floatingIconShowsWhenItsConfigArrives() throws Exception {
        MainNewActivity main = TestKit.startHome();
        // A different album whose single episode, 1008, has a floating-icon config.
        VideoAlbumActivity page = VideoApp.openAlbum(main, 2, 1);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 1);
        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "1. 红色小汽车");
        VideoPlayerActivityV5 player = TestKit.follow(page, VideoPlayerActivityV5.class);
        View icon = player.findViewById(R.id.float_video_iv);
        // The icon must be shown once the activity request for video 1008 has been made.
        AppTestRunner.waitFor(() -> TestKit.seen("video/1008/activity") && icon.isShown());
        // Nine idle steps outlast the 8 s the icon stays up.
        TestKit.idle(9);
        assertFalse(icon.isShown());
    }
}
