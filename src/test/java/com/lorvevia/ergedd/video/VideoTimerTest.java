package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
}
