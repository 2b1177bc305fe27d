package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.library.player.VideoViewProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(AppTestRunner.class)
public class VideoPlayerTest {


    /** J8: the player asks the backend for the episode's play sources and shows its name. */
    @Test
    public void playerLoadsTheEpisodesSourcesAndShowsItsName() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "2. 两只老虎");
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1002/sources"));
        assertTrue(TestKit.texts(player.getWindow().getDecorView()).contains("两只老虎"));
    }

    /** J8: while the 20-s episode plays the total reads 00:20, and a tap at ¾ of the seek bar plays on from about 15 s. */
    @Test
    public void seekBarShowsTheTotalAndSeeksWhereTapped() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");
        VideoViewProxy video = TestKit.first(player.getWindow().getDecorView(), VideoViewProxy.class);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isInPlaybackState() && player.findViewById(R.id.player_loading).getVisibility() != View.VISIBLE;
        });
        player.findViewById(R.id.player_play_pause).performClick();
        TestKit.idle(2);
        assertEquals("00:20", ((TextView) player.findViewById(R.id.player_total_time)).getText().toString());
        SeekBar bar = player.findViewById(R.id.player_seek_bar);
        Rect shown = new Rect();
        assertTrue(bar.isShown() && bar.getGlobalVisibleRect(shown));
        float x = shown.left + bar.getPaddingLeft() + (shown.width() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        long now = SystemClock.uptimeMillis();
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, shown.exactCenterY(), 0));
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, shown.exactCenterY(), 0));
        assertEquals(15_000, bar.getProgress(), 100);
        TestKit.idle(1);
        assertEquals(16_000, video.getCurrentPosition(), 500); // played on from there
    }

    /** J13: a watched episode shows up in the watch history, and tapping it plays that episode again. */
    @Test
    public void watchHistoryResumesTheLastEpisode() {
        MainNewActivity main = TestKit.startHome();
        VideoApp.play(main, "3. 小兔子乖乖");
        VideoPocketMoreActivity.Companion.launch(main, 33, false);
        VideoPocketMoreActivity history = TestKit.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = history.findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() > 0);
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        VideoPlayerActivityV5 again = TestKit.follow(history, VideoPlayerActivityV5.class);
        AppTestRunner.waitFor(() -> TestKit.count("videos/1003/sources") >= 2);
        assertTrue(TestKit.texts(again.getWindow().getDecorView()).contains("小兔子乖乖"));
    }
}
