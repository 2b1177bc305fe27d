package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.widget.PopupWindow;

import com.cncoderx.wheelview.WheelView;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.TimeSetModel;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.PresetTimeUtil;
import com.lorvevia.library.player.VideoViewProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class VideoTimerTest {

    @After
    public void tearDown() {
        PresetTimeUtil.getInstance().reset();
    }

    private static VideoPlayerActivityV5 player() {
        return VideoApp.play(TestKit.startHome(), "1. 小星星");
    }

    private static PopupWindow pick(VideoPlayerActivityV5 player, String preset) {
        player.findViewById(R.id.player_timer).performClick();
        PopupWindow presets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VideoApp.clickRow(presets.getContentView().findViewById(R.id.countdown_list_view), R.id.item_countdown_name_tv, preset);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The player's timer sets "stop after 3 episodes" as 2 more after the current one. */
    @Test
    public void presetEpisodeCountIsStored() {
        pick(player(), "播完3集后");
        TimeSetModel chosen = PresetTimeUtil.getInstance().getSelectPreSetModel();
        assertEquals(PresetTimeUtil.COUNT_TYPE, chosen.getType());
        assertEquals(2, chosen.getRemainingTime());
    }

    /** A custom time is taken from the wheel, and confirming it again unchanged keeps it. */
    @Test
    public void customMinutesSurviveAnUnchangedConfirm() {
        VideoPlayerActivityV5 player = player();
        PopupWindow custom = pick(player, "自定义");
        ((WheelView) custom.getContentView().findViewById(R.id.number_picker_view)).setCurrentIndex(4);
        custom.getContentView().findViewById(R.id.custom_preset_confirm_tv).performClick();
        assertEquals("5分钟", PresetTimeUtil.getInstance().getSelectPreSetModel().getTitle());

        pick(player, "自定义").getContentView().findViewById(R.id.custom_preset_confirm_tv).performClick();
        assertEquals(5 * 60 * 1000L, PresetTimeUtil.getInstance().getSelectPreSetModel().getPresetTime());
    }

    /** The player with its video shown: the window's texture becomes available as the system would give it on drawing. */
    private static VideoViewProxy videoOf(VideoPlayerActivityV5 player) {
        VideoViewProxy video = TestKit.first(player.getWindow().getDecorView(), VideoViewProxy.class);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        return video;
    }

    /** Plays the current episode to its end: once prepared it plays (ExoPlayer, on the clock) its 95 s or 80 s. */
    private static void playToEnd(VideoPlayerActivityV5 player, VideoViewProxy video) {
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isPlaying() && player.findViewById(R.id.player_loading).getVisibility() != android.view.View.VISIBLE;
        });
        TestKit.idle(100);
    }

    /**
     * With no timer set, an episode that ends is followed by the next; with "播完当前" the
     * episode playing is the last one: at its end the player closes and asks for no further episode.
     */
    @Test
    public void stopAfterCurrentEpisodeClosesThePlayer() {
        VideoPlayerActivityV5 player = player();
        VideoViewProxy video = videoOf(player);
        playToEnd(player, video);
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1002/sources"));
        assertFalse(player.isFinishing());

        pick(player, "播完当前");
        playToEnd(player, video);
        assertTrue(player.isFinishing());
        assertFalse(TestKit.seen("videos/1003/sources"));
    }

    /** With "15分钟" the player plays on at 14 minutes and closes itself once 15 have passed while playing. */
    @Test
    @Config(instrumentedPackages = "com.lorvevia.ergedd.util.PresetTimeUtil") // its clock: Robolectric's
    public void stopAfterMinutesClosesThePlayer() {
        VideoPlayerActivityV5 player = player();
        VideoViewProxy video = videoOf(player);
        playToEnd(player, video); // 小星星 ends, the next episode plays on
        pick(player, "15分钟");

        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isPlaying(); // an episode plays on
        });
        assertFalse(player.isFinishing());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        TestKit.idle(2);
        assertTrue(player.isFinishing());
    }
}
