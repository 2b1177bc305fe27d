package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.cncoderx.wheelview.WheelView;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.TimeSetModel;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.PresetTimeUtil;
import com.lorvevia.library.player.VideoViewProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(AppTestRunner.class)
public class VideoTimerTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        TestKit.endProcess();
        PresetTimeUtil.getInstance().reset();
    }

    private static VideoPlayerActivityV5 player() {
        VideoAlbumActivity page = VideoApp.openAlbum(TestKit.startHome(), 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 3);
        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "1. 小星星");
        return TestKit.follow(page, VideoPlayerActivityV5.class);
    }

    private static PopupWindow pick(VideoPlayerActivityV5 player, String preset) {
        player.findViewById(R.id.player_timer).performClick();
        PopupWindow presets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VideoApp.clickRow(presets.getContentView().findViewById(R.id.countdown_list_view), R.id.item_countdown_name_tv, preset);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** J9: the player's timer sets "stop after 3 episodes" as 2 more after the current one. */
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

    /** Plays the current episode to its end: the user taps play once the (1 s) video is prepared. */
    private static void playToEnd(VideoPlayerActivityV5 player, VideoViewProxy video) {
        // ExoPlayer can't read the stand-in's file and hands over to the system player; both run on the clock.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isInPlaybackState() && player.findViewById(R.id.player_loading).getVisibility() != android.view.View.VISIBLE;
        });
        player.findViewById(R.id.player_play_pause).performClick();
        TestKit.idle(2);
    }

    /**
     * J9: with no timer set, an episode that ends is followed by the next; with "播完当前" the
     * episode playing is the last one: at its end the player closes and asks for no further episode.
     */
    @Test
    public void stopAfterCurrentEpisodeClosesThePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPlayerActivityV5 player = player();
        VideoViewProxy video = TestKit.first(player.getWindow().getDecorView(), VideoViewProxy.class);
        // The window's texture becomes available as the system would give it on drawing.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        playToEnd(player, video);
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1002/sources"));
        assertFalse(player.isFinishing());

        pick(player, "播完当前");
        playToEnd(player, video);
        assertTrue(player.isFinishing());
        assertFalse(TestKit.seen("videos/1003/sources"));
    }
}
