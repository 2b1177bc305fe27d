package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoPlayerTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        TestKit.endProcess();
    }


    /** Plays the tapped episode of album 101 and returns the player. */
    private static VideoPlayerActivityV5 play(MainNewActivity main, String row) {
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 3);
        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, row);
        return TestKit.follow(page, VideoPlayerActivityV5.class);
    }

    /** J8: the player asks the backend for the episode's play sources and shows its name. */
    @Test
    public void playerLoadsTheEpisodesSourcesAndShowsItsName() {
        VideoPlayerActivityV5 player = play(TestKit.startHome(), "2. 两只老虎");
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1002/sources"));
        assertTrue(TestKit.texts(player.getWindow().getDecorView()).contains("两只老虎"));
    }

    /** J13: a watched episode shows up in the watch history, and tapping it plays that episode again. */
    @Test
    public void watchHistoryResumesTheLastEpisode() {
        MainNewActivity main = TestKit.startHome();
        play(main, "3. 小兔子乖乖");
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
